/*
 * Callback for BaseChannel.login; a failure carries only a message.
 */
package com.garmetra.plugin.channel;

import java.util.HashMap;

/**
 * 渠道登录回调：成功时带回向SDK服务端校验登录的地址和参数
 */
public interface ChannelLoginCallback {
    void onSuccess(String url, HashMap<String, String> params);

    void onFailed(String msg);
}
