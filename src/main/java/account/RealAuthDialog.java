/*
 * Dialog for submitting a name and ID card number. It validates both fields, then posts them with
 * the current session's uid and token to REAL_AUTH. Back and outside touches cannot close it, so
 * it ends only through a successful submit or the cancel button. The cancelled field records which
 * of the two closed it, so a dismissal listener can tell them apart.
 */
package account;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.garmetra.plugin.R;
import com.garmetra.plugin.bean.HttpResponse;
import com.garmetra.plugin.bean.UserInfo;
import com.garmetra.plugin.constants.UrlConstants;
import com.garmetra.plugin.utils.HttpUtil;

import java.util.HashMap;

import app.sdk.SessionManager;
import base.BaseDialog;
import util.TextFields;

/**
 * 实名认证弹窗：防沉迷和支付前要求实名
 */
public final class RealAuthDialog extends BaseDialog {
    public EditText nameInput;
    public EditText idCardInput;
    /**
     * Starts false. Cancel sets it to true and a successful submit sets it to false, so after
     * dismissal it reflects the closing action.
     */
    public boolean cancelled;//用户是否点击取消

    public RealAuthDialog(Activity activity) {
        super(activity);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garmetra_plugin_dialog_real_auth);
        setCancelable(false);

        nameInput = findViewById(R.id.et_name);
        idCardInput = findViewById(R.id.et_id_card);

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = TextFields.getText(nameInput);
                String idCard = TextFields.getText(idCardInput);
                // The name is checked first, so an empty name stops the submit before the ID card
                // field is looked at.
                if (TextUtils.isEmpty(name)) {
                    showToast(context.getString(R.string.garmetra_plugin_dlg_hint_name));
                    return;
                }
                if (TextUtils.isEmpty(idCard)) {
                    showToast(context.getString(R.string.garmetra_plugin_dlg_hint_id_card));
                    return;
                }
                showLoading();
                // A session user must exist at click time; its uid and token identify the account
                // being verified.
                UserInfo userInfo = SessionManager.INSTANCE.userInfo;
                HashMap<String, String> map = new HashMap<>();
                map.put("uid", userInfo.getUserId());
                map.put("token", userInfo.getSdkToken());
                map.put("name", name);
                map.put("id_card", idCard);
                HttpUtil.getInstance().post(UrlConstants.REAL_AUTH, map, new RequestCallback() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        showToast(response.getMessage());
                        // Set before dismiss so that dismissal listeners already see the final
                        // value; the same order is used for cancel below.
                        cancelled = false;
                        dismiss();
                    }
                });
            }
        });

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelled = true;
                dismiss();
            }
        });
    }
}
