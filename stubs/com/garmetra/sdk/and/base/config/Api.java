/*
 * Stand-in for the host game's base SDK library, which the game ships and this plug-in only
 * compiles against: a small working replacement with the members the plug-in calls.
 */
package com.garmetra.sdk.and.base.config;

public final class Api {
    /** The SDK server, the same setting that the plug-in's UrlConstants reads. */
    public static final String SERVER = System.getProperty("garmetra.server", "http://127.0.0.1:18080");
    public static final String WX_LOGIN_BY_CODE_URL = SERVER + "/user/wx_login";
}
