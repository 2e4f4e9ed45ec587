/*
 * Reports a channel payment's outcome and asks the caller to consume the order through a
 * ConsumeListener.
 */
package com.garmetra.plugin.channel;

import java.util.HashMap;

public interface ChannelPurchaseCallback {
    void onSuccess(String msg);

    void onFailed(String msg);

    void onConsume(String channel, HashMap<String, String> params, ConsumeListener listener);
}
