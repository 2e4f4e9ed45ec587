/*
 * Handles the server reply that pay requests for users needing a bind check. A failed reply or
 * network error only toasts. real_auth equal to 1 opens PayActivity with the held PayParams. Any
 * other value shows RealAuthDialog instead of paying.
 */
package com.garmetra.plugin;

import android.app.Activity;
import android.widget.Toast;

import com.garmetra.plugin.bean.HttpResponse;
import com.garmetra.plugin.ui.PayActivity;
import com.garmetra.plugin.utils.HttpUtil;
import com.garmetra.sdk.and.base.bean.PayParams;
import com.garmetra.sdk.dynamic.internal.DLIntent;
import com.garmetra.sdk.dynamic.internal.DLPluginManager;

import java.io.IOException;

import account.RealAuthDialog;

import org.json.JSONObject;

public final class RealAuthHttpCallback implements HttpUtil.HttpCallback {

    public final Activity activity;
    public final PayParams params;

    public RealAuthHttpCallback(Activity activity, PayParams params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public final void onResponse(HttpResponse response) {
        if (!response.isSuccess()) {
            Toast.makeText(activity, response.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject jsonObject = response.getData();
        // optInt yields 0 when real_auth is absent or not a number, which leads to RealAuthDialog.
        int state = jsonObject.optInt("real_auth");
        if (state == 1) {
            // Same launch as the direct path in pay, reusing the PayParams kept from construction.
            DLIntent payIntent = new DLIntent(PayActivity.class);
            payIntent.putExtra(PayActivity.EXTRA_PAY_PARAMS, params);
            DLPluginManager.getInstance().startPluginActivity(activity,payIntent);
        } else {
            new RealAuthDialog(activity).show();
        }
    }

    @Override
    public final void onFailure(IOException e) {
        Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show();
    }
}
