/*
 * Each constant carries the fully qualified class name of its channel implementation; DEMO is the
 * only one.
 */
package com.garmetra.plugin.constants;

/**
 * 第三方渠道类型，按MEMI_THIRD_SDK_NAME配置查找渠道实现类
 */
public enum ChannelType {
    DEMO("demochannel.DemoChannel");

    public final String channelClassPath;

    ChannelType(String channelClassPath) {
        this.channelClassPath = channelClassPath;
    }

    public String getChannelClassPath() {
        return channelClassPath;
    }
}
