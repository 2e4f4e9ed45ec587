/*
 * Drives the forgot-password screen: the user enters a phone number, may solve an image captcha,
 * requests an SMS code, then submits the code with a new password. needsImageCode compares the
 * configured region with a decoded value, and the send handler checks it again so the request
 * matches the UI. The send-code reply goes to PhoneLoginCodeCallback, which reuses this dialog's
 * countDownTimer and sendCodeButton. The submit reply goes to FindPasswordCallback, which saves
 * the credentials and swaps back to AccountLoginDialog. Views are looked up in onCreate, so the
 * fields the callbacks read are null until it has run.
 */
package app.login;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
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

import base.BaseDialog;
import config.ConfigStore;
import app.sdk.StringDecoder;
import ui.AccountLoginDialog;
import util.TextFields;

public final class ForgetPasswordDialog extends BaseDialog {
    /**
     * Shared with PhoneLoginCodeCallback, which hands it to SendCodeTimer to be disabled and
     * relabelled during the countdown.
     */
    public TextView sendCodeButton;

    public EditText phoneInput;
    public EditText verifyCodeInput;
    public EditText passwordInput;
    /**
     * Starts true, and the first eye tap applies PasswordTransformationMethod, masking the input;
     * each tap flips the flag afterwards.
     */
    public boolean passwordVisible = true;

    public EditText imageCodeInput;
    public ImageView imageCodeView;
    /**
     * Created by PhoneLoginCodeCallback on the first successful send and reused after that; null
     * before then.
     */
    public SendCodeTimer countDownTimer;

    public ForgetPasswordDialog(Context context) {
        super(context);
    }

    /**
     * Requests a fresh captcha and shows it. The server returns the image as a Base64 string
     * inside the reply's data object, which is decoded to bytes and then to a Bitmap. An
     * unsuccessful reply or a network failure leaves the current image as it is.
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
                // Malformed Base64 throws, and the catch keeps that from escaping the HTTP
                // callback.
                try {
                    byte[] data = Base64.decode(ret.getData().optString(StringDecoder.decode("", "")), Base64.DEFAULT);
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
     * The result decides both whether the captcha row is visible and whether the captcha text is
     * checked and sent with the code request.
     */
    public final boolean needsImageCode() {
        return StringDecoder.decode("", "").equals(ConfigStore.INSTANCE.getRegion());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garmetra_plugin_dialog_forget_password);
        // The dialog cannot be cancelled, so the back key does not close it; leaving goes through
        // the exit button, which reopens the login dialog.
        setCancelable(false);

        imageCodeView = findViewById(R.id.iv_image_code);
        phoneInput = findViewById(R.id.et_phone);
        passwordInput = findViewById(R.id.et_password);
        sendCodeButton = findViewById(R.id.tv_send_code);
        imageCodeInput = findViewById(R.id.et_image_code);
        verifyCodeInput = findViewById(R.id.et_verify_code);
        TextView serviceTextView = findViewById(R.id.tv_service);
        // Kept final so the click listener below copies the same text that is displayed.
        final String serviceText = ConfigStore.INSTANCE.getServiceText();
        serviceTextView.setText(serviceText);

        // Without a captcha, both the input row and its divider are hidden; with one, the first
        // image is fetched right away.
        if (needsImageCode()) {
            loadCaptcha();
        } else {
            findViewById(R.id.rl_image_code).setVisibility(View.GONE);
            findViewById(R.id.image_code_line).setVisibility(View.GONE);
        }

        findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login dialog is shown before this one is dismissed, so one dialog replaces
                // the other.
                new AccountLoginDialog(context).show();
                dismiss();
            }
        });

        findViewById(R.id.tv_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyServiceText(ForgetPasswordDialog.this, serviceText);
            }
        });

        imageCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image fetches a new captcha.
                loadCaptcha();
            }
        });

        final ImageView eyeImage = findViewById(R.id.iv_eye);
        eyeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordVisible) {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Swapping the transformation method moves the cursor, so it is put back at the
                // end of the text.
                passwordInput.setSelection(passwordInput.getText().length());
                passwordVisible = !passwordVisible;
                // The icon follows the new state: nosee while passwordVisible is true, cansee
                // otherwise.
                eyeImage.setImageResource(passwordVisible?
                        R.drawable.garmetra_plugin_ic_login_nosee : R.drawable.garmetra_plugin_ic_login_cansee);
            }
        });

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = TextFields.getText(phoneInput);
                // An empty phone or a missing required captcha returns before showLoading, so no
                // loader is left on screen for a request that was never sent.
                if (TextUtils.isEmpty(phone)) {
                    showToast(StringDecoder.decode("", ""));
                    return;
                }
                if (needsImageCode() && TextUtils.isEmpty(imageCodeInput.getText().toString().trim())) {
                    showToast(StringDecoder.decode("", ""));
                    return;
                }
                showLoading();
                HashMap<String, String> map = new HashMap<>();
                map.put(StringDecoder.decode("", ""), phone);
                // A second entry holds a fixed decoded value, not user input; the captcha text is
                // added only when needsImageCode is true.
                map.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                if (needsImageCode()) {
                    String imageCode = TextFields.getText(imageCodeInput);
                    map.put(StringDecoder.decode("", ""), imageCode);
                }
                // PhoneLoginCodeCallback hides the loader on both outcomes and starts the resend
                // countdown on success.
                HttpUtil.getInstance().post(UrlConstants.PHONE_LOGIN_CODE, map, new PhoneLoginCodeCallback(ForgetPasswordDialog.this));
            }
        });

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = TextFields.getText(phoneInput);
                String verifyCode = TextFields.getText(verifyCodeInput);
                String password = TextFields.getText(passwordInput);

                // Checks run in the order phone, code, password, then
                // ParamsUtil.isPasswordCorrect. The first failure shows its toast and stops; the
                // captcha is not part of this request.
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
                // Phone and password go to FindPasswordCallback so they can be saved after a
                // successful reset.
                HttpUtil.getInstance().post(UrlConstants.FIND_PASSWORD, map, new FindPasswordCallback(ForgetPasswordDialog.this, phone, password));
            }
        });
    }

    // The service text may hold two parts; the second one is copied when present.
    public static void copyServiceText(ForgetPasswordDialog dialog, String text) {
        // Null or empty text does nothing. The text is split on a decoded separator; if the
        // separator is absent, split yields the whole text as the single part and that is copied.
        // Any exception, such as a failed service lookup, is printed before the confirmation
        // toast, so no toast appears.
        if (!TextUtils.isEmpty(text)) {
            try {
                String[] arr = text.split(StringDecoder.decode("", ""));
                String qq = arr[0];
                String group = arr.length >= 2 ? arr[1] : qq;
                ClipboardManager cmb = (ClipboardManager) dialog.context.getSystemService(StringDecoder.decode("", ""));
                ClipData clip = ClipData.newPlainText(StringDecoder.decode("", ""), group);
                cmb.setPrimaryClip(clip);
                dialog.showToast(StringDecoder.decode("", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
