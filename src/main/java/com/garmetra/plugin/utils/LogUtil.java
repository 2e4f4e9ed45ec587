/*
 * Thin wrappers over android.util.Log that write debug and error messages under one shared tag.
 */
package com.garmetra.plugin.utils;

import android.util.Log;

public final class LogUtil {
    public static final String TAG = "GarmetraPlugin";

    public static void logD(String msg) {
        Log.d(TAG, msg);
    }

    public static void logE(String msg) {
        Log.e(TAG, msg);
    }
}
