/*
 * Sets a process-wide static flag and logs once init() is called.
 */
package com.garmetra.plugin.utils;

/**
 * 插件包工具：记录插件已初始化
 */
public final class ApkPluginUtil {
    public static boolean initialized;

    public void init() {
        initialized = true;
        LogUtil.logD("ApkPluginUtil initialized");
    }
}
