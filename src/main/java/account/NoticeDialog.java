/*
 * Simple notice dialog whose confirm button dismisses it. messageView is exposed so callers can
 * set the text. It is assigned only in onCreate, so it is null until the dialog has been shown.
 */
package account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garmetra.plugin.R;

import base.BaseDialog;

/**
 * 通知弹窗：显示服务端下发的提示信息
 */
public final class NoticeDialog extends BaseDialog {
    public TextView messageView;

    public NoticeDialog(Activity activity) {
        super(activity);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garmetra_plugin_dialog_notice);

        messageView = findViewById(R.id.tv_message);

        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
