/*
 * Result of a WeChat authorization: a code on success, otherwise a message.
 */
package com.garmetra.plugin.weixin;

/**
 * 微信授权结果：成功带回授权code
 */
public interface WeixinLoginCallback {
    void onSuccess(String code);

    void onFailed(String msg);
}
