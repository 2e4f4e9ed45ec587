/*
 * Handles the server's reply to an activation request. A failed reply is logged as an error. A
 * successful one stores true under "activate_key" in preferences for the SDK's activity and writes
 * a debug log. Network failures are only logged.
 */
package app.sdk;

import com.garmetra.plugin.PluginSDK;
import com.garmetra.plugin.bean.HttpResponse;
import com.garmetra.plugin.utils.HttpUtil;
import com.garmetra.plugin.utils.LogUtil;
import com.garmetra.sdk.and.base.util.PreferenceUtil;

import java.io.IOException;

/**
 * 激活回调：记录SDK激活结果
 */
public final class ActivateCallback implements HttpUtil.HttpCallback {
    public final PluginSDK sdk;

    @Override
    public void onResponse(HttpResponse response) {
        if (!response.isSuccess()) {
            // 激活失败：记录错误
            LogUtil.logE("" + response.getMessage());
            return;
        }

        // 激活成功：记录激活状态
        PreferenceUtil.putBoolean(sdk.activity, "activate_key", true);
        LogUtil.logD("");
    }

    public ActivateCallback(PluginSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onFailure(IOException throwable) {
        // 网络失败：记录错误信息
        LogUtil.logE("" + (throwable != null ? throwable.getMessage() : ""));
    }
}
