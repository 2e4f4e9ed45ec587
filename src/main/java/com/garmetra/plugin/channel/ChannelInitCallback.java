/*
 * Reports the outcome of BaseChannel.init with a message in either case.
 */
package com.garmetra.plugin.channel;

public interface ChannelInitCallback {
    void onSuccess(String msg);

    void onFailed(String msg);
}
