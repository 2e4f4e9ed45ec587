/*
 * Builds every server endpoint once, at class initialization, by appending a fixed path to
 * BASE_URL.
 */
package com.garmetra.plugin.constants;

/**
 * SDK服务端接口地址，服务端地址由系统属性 garmetra.server 指定，默认指向本机
 */
public final class UrlConstants {
    /**
     * Read once when the class loads, so setting garmetra.server afterwards has no effect. A
     * server value of S makes LOGIN equal to S followed by /user/login.
     */
    public static final String BASE_URL = System.getProperty("garmetra.server", "http://127.0.0.1:18080");
    public static final String ACTIVE = BASE_URL + "/sdk/active";
    public static final String INIT_SDK = BASE_URL + "/sdk/init";
    public static final String LOGIN = BASE_URL + "/user/login";
    public static final String LOGOUT = BASE_URL + "/user/logout";
    public static final String REGISTER = BASE_URL + "/user/register";
    public static final String PHONE_LOGIN = BASE_URL + "/user/phone_login";
    public static final String PHONE_LOGIN_CODE = BASE_URL + "/user/send_code";
    public static final String FIND_PASSWORD = BASE_URL + "/user/find_password";
    public static final String GET_IMAGE = BASE_URL + "/user/image_code";
    public static final String DETECT = BASE_URL + "/user/detect";
    public static final String FCMIFOPEN = BASE_URL + "/fcm/is_open";
    public static final String IS_BIND_PHONE = BASE_URL + "/user/is_bind_phone";
    public static final String BIND_PHONE = BASE_URL + "/user/bind_phone";
    public static final String VERIFY_BIND_ID = BASE_URL + "/user/verify_bind_id";
    public static final String REAL_AUTH = BASE_URL + "/user/real_auth";
    public static final String ENTER_DATA = BASE_URL + "/role/enter";
    /**
     * This and the next three constants end in a separator or query parameter, so callers append
     * the value directly. CHECK_PAY_STATE plus order id 42 gives BASE_URL/pay/state/42, and
     * PAY_PAGE plus 42 gives BASE_URL/page/pay?order=42. Appended values are not encoded here.
     */
    public static final String CHECK_PAY_STATE = BASE_URL + "/pay/state/";
    public static final String PAY_PAGE = BASE_URL + "/page/pay?order=";
    public static final String ACCOUNT_PAGE = BASE_URL + "/page/account?uid=";
    public static final String AGREEMENT_URL = BASE_URL + "/page/agreement?game_id=";
}
