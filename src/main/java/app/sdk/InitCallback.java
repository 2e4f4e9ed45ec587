/*
 * Applies the server's init response. A failed reply or network error reports init failure to
 * PluginSDK and logs it. A successful reply copies the returned data into the shared ConfigStore,
 * and each feature name in the returned array switches on one ConfigStore flag. An update notice
 * may then be shown, and startup continues either through the channel SDK or directly with
 * initComponents. ConfigStore is filled before components start, and SessionManager later reads
 * its delay and bind-phone settings.
 */
package app.sdk;

import android.text.TextUtils;

import com.garmetra.plugin.PluginSDK;
import com.garmetra.plugin.bean.HttpResponse;
import com.garmetra.plugin.channel.BaseChannel;
import com.garmetra.plugin.channel.ChannelInitCallback;
import com.garmetra.plugin.utils.HttpUtil;
import com.garmetra.plugin.utils.LogUtil;
import com.garmetra.plugin.utils.ParamsUtil;

import java.io.IOException;

import org.json.JSONObject;

import channel.ChannelManager;
import config.ConfigStore;
import update.UpdateNoticeDialog;

/**
 * 初始化回调：解析服务端配置下发，解析功能开关和渠道列表，并根据渠道情况决定是否初始化渠道SDK
 */
public final class InitCallback implements HttpUtil.HttpCallback {
    public final PluginSDK sdk;

    @Override
    public void onResponse(HttpResponse response) {
        if (!response.isSuccess()) {
            // 初始化失败
            PluginSDK.notifyInitFailure(sdk, response.getMessage());
            LogUtil.logE("" + response.getMessage());
            return;
        }

        LogUtil.logD("" + response.getMessage());
        // 从服务端返回的data中解析各项配置
        JSONObject data = response.getData();
        ConfigStore store = ConfigStore.INSTANCE;
        // The opt getters fall back to an empty string, 0, NaN or null for missing keys, so absent
        // fields do not throw here.
        store.appName = data.optString(StringDecoder.decode("", ""));
        store.appSecret = data.optString(StringDecoder.decode("", ""));
        data.optString(StringDecoder.decode("", ""));
        store.delaySeconds = data.optInt(StringDecoder.decode("", ""));
        store.timeout = data.optInt(StringDecoder.decode("", ""));
        data.optString(StringDecoder.decode("", ""));
        store.updateText = data.optString(StringDecoder.decode("", ""));
        store.latestVersionCode = data.optInt(StringDecoder.decode("", ""));
        store.updateUrl = data.optString(StringDecoder.decode("", ""));
        store.channels = data.optJSONArray(StringDecoder.decode("", ""));
        store.minAmount = data.optDouble(StringDecoder.decode("", ""));
        store.maxAmount = data.optDouble(StringDecoder.decode("", ""));
        data.optBoolean(StringDecoder.decode("", ""));
        store.features = data.optJSONArray(StringDecoder.decode("", ""));
        // split runs on the optString result, so a missing tags field yields a one-element array
        // holding an empty string.
        store.tags = data.optString(StringDecoder.decode("", "")).split(StringDecoder.decode("", ""));

        // 遍历功能开关数组，逐一匹配并开启对应功能
        for (int i = 0; store.features != null && i < store.features.length(); i++) {
            String feature = store.features.optString(i);
            // This loop only ever sets flags to true, so a flag that is already true in
            // ConfigStore stays true.
            if (StringDecoder.decode("", "").equals(feature)) {
                store.loginEnabled = true;
            } else if (StringDecoder.decode("", "").equals(feature)) {
                store.registerEnabled = true;
            } else if (StringDecoder.decode("", "").equals(feature)) {
                store.phoneEnabled = true;
            } else if (StringDecoder.decode("", "").equals(feature)) {
                store.wechatEnabled = true;
            } else if (StringDecoder.decode("", "").equals(feature)) {
                store.alipayEnabled = true;
            } else if (StringDecoder.decode("", "").equals(feature)) {
                store.qqEnabled = true;
            } else if (StringDecoder.decode("", "").equals(feature)) {
                store.weiboEnabled = true;
            } else if (StringDecoder.decode("", "").equals(feature)) {
                store.bindPhoneRequired = true;
            } else if (StringDecoder.decode("", "").equals(feature)) {
                store.realNameEnabled = true;
            } else if (StringDecoder.decode("", "").equals(feature)) {
                store.antiAddictEnabled = true;
            } else if (StringDecoder.decode("", "").equals(feature)) {
                store.floatEnabled = true;
            } else if (StringDecoder.decode("", "").equals(feature)) {
                store.exitEnabled = true;
            }
        }

        // 登录、注册、手机三项均未开启时，默认开启登录
        if (!store.loginEnabled && !store.registerEnabled && !store.phoneEnabled) {
            store.loginEnabled = true;
        }

        // 检查版本更新
        String updateText;
        // TextUtils.isEmpty covers both null and empty, so a null updateText becomes an empty
        // string for the check below.
        if (TextUtils.isEmpty(store.updateText)) {
            updateText = "";
        } else {
            updateText = store.updateText;
        }

        int latestVersion = store.latestVersionCode;
        // Compares integer version codes. For example, a server value of 12 against an installed
        // 10 shows the notice, while an equal or lower value, or an empty text, shows nothing. A
        // missing server code reads as 0.
        int currentVersion = ParamsUtil.getPackageVersion(sdk.activity);
        LogUtil.logD("" + latestVersion + "" + currentVersion + "" + updateText);
        if (!TextUtils.isEmpty(updateText) && latestVersion > currentVersion) {
            // 服务端版本号 > 当前版本，弹出更新提示
            UpdateNoticeDialog dialog = new UpdateNoticeDialog(sdk.activity, updateText);
            // The notice is shown without waiting, so startup below continues whether or not the
            // user dismisses it.
            dialog.show();
        }

        // 如果有渠道标识，需要初始化渠道SDK；否则直接初始化组件
        if (!TextUtils.isEmpty(sdk.channelName)) {
            ChannelManager channelManager = ChannelManager.getInstance();
            ChannelInitCallback initCallback = new ChannelInitCallback() {
                @Override
                public void onSuccess(String msg) {
                    sdk.initComponents();
                }

                @Override
                public void onFailed(String msg) {
                    PluginSDK.notifyInitFailure(sdk, msg);
                }
            };
            ChannelLogoutHandler logoutCallback = new ChannelLogoutHandler(sdk);
            BaseChannel channel = channelManager.channel;
            // When ChannelManager holds no channel object, its stored initError text is reported
            // through the same failure path.
            if (channel != null) {
                channel.init(channelManager.channelParams, initCallback, logoutCallback);
            } else {
                initCallback.onFailed("" + channelManager.initError);
            }
        } else {
            sdk.initComponents();
        }

    }

    public InitCallback(PluginSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onFailure(IOException throwable) {
        // A null exception still reports failure, with an empty message. Otherwise the exception's
        // toString, which includes its class name, is used.
        String errorMsg;
        if (throwable != null) {
            throwable.printStackTrace();
            errorMsg = throwable.toString();
        } else {
            errorMsg = "";
        }

        PluginSDK.notifyInitFailure(sdk, errorMsg);
        LogUtil.logE("" + errorMsg);
    }
}
