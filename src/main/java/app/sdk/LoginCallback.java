/*
 * Finishes a phone-number login. A failed reply or network error makes PluginSDK clear tokens and
 * ask for login again, using the error message. Success first records "phone" as the last login
 * type, then hands the response to onPhoneQuickLoginSuccess.
 */
package app.sdk;

import com.garmetra.plugin.PluginSDK;
import com.garmetra.plugin.bean.HttpResponse;
import com.garmetra.plugin.utils.HttpUtil;
import com.garmetra.sdk.and.base.util.PreferenceUtil;

import java.io.IOException;

/**
 * 手机号登录回调：成功后记录登录方式并进入登录成功流程，失败时交由SDK处理
 */
public final class LoginCallback implements HttpUtil.HttpCallback {
    public final PluginSDK sdk;

    @Override
    public void onResponse(HttpResponse response) {
        if (!response.isSuccess()) {
            // 登录失败
            PluginSDK.clearTokensAndRelogin(sdk, response.getMessage());
            return;
        }

        // 记录最后一次登录方式为手机号
        PreferenceUtil.putString(sdk.activity, "last_login_type", "phone");
        // The success handler is called on the PluginSDK singleton, not on the stored sdk field.
        PluginSDK.getInstance().onPhoneQuickLoginSuccess(response);
    }

    public LoginCallback(PluginSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onFailure(IOException throwable) {
        // 网络失败
        PluginSDK.clearTokensAndRelogin(sdk, throwable.getMessage());
    }
}
