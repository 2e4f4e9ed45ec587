/*
 * Non-cancelable dialog that explains the permissions about to be requested and reports the user's
 * choice to an OnPermissionListener. The text is a fixed tip followed by one line per permission,
 * and either button dismisses the dialog before calling onEnter or onCancel.
 */
package com.garmetra.plugin.ui;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garmetra.plugin.R;

import java.util.ArrayList;

import base.BaseDialog;

/**
 * 权限说明弹窗：说明要申请的权限及用途
 */
public final class PermissionDialog extends BaseDialog {
    public final ArrayList<String> permissions;
    public final OnPermissionListener listener;

    public interface OnPermissionListener {
        void onEnter();

        void onCancel();
    }

    public PermissionDialog(Activity activity, ArrayList<String> permissions, OnPermissionListener listener) {
        super(activity);
        this.permissions = permissions;
        this.listener = listener;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garmetra_plugin_dialog_permission);
        // The back key won't close it, so the user leaves through one of the two buttons.
        setCancelable(false);

        //每个权限一行，读写存储合并为一行
        StringBuilder content = new StringBuilder(context.getString(R.string.garmetra_plugin_dlg_permission_tip));
        // Phone state maps to one string, both storage permissions map to a shared storage string,
        // and any other permission is shown by its raw name. For WRITE_EXTERNAL_STORAGE,
        // READ_EXTERNAL_STORAGE and READ_PHONE_STATE, the text is the tip, one storage line, then
        // the phone line.
        for (String permission : permissions) {
            String line;
            if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                line = context.getString(R.string.garmetra_plugin_dlg_permission_phone);
            } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                    || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                line = context.getString(R.string.garmetra_plugin_dlg_permission_storage);
            } else {
                line = permission;
            }
            // A line whose text already occurs anywhere in the built text is skipped, which
            // removes the second storage entry.
            if (content.indexOf(line) < 0) {
                content.append('\n').append(line);
            }
        }
        TextView contentView = findViewById(R.id.tv_content);
        contentView.setText(content);

        findViewById(R.id.btn_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onEnter();
            }
        });

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onCancel();
            }
        });
    }
}
