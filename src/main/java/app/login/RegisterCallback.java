/*
 * Handles the reply to the registration request from RegisterDialog. On success the dialog closes
 * and the reply, with the submitted phone and password, is passed to PluginSDK.onLoginResult
 * together with true and null, so registration continues into the login result flow.
 */
package app.login;

import com.garmetra.plugin.PluginSDK;
import com.garmetra.plugin.bean.HttpResponse;
import com.garmetra.plugin.utils.HttpUtil;

import java.io.IOException;

public final class RegisterCallback implements HttpUtil.HttpCallback {
    public final RegisterDialog dialog;
    public final String phone;
    public final String password;

    public RegisterCallback(RegisterDialog dialog, String phone, String password) {
        this.dialog = dialog;
        this.phone = phone;
        this.password = password;
    }

    @Override
    public void onResponse(HttpResponse ret) {
        // Loading is hidden before either branch. A failed reply leaves the dialog open and
        // usable, showing the server's message.
        dialog.hideLoading();
        if (!ret.isSuccess()) {
            dialog.showToast(ret.getMessage());
            return;
        }
        dialog.dismiss();
        PluginSDK.getInstance().onLoginResult(ret, phone, password, true, null);
    }

    @Override
    public void onFailure(IOException e) {
        dialog.hideLoading();
        dialog.showToast(e.toString());
    }
}
