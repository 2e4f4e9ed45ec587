/*
 * Asks the player to confirm leaving the game. Confirm dismisses the dialog and then calls the
 * SdkExitCallBack's onExit. Cancel only dismisses it, so the callback is never told about a
 * cancel.
 */
package dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.garmetra.plugin.R;
import com.garmetra.sdk.and.base.SdkExitCallBack;

import base.BaseDialog;

/**
 * 退出游戏确认弹窗
 */
public final class ExitDialog extends BaseDialog {
    /**
     * Must be non-null, since confirm calls it without a check.
     */
    public final SdkExitCallBack callBack;

    public ExitDialog(Activity activity, SdkExitCallBack callBack) {
        super(activity);
        this.callBack = callBack;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garmetra_plugin_dialog_exit);

        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                //通知游戏退出
                callBack.onExit();
            }
        });

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
