/*
 * Turns app, activity, permission, account and payment calls into short text events and writes
 * each one to the debug log through event(). Nothing is sent elsewhere or stored. One shared
 * instance is exposed both as a public field and through getInstance().
 */
package com.garmetra.plugin.statistics;

import android.app.Activity;
import android.app.Application;

import com.garmetra.plugin.bean.UserInfo;
import com.garmetra.plugin.utils.LogUtil;
import com.garmetra.sdk.and.base.bean.PayParams;

/**
 * 统计上报入口：广告归因服务的接入点，这里记录每个事件
 */
public final class StatisticsImpl {
    public static final StatisticsImpl instance = new StatisticsImpl();

    public static StatisticsImpl getInstance() {
        return instance;
    }

    /**
     * Every other method funnels here, so a line reads like "statistics: onResume " followed by
     * the activity's toString().
     */
    public void event(String name) {
        LogUtil.logD("statistics: " + name);
    }

    public void attachBaseContext(Application application) {
        event("attachBaseContext " + application.getPackageName());
    }

    public void applicationOnCreate(Application application) {
        event("applicationOnCreate " + application.getPackageName());
    }

    public void onCreate(Activity activity) {
        event("onCreate " + activity);
    }

    public void onStart(Activity activity) {
        event("onStart " + activity);
    }

    public void onRestart(Activity activity) {
        event("onRestart " + activity);
    }

    public void onResume(Activity activity) {
        event("onResume " + activity);
    }

    public void onPause(Activity activity) {
        event("onPause " + activity);
    }

    public void onStop(Activity activity) {
        event("onStop " + activity);
    }

    public void onDestroy(Activity activity) {
        event("onDestroy " + activity);
    }

    /**
     * Only the request code is logged; the permission names and grant results are ignored.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        event("onRequestPermissionsResult " + requestCode);
    }

    /**
     * The flag picks the "register" or "login" prefix; info must be non-null because its user ID
     * is read without a check.
     */
    public void login(UserInfo info, boolean registered) {
        event((registered ? "register " : "login ") + info.getUserId());
    }

    public void onLogout() {
        event("logout");
    }

    /**
     * Logs the order number and the numeric channel; params must be non-null.
     */
    public void payComplete(PayParams params, int channel) {
        event("payComplete " + params.cpOrderNum + " channel " + channel);
    }
}
