/*
 * Non-cancelable dialog for logging in with a phone number and verification code. The send-code
 * button hands the phone field and a SendCodeTimer built on that button to sendCode(). The login
 * button checks that both fields are non-empty, posts them to PHONE_LOGIN and passes whatever
 * comes back to a LoginCallback over the PluginSDK instance. A text link swaps this dialog for the
 * account-login dialog.
 */
package login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garmetra.plugin.PluginSDK;
import com.garmetra.plugin.R;
import com.garmetra.plugin.bean.HttpResponse;
import com.garmetra.plugin.constants.UrlConstants;
import com.garmetra.plugin.utils.HttpUtil;

import java.io.IOException;
import java.util.HashMap;

import app.login.SendCodeTimer;
import app.sdk.LoginCallback;
import base.BaseDialog;
import ui.AccountLoginDialog;
import util.TextFields;

/**
 * 手机号验证码登录弹窗
 */
public final class PhoneLoginDialog extends BaseDialog {
    public EditText phoneInput;
    public EditText verifyCodeInput;
    public TextView sendCodeButton;
    public SendCodeTimer countDownTimer;

    public PhoneLoginDialog(Context context) {
        super(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garmetra_plugin_dialog_phone_login);
        setCancelable(false);

        phoneInput = findViewById(R.id.et_phone);
        verifyCodeInput = findViewById(R.id.et_verify_code);
        sendCodeButton = findViewById(R.id.tv_send_code);
        countDownTimer = new SendCodeTimer(sendCodeButton);

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode(phoneInput, countDownTimer);
            }
        });

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = TextFields.getText(phoneInput);
                String verifyCode = TextFields.getText(verifyCodeInput);
                // Only emptiness is checked, phone first; the first missing field shows its toast
                // and nothing is sent.
                if (TextUtils.isEmpty(phone)) {
                    showToast(context.getString(R.string.garmetra_plugin_toast_phone_empty));
                    return;
                }
                if (TextUtils.isEmpty(verifyCode)) {
                    showToast(context.getString(R.string.garmetra_plugin_toast_code_empty));
                    return;
                }
                // The loading view stays up until one of the HTTP callbacks runs.
                showLoading();
                HashMap<String, String> map = new HashMap<>();
                map.put("phone", phone);
                map.put("code", verifyCode);
                // 登录结果交给LoginCallback处理
                final LoginCallback loginCallback = new LoginCallback(PluginSDK.getInstance());
                // HttpUtil delivers both callbacks on the main thread, so the dialog calls inside
                // them run on the UI thread.
                HttpUtil.getInstance().post(UrlConstants.PHONE_LOGIN, map, new HttpUtil.HttpCallback() {
                    @Override
                    public void onResponse(HttpResponse response) {
                        // 失败时LoginCallback会重新拉起登录界面
                        hideLoading();
                        // Closed before the result is handed on, on success and on failure alike.
                        dismiss();
                        loginCallback.onResponse(response);
                    }

                    @Override
                    public void onFailure(IOException e) {
                        hideLoading();
                        dismiss();
                        loginCallback.onFailure(e);
                    }
                });
            }
        });

        findViewById(R.id.tv_account_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account dialog is shown before this one is dismissed.
                new AccountLoginDialog(context).show();
                dismiss();
            }
        });
    }
}
