/*
 * Reacts to the bind-phone check reply. When the reply succeeds and the returned integer flag is
 * not 1, it shows a short toast and opens BindPhoneDialog on the stored context. Failed replies
 * and network errors do nothing.
 */
package app.sdk;

import android.content.Context;
import android.widget.Toast;

import com.garmetra.plugin.bean.HttpResponse;
import com.garmetra.plugin.utils.HttpUtil;

import java.io.IOException;

import org.json.JSONObject;

import account.BindPhoneDialog;

/**
 * 绑定手机号回调：检查账号是否已绑定手机号，未绑定则弹出绑定引导弹窗
 */
public final class BindPhoneCallback implements HttpUtil.HttpCallback {
    public final Context context;

    @Override
    public void onResponse(HttpResponse response) {
        if (!response.isSuccess()) {
            return;
        }

        JSONObject data = response.getData();
        // optInt returns 0 when the key is absent, so a missing flag counts as unbound and leads
        // to the dialog.
        boolean isBound = data.optInt(StringDecoder.decode("", "")) == 1;
        if (isBound) {
            return;
        }

        // 账号未绑定手机号，显示提示并弹出绑定弹窗
        Toast.makeText(context, StringDecoder.decode("", ""), Toast.LENGTH_SHORT).show();
        BindPhoneDialog dialog = new BindPhoneDialog(context);
        dialog.show();
    }

    @Override
    public void onFailure(IOException throwable) {
    }

    public BindPhoneCallback(Context context) {
        this.context = context;
    }
}
