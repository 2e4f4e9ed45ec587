/*
 * Connects a channel logout to the SDK. On failure it only toasts the channel's message on
 * sdk.activity. On success it calls sdk.logout with the SDK's stored logoutCallback, so the game's
 * listener is reached through the SDK's own logout flow.
 */
package app.sdk;

import android.widget.Toast;

import com.garmetra.plugin.PluginSDK;
import com.garmetra.plugin.channel.ChannelLogoutCallback;

/**
 * 渠道退出登录回调：渠道退出成功后触发SDK退出登录流程，失败后显示提示信息
 */
public final class ChannelLogoutHandler implements ChannelLogoutCallback {
    public final PluginSDK sdk;

    @Override
    public void onFailed(String msg) {
        // 渠道退出失败：显示提示信息
        Toast.makeText(sdk.activity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String msg) {
        // 渠道退出成功：触发SDK退出登录流程
        sdk.logout(sdk.logoutCallback);
    }

    public ChannelLogoutHandler(PluginSDK sdk) {
        this.sdk = sdk;
    }
}
