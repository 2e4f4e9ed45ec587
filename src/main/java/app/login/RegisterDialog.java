/*
 * Drives phone registration: phone, optional image captcha, SMS code, password and an agreement
 * checkbox, with a link to the agreement screen. The captcha and code-request steps follow
 * ForgetPasswordDialog and post to the same code endpoint. Replies go to RegisterCodeCallback,
 * which runs the countdown on this dialog's sendCodeButton, and to RegisterCallback, which closes
 * the dialog and reports a login result. Fields are set in onCreate and read by those callbacks,
 * so they are null before the dialog is created.
 */
package app.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetra.plugin.R;
import com.garmetra.plugin.bean.HttpResponse;
import com.garmetra.plugin.constants.UrlConstants;
import com.garmetra.plugin.utils.HttpUtil;
import com.garmetra.plugin.utils.ParamsUtil;

import java.io.IOException;
import java.util.HashMap;

import agreement.AgreementActivity;
import base.BaseDialog;
import config.ConfigStore;
import app.sdk.StringDecoder;
import ui.AccountLoginDialog;
import util.TextFields;

public final class RegisterDialog extends BaseDialog {
    public EditText phoneInput;
    public EditText verifyCodeInput;
    public TextView sendCodeButton;
    public EditText passwordInput;
    public ImageView eyeIcon;
    /**
     * Starts true, and the first eye tap applies HideReturnsTransformationMethod, showing the text
     * plainly; each tap flips the flag afterwards.
     */
    public boolean passwordVisible = true;
    public CheckBox agreeCheckBox;
    public TextView agreementText;

    public EditText imageCodeInput;
    public ImageView imageCodeView;
    /**
     * Created by RegisterCodeCallback on the first successful code request and reused; null before
     * that.
     */
    public SendCodeTimer countDownTimer;

    public RegisterDialog(Context context) {
        super(context);
    }

    /**
     * Fetches a captcha image as Base64 from the reply's data object and shows it decoded as a
     * Bitmap. Unsuccessful replies and network failures keep the previous image.
     */
    public final void loadCaptcha() {
        HashMap<String, String> map = new HashMap<>();
        map.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        HttpUtil.getInstance().post(UrlConstants.GET_IMAGE, map, new HttpUtil.HttpCallback() {
            @Override
            public void onResponse(HttpResponse ret) {
                if (!ret.isSuccess()) {
                    return;
                }
                String base64 = ret.getData().optString(StringDecoder.decode("", ""));
                // The catch keeps malformed Base64 from escaping the HTTP callback.
                try {
                    byte[] data = Base64.decode(base64, Base64.DEFAULT);
                    final Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                    imageCodeView.setImageBitmap(bmp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(IOException e) {
            }
        });
    }

    /**
     * True when ConfigStore's region equals a decoded constant. It decides the captcha row's
     * visibility and whether the captcha is checked and sent.
     */
    public final boolean needsImageCode() {
        return StringDecoder.decode("", "").equals(ConfigStore.INSTANCE.getRegion());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garmetra_plugin_dialog_phone_register);
        // The dialog cannot be cancelled; leaving goes through the back button, which reopens the
        // account login dialog.
        setCancelable(false);

        agreeCheckBox = findViewById(R.id.cb_check);
        eyeIcon = findViewById(R.id.iv_eye);
        passwordInput = findViewById(R.id.et_password);
        phoneInput = findViewById(R.id.et_phone);
        verifyCodeInput = findViewById(R.id.et_verify_code);
        sendCodeButton = findViewById(R.id.tv_send_code);
        imageCodeView = findViewById(R.id.iv_image_code);
        imageCodeInput = findViewById(R.id.et_image_code);
        agreementText = findViewById(R.id.tv_agreement);
        // The agreement label is rendered from HTML markup returned by StringDecoder.
        agreementText.setText(Html.fromHtml(StringDecoder.decode("", "")));

        // The captcha row and its divider are hidden when no captcha is needed; otherwise the
        // first image loads at once.
        if (needsImageCode()) {
            loadCaptcha();
        } else {
            findViewById(R.id.rl_image_code).setVisibility(View.GONE);
            findViewById(R.id.image_code_line).setVisibility(View.GONE);
        }

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login dialog is shown before this one is dismissed, so one dialog replaces
                // the other.
                new AccountLoginDialog(context).show();
                dismiss();
            }
        });

        eyeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordVisible) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Swapping the transformation method moves the cursor, so it is put back at the
                // end.
                passwordInput.setSelection(passwordInput.getText().length());
                passwordVisible = !passwordVisible;
                // nosee icon while passwordVisible is true, cansee when it is false.
                eyeIcon.setImageResource(passwordVisible? R.drawable.garmetra_plugin_ic_login_nosee
                :R.drawable.garmetra_plugin_ic_login_cansee);
            }
        });

        imageCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCaptcha();
            }
        });

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = TextFields.getText(phoneInput);

                // Validation returns before showLoading, so a missing phone or captcha leaves no
                // loader on screen.
                if (TextUtils.isEmpty(phone)) {
                    showToast(StringDecoder.decode("", ""));
                    return;
                }
                if (needsImageCode() && TextUtils.isEmpty(TextFields.getText(imageCodeInput))) {
                    showToast(StringDecoder.decode("", ""));
                    return;
                }

                showLoading();
                HashMap<String, String> map = new HashMap<>();
                map.put(StringDecoder.decode("", ""), phone);
                // A fixed decoded value goes with the phone; the captcha text is added only when
                // needsImageCode is true.
                map.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                if (needsImageCode()) {
                    String imageCode = TextFields.getText(imageCodeInput);
                    map.put(StringDecoder.decode("", ""), imageCode);
                }
                // Posts to the same endpoint as the forgot-password code request;
                // RegisterCodeCallback starts the countdown on success.
                HttpUtil.getInstance().post(UrlConstants.PHONE_LOGIN_CODE, map, new RegisterCodeCallback(RegisterDialog.this));
            }
        });

        findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement must be checked before any field is read. After that, phone, code,
                // password and the ParamsUtil password rule are checked in order, stopping at the
                // first failure with a toast.
                if (!agreeCheckBox.isChecked()) {
                    showToast(StringDecoder.decode("", ""));
                    return;
                }
                String phone = TextFields.getText(phoneInput);
                String verifyCode = TextFields.getText(verifyCodeInput);
                String password = TextFields.getText(passwordInput);

                if (TextUtils.isEmpty(phone)) {
                    showToast(StringDecoder.decode("", ""));
                    return;
                }
                if (TextUtils.isEmpty(verifyCode)) {
                    showToast(StringDecoder.decode("", ""));
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    showToast(StringDecoder.decode("", ""));
                    return;
                }
                if (!ParamsUtil.isPasswordCorrect(password)) {
                    showToast(StringDecoder.decode("", ""));
                    return;
                }
                showLoading();
                HashMap<String, String> map = new HashMap<>();
                map.put(StringDecoder.decode("", ""), phone);
                map.put(StringDecoder.decode("", ""), password);
                map.put(StringDecoder.decode("", ""), verifyCode);
                // Besides phone, password and code, a fourth entry carries a fixed decoded value.
                map.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                // Phone and password go to RegisterCallback, which forwards them with the reply to
                // PluginSDK.
                HttpUtil.getInstance().post(UrlConstants.REGISTER, map, new RegisterCallback(RegisterDialog.this, phone, password));
            }
        });

        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens AgreementActivity from the dialog's context when the label is tapped.
                AgreementActivity.start(context, "");
            }
        });
    }

}
