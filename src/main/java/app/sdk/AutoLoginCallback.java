/*
 * Handles the response to an automatic login with saved credentials. On a network failure or a
 * non-success response, it shows a toast on the SDK's activity and opens AccountLoginDialog on the
 * activity given to the constructor. A success response does nothing here.
 */
package app.sdk;

import android.app.Activity;
import android.widget.Toast;

import com.garmetra.plugin.PluginSDK;
import com.garmetra.plugin.bean.HttpResponse;
import com.garmetra.plugin.utils.HttpUtil;

import java.io.IOException;

import ui.AccountLoginDialog;

/**
 * 自动登录回调：用保存的账号登录，网络请求失败或响应非成功状态时提示并弹出账号登录弹窗
 */
public final class AutoLoginCallback implements HttpUtil.HttpCallback {
    public final PluginSDK sdk;
    public final Activity activity;

    @Override
    public void onFailure(IOException exception) {
        // 网络请求失败，显示错误提示
        Toast.makeText(sdk.activity, "", Toast.LENGTH_SHORT).show();
        new AccountLoginDialog(this.activity).show();
    }

    @Override
    public void onResponse(HttpResponse response) {
        // isSuccess is true only for code 0, so an unparsable body, which has code -1, also falls
        // back to the login dialog.
        if (!response.isSuccess()) {
            // 服务端返回失败，显示错误提示
            Toast.makeText(sdk.activity, response.getMessage(), Toast.LENGTH_SHORT).show();
            new AccountLoginDialog(this.activity).show();
        }

    }

    public AutoLoginCallback(PluginSDK sdk, Activity activity) {
        this.sdk = sdk;
        this.activity = activity;
    }
}
