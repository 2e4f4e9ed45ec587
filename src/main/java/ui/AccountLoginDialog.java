/*
 * Shows a dialog that cannot be cancelled and prefills the last saved account name. It checks the
 * two trimmed inputs and hands them to PluginSDK.loginByAccount, closing itself only when that
 * request reports success. The register and forgot-password links each open their own dialog and
 * close this one in its place.
 */
package ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.garmetra.plugin.PluginSDK;
import com.garmetra.plugin.R;
import com.garmetra.plugin.bean.HttpResponse;
import com.garmetra.plugin.utils.ParamsUtil;

import app.login.ForgetPasswordDialog;
import app.login.RegisterDialog;
import base.BaseDialog;
import util.TextFields;

/**
 * 账号登录弹窗：账号密码登录，可跳转注册和找回密码
 */
public final class AccountLoginDialog extends BaseDialog {
    public EditText accountInput;
    public EditText passwordInput;

    public AccountLoginDialog(Context context) {
        super(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garmetra_plugin_dialog_account_login);
        // Back presses and outside touches cannot close it, so the user leaves only by logging in
        // or through one of the two links.
        setCancelable(false);

        // Views are looked up once here. The account field is then prefilled from the last saved
        // account, and optString leaves it blank when no username is stored.
        accountInput = findViewById(R.id.et_account);
        passwordInput = findViewById(R.id.et_password);
        // 填入上次登录的账号
        accountInput.setText(ParamsUtil.getLastAccountInfo(context).optString("username"));

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = TextFields.getText(accountInput);
                String password = TextFields.getText(passwordInput);
                // The account is checked before the password, so with both empty only the account
                // toast appears. Text made only of spaces counts as empty because TextFields trims
                // it.
                if (TextUtils.isEmpty(account)) {
                    showToast(context.getString(R.string.garmetra_plugin_toast_account_empty));
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    showToast(context.getString(R.string.garmetra_plugin_toast_password_empty));
                    return;
                }
                showLoading();
                // 登录成功后的流程由LoginHttpCallback继续
                PluginSDK.getInstance().loginByAccount(account, password, new RequestCallback() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        // Only onSuccess is overridden, so this dialog is dismissed only on a
                        // successful response.
                        dismiss();
                    }
                });
            }
        });

        findViewById(R.id.tv_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next dialog is shown before this one is dismissed, and both use the same
                // context.
                new RegisterDialog(context).show();
                dismiss();
            }
        });

        findViewById(R.id.tv_forget_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ForgetPasswordDialog(context).show();
                dismiss();
            }
        });
    }
}
