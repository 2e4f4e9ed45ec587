/*
 * Wraps an optional caller callback for the account login request. The caller sees every response
 * or failure first. Only a successful response then continues the SDK login through onLoginResult,
 * with the account and password captured at construction.
 */
package com.garmetra.plugin;

import com.garmetra.plugin.bean.HttpResponse;
import com.garmetra.plugin.utils.HttpUtil;

import java.io.IOException;

public final class LoginHttpCallback implements HttpUtil.HttpCallback {

    public final HttpUtil.HttpCallback callback;
    public final String account;
    public final String password;

    public LoginHttpCallback(HttpUtil.HttpCallback callback, String account, String password) {
        this.callback = callback;
        this.account = account;
        this.password = password;
    }

    @Override
    public final void onResponse(HttpResponse response) {
        if (callback != null) {
            callback.onResponse(response);
        }
        if (!response.isSuccess()) {
            return;
        }
        // registered is false and no screenshot is passed, so onLoginResult asks for no storage
        // permission on this path.
        PluginSDK.getInstance().onLoginResult(response, account, password, false, null);
    }

    @Override
    public final void onFailure(IOException e) {
        if (callback != null) {
            callback.onFailure(e);
        }
    }
}
