/*
 * Passes each configuration change to the delegate of the shared FloatingBall instance and ignores
 * low-memory notices.
 */
package app.sdk;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import floating.FloatingBall;

/**
 * 组件回调：监听系统配置变化并转发
 */
public final class ConfigChangeListener implements ComponentCallbacks {
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 转发配置变化
        FloatingBall.INSTANCE.floatingDelegate.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
    }
}
