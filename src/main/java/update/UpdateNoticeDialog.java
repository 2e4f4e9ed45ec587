/*
 * Displays the given update text with two buttons. One opens the configured update URL in whatever
 * app handles ACTION_VIEW for it and then closes the dialog; the other only closes it.
 */
package update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garmetra.plugin.R;

import base.BaseDialog;
import config.ConfigStore;

/**
 * 版本更新提示弹窗
 */
public final class UpdateNoticeDialog extends BaseDialog {
    public final String updateText;

    public UpdateNoticeDialog(Activity activity, String updateText) {
        super(activity);
        this.updateText = updateText;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garmetra_plugin_dialog_update_notice);

        TextView contentView = findViewById(R.id.tv_content);
        // The text is fixed at construction, and a null updateText leaves the view empty.
        contentView.setText(updateText);

        findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开更新地址
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ConfigStore.INSTANCE.updateUrl));
                // The URL is read from ConfigStore at the moment of the tap, not when the dialog
                // is built, so a config value changed in between still applies.
                context.startActivity(intent);
                dismiss();
            }
        });

        findViewById(R.id.btn_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
