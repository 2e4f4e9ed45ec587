/*
 * Quick-register dialog. onCreate generates a random account and password and shows them, and the
 * register button posts them to REGISTER. On success it captures the dialog's window as a bitmap,
 * dismisses, and hands the response, credentials, a true flag and the bitmap to
 * PluginSDK.onLoginResult. The account-login link swaps this dialog for AccountLoginDialog.
 */
package account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garmetra.plugin.PluginSDK;
import com.garmetra.plugin.R;
import com.garmetra.plugin.bean.HttpResponse;
import com.garmetra.plugin.constants.UrlConstants;
import com.garmetra.plugin.utils.HttpUtil;

import java.util.HashMap;
import java.util.Random;

import base.BaseDialog;
import ui.AccountLoginDialog;

/**
 * 一键注册弹窗：生成账号密码，注册成功后截图保存
 */
public final class LoginDialog extends BaseDialog {
    /**
     * The password alphabet: 26 lowercase letters plus 10 digits, 36 characters in all.
     */
    public static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    public String account;
    public String password;

    public LoginDialog(Context context) {
        super(context);
    }

    // 截取弹窗画面
    public final Bitmap takeScreenshot() {
        View view = getWindow().getDecorView();
        // Width and height are clamped to at least 1 because createBitmap rejects a zero size,
        // which a view that has not been laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garmetra_plugin_dialog_quick_register);
        // Back and outside touches cannot close it. Only a successful registration or the
        // account-login link dismisses it.
        setCancelable(false);

        Random random = new Random();
        StringBuilder accountBuilder = new StringBuilder("g");
        StringBuilder passwordBuilder = new StringBuilder();
        // Eight rounds. The account becomes "g" plus 8 digits, 9 characters in all (e.g.
        // g40718263). The password is 8 characters from CHARS (e.g. k3v9a0qz). Each dialog draws
        // new values from an unseeded Random.
        for (int i = 0; i < 8; i++) {
            accountBuilder.append(random.nextInt(10));
            passwordBuilder.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        account = accountBuilder.toString();
        password = passwordBuilder.toString();
        ((TextView) findViewById(R.id.tv_account)).setText(account);
        ((TextView) findViewById(R.id.tv_password)).setText(password);

        findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                HashMap<String, String> map = new HashMap<>();
                map.put("username", account);
                map.put("password", password);
                HttpUtil.getInstance().post(UrlConstants.REGISTER, map, new RequestCallback() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        // The screenshot is taken before dismiss, while the decor view still shows
                        // the credentials.
                        Bitmap bitmap = takeScreenshot();
                        dismiss();
                        PluginSDK.getInstance().onLoginResult(response, account, password, true, bitmap);
                    }
                });
            }
        });

        findViewById(R.id.tv_account_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new dialog is shown before this one is dismissed, and both use the same
                // context.
                new AccountLoginDialog(context).show();
                dismiss();
            }
        });
    }
}
