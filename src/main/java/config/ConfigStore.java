/*
 * Single shared holder of SDK settings and feature switches as public mutable fields. Nothing here
 * fills them, so they keep Java defaults (null, 0, false) until assigned, except serviceText,
 * which starts empty. Besides the fields, it answers a host-trust check and reports the device's
 * region.
 */
package config;

import com.garmetra.plugin.constants.UrlConstants;

import org.json.JSONArray;

import java.net.URI;
import java.util.Locale;

/**
 * SDK配置：初始化接口下发的配置和功能开关
 */
public final class ConfigStore {
    public static final ConfigStore INSTANCE = new ConfigStore();

    public String appName;
    public String appSecret;
    public int delaySeconds;
    public int timeout;
    public String updateText;
    public int latestVersionCode;
    public String updateUrl;
    public JSONArray channels;
    public double minAmount;
    public double maxAmount;
    public JSONArray features;
    public String[] tags;
    public boolean loginEnabled;
    public boolean registerEnabled;
    public boolean phoneEnabled;
    public boolean wechatEnabled;
    public boolean alipayEnabled;
    public boolean qqEnabled;
    public boolean weiboEnabled;
    public boolean bindPhoneRequired;
    public boolean realNameEnabled;
    public boolean antiAddictEnabled;
    public boolean floatEnabled;
    public boolean exitEnabled;
    public boolean autoLogin;
    public int firstLoginTip;
    public double floatX;
    public double floatY;
    public String serviceText = "";

    // 只信任SDK服务端自己的域名
    public boolean isTrustedHost(String host) {
        // Case-insensitive exact match against the host of BASE_URL; null is rejected and
        // subdomains don't match.
        return host != null && host.equalsIgnoreCase(URI.create(UrlConstants.BASE_URL).getHost());
    }

    public String getRegion() {
        // Country code of the default locale, such as "CN"; it may be empty.
        return Locale.getDefault().getCountry();
    }

    public String getServiceText() {
        return serviceText;
    }
}
