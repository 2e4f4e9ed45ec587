/*
 * Shows the first-login notice layout with one confirm button that only dismisses it; nothing is
 * reported back to the caller.
 */
package dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.garmetra.plugin.R;

import base.BaseDialog;

/**
 * 首次登录提示弹窗
 */
public final class FirstLoginDialog extends BaseDialog {

    public FirstLoginDialog(Activity activity) {
        super(activity);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garmetra_plugin_dialog_first_login);

        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
