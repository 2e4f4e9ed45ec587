/*
 * Stand-in for the host's plug-in loader, which the game ships and this plug-in only compiles
 * against: a small working replacement with the members the plug-in calls.
 */
package com.garmetra.sdk.dynamic.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class DLPluginManager {
    public static final DLPluginManager INSTANCE = new DLPluginManager();

    public static DLPluginManager getInstance() {
        return INSTANCE;
    }

    public void startPluginActivity(Context context, DLIntent intent) {
        intent.setClassName(context, intent.pluginClass.getName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
