/*
 * Singleton WeixinService that forwards to an implementation named in app config.
 * attachBaseContext reads a class name, calls a static no-argument method on that class by
 * reflection, and attaches the returned service to the application. Only after that attach
 * succeeds does the service become the delegate. checkWxLoginShow reports whether any class name
 * is configured, and login forwards only once a delegate exists, so otherwise the callback is
 * never called.
 */
package weixin;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.garmetra.plugin.weixin.WeixinLoginCallback;
import com.garmetra.plugin.weixin.WeixinService;
import com.garmetra.sdk.and.base.util.XmlUtil;

import app.sdk.StringDecoder;

/**
 * 注意：
 * 微信登录依赖于第三方微信登录插件使用，如果未使用第三方微信登录插件，则不会显示微信登录入口
 */
public final class WeixinServiceProxy implements WeixinService {

    public static final String logTag = StringDecoder.decode("","");
    public static final WeixinServiceProxy INSTANCE = new WeixinServiceProxy();

    public WeixinService delegate;

    public String readConfigValue(Context context) {
        String configName = StringDecoder.decode("","");
        // Both callers treat a null or empty result as no login plugin configured.
        String className = XmlUtil.getStringValue(context, configName);
        Log.d(logTag, StringDecoder.decode("","") + className);
        return className;
    }

    @Override
    public void attachBaseContext(Application application) {
        String className = readConfigValue(application);
        if (TextUtils.isEmpty(className)) {
            return;
        }
        try {
            Log.d(logTag, StringDecoder.decode("",""));
            // invoke(null) works only for a static method; a missing class, a missing method or a
            // result that is not a WeixinService lands in the catch below and leaves delegate
            // null.
            WeixinService service = (WeixinService) Class.forName(className)
                    .getDeclaredMethod(StringDecoder.decode("","")).invoke(null);
            service.attachBaseContext(application);
            // Assigned after attachBaseContext returns, so a failure there leaves delegate unset
            // and login does nothing.
            delegate = service;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean checkWxLoginShow(Context context) {
        // Checks only that a class name is configured, not that loading it succeeded, so the entry
        // can show while login still does nothing.
        return !TextUtils.isEmpty(readConfigValue(context));
    }

    @Override
    public void login(WeixinLoginCallback callback) {
        if (delegate != null) {
            delegate.login(callback);
        }
    }
}
