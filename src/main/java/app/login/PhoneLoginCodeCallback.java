/*
 * Handles the reply to the SMS code request from ForgetPasswordDialog. When the server accepts it,
 * the resend countdown starts on the dialog's send button.
 */
package app.login;

import com.garmetra.plugin.bean.HttpResponse;
import com.garmetra.plugin.utils.HttpUtil;

import java.io.IOException;

public final class PhoneLoginCodeCallback implements HttpUtil.HttpCallback {
    public final ForgetPasswordDialog dialog;

    public PhoneLoginCodeCallback(ForgetPasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResponse(HttpResponse ret) {
        dialog.hideLoading();
        if (!ret.isSuccess()) {
            dialog.showToast(ret.getMessage());
            return;
        }
        // The timer is created on the first success and kept on the dialog. Cancelling before
        // start makes a later success restart the full 60-second countdown.
        if (dialog.countDownTimer == null) {
            dialog.countDownTimer = new SendCodeTimer(dialog.sendCodeButton);
        }
        dialog.countDownTimer.cancel();
        dialog.countDownTimer.start();
    }

    @Override
    public void onFailure(IOException e) {
        dialog.hideLoading();
        dialog.showToast(e.toString());
    }
}
