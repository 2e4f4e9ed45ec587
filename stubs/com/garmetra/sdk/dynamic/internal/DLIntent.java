/*
 * Stand-in for the host's plug-in loader, which the game ships and this plug-in only compiles
 * against: a small working replacement with the members the plug-in calls.
 */
package com.garmetra.sdk.dynamic.internal;

import android.content.Intent;

/** An Intent for an activity of the plug-in. */
public class DLIntent extends Intent {
    public final Class<?> pluginClass;

    public DLIntent(Class<?> pluginClass) {
        this.pluginClass = pluginClass;
    }
}
