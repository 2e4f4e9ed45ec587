/*
 * Stand-in for the host game's base SDK library, which the game ships and this plug-in only
 * compiles against: a small working replacement with the members the plug-in calls.
 */
package com.garmetra.sdk.and.base;

public interface LogoutCallback {
    void onLogout();
}
