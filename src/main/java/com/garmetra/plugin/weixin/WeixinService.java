/*
 * Contract for a WeChat login provider: setup, whether to show its login option, and starting a
 * login.
 */
package com.garmetra.plugin.weixin;

import android.app.Application;
import android.content.Context;

/**
 * 微信登录服务，由第三方微信登录插件实现
 */
public interface WeixinService {
    void attachBaseContext(Application application);

    boolean checkWxLoginShow(Context context);

    void login(WeixinLoginCallback callback);
}
