/*
 * Reports channel logout results; ChannelLogoutHandler is one implementation.
 */
package com.garmetra.plugin.channel;

public interface ChannelLogoutCallback {
    void onSuccess(String msg);

    void onFailed(String msg);
}
