/*
 * Handles the server reply to the password-reset request from ForgetPasswordDialog. It holds the
 * submitted phone and new password so they can be stored once the reset succeeds.
 */
package app.login;

import com.garmetra.plugin.bean.HttpResponse;
import com.garmetra.plugin.utils.HttpUtil;
import com.garmetra.plugin.utils.ParamsUtil;

import java.io.IOException;

import app.sdk.StringDecoder;
import ui.AccountLoginDialog;

public final class FindPasswordCallback implements HttpUtil.HttpCallback {
    public final ForgetPasswordDialog dialog;
    public final String phone;
    public final String password;

    public FindPasswordCallback(ForgetPasswordDialog dialog, String phone, String password) {
        this.dialog = dialog;
        this.phone = phone;
        this.password = password;
    }

    @Override
    public void onResponse(HttpResponse ret) {
        // Loading is hidden first on both the success and the error path, so the spinner started
        // before the request does not stay up.
        dialog.hideLoading();
        if (!ret.isSuccess()) {
            dialog.showToast(ret.getMessage());
            return;
        }

        dialog.showToast(StringDecoder.decode("", ""));
        // On success the submitted phone and password are saved through ParamsUtil. The login
        // dialog then opens and this dialog is dismissed, so the user returns to account login
        // with the new credentials stored.
        ParamsUtil.saveUserInfo(dialog.context, phone, password);
        new AccountLoginDialog(dialog.context).show();
        dialog.dismiss();
    }

    @Override
    public void onFailure(IOException e) {
        dialog.hideLoading();
        // Network failures show the exception's text instead of a server message.
        dialog.showToast(e.toString());
    }
}
