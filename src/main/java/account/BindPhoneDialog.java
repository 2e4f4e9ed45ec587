/*
 * Dialog that binds a phone number to the logged-in account. The send-code button delegates to
 * BaseDialog.sendCode, which restarts countDownTimer after a successful request. The bind button
 * validates both fields, then posts the session's uid and token with the phone and code to
 * BIND_PHONE. The RequestCallback base hides loading and toasts failures, and only a success
 * response reaches onSuccess here.
 */
package account;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garmetra.plugin.R;
import com.garmetra.plugin.bean.HttpResponse;
import com.garmetra.plugin.bean.UserInfo;
import com.garmetra.plugin.constants.UrlConstants;
import com.garmetra.plugin.utils.HttpUtil;

import java.util.HashMap;

import app.login.SendCodeTimer;
import app.sdk.SessionManager;
import base.BaseDialog;
import util.TextFields;

/**
 * 绑定手机号弹窗：为当前登录账号绑定手机号
 */
public final class BindPhoneDialog extends BaseDialog {
    public EditText phoneInput;
    public EditText verifyCodeInput;
    public TextView sendCodeButton;
    /**
     * Created in onCreate around sendCodeButton, so it is null until the dialog is first shown.
     */
    public SendCodeTimer countDownTimer;

    public BindPhoneDialog(Context context) {
        super(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garmetra_plugin_dialog_bind_phone);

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

        findViewById(R.id.btn_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = TextFields.getText(phoneInput);
                String verifyCode = TextFields.getText(verifyCodeInput);
                // The phone is checked before the code, so with both fields empty only the phone
                // toast appears and no request is sent.
                if (TextUtils.isEmpty(phone)) {
                    showToast(context.getString(R.string.garmetra_plugin_toast_phone_empty));
                    return;
                }
                if (TextUtils.isEmpty(verifyCode)) {
                    showToast(context.getString(R.string.garmetra_plugin_toast_code_empty));
                    return;
                }
                showLoading();
                // The session is read at click time, so a user must already be stored in
                // SessionManager when the button is pressed.
                UserInfo userInfo = SessionManager.INSTANCE.userInfo;
                HashMap<String, String> map = new HashMap<>();
                map.put("uid", userInfo.getUserId());
                map.put("token", userInfo.getSdkToken());
                map.put("phone", phone);
                map.put("code", verifyCode);
                HttpUtil.getInstance().post(UrlConstants.BIND_PHONE, map, new RequestCallback() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        showToast(response.getMessage());
                        // The dialog is dismissed only on success. On any failure it stays open
                        // with the entered values, so the user can retry.
                        dismiss();
                    }
                });
            }
        });
    }
}
