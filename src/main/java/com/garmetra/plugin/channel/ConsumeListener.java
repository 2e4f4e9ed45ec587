package com.garmetra.plugin.channel;

/**
 * 渠道消耗订单的监听
 */
public interface ConsumeListener {
}
