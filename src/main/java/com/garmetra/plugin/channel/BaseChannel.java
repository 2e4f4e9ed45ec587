/*
 * Contract for a third-party channel adapter. Subclasses must implement init, login, logout, pay,
 * gameRole, getQuery and onBackPressed. The lifecycle hooks do nothing by default, so a channel
 * overrides only the ones it needs. Results come back through the callback interfaces passed into
 * each call.
 */
package com.garmetra.plugin.channel;

import android.app.Activity;
import android.content.Intent;

import com.garmetra.sdk.and.base.bean.PayParams;
import com.garmetra.sdk.and.base.bean.UserExtraData;

import java.util.HashMap;

/**
 * 第三方渠道适配基类，按ChannelType反射创建；生命周期回调默认不处理
 */
public abstract class BaseChannel {

    public BaseChannel() {
    }

    /**
     * The logout callback is passed at init as well as to logout, so a channel has one before any
     * logout call.
     */
    public abstract void init(HashMap<String, String> channelParams, ChannelInitCallback initCallback, ChannelLogoutCallback logoutCallback);

    public abstract void login(Activity activity, ChannelLoginCallback callback);

    public abstract void logout(Activity activity, ChannelLogoutCallback callback);

    /**
     * uid is passed separately from PayParams, which carries the order itself.
     */
    public abstract void pay(Activity activity, String uid, PayParams params, ChannelPurchaseCallback callback);

    public abstract void gameRole(String state, UserExtraData extraData);

    public abstract String getQuery();

    /** 返回true表示渠道已处理退出 */
    public abstract boolean onBackPressed(Activity activity);

    public void onCreate(Activity activity) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
