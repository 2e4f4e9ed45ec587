/*
 * Stand-in for a third-party channel SDK: the adapter that ChannelType.DEMO names. It is not a
 * real channel; its sign-in is local, and the stand-in SDK server checks the token it signs.
 */
package demochannel;

import android.app.Activity;

import com.garmetra.plugin.channel.BaseChannel;
import com.garmetra.plugin.channel.ChannelInitCallback;
import com.garmetra.plugin.channel.ChannelLoginCallback;
import com.garmetra.plugin.channel.ChannelLogoutCallback;
import com.garmetra.plugin.channel.ChannelPurchaseCallback;
import com.garmetra.plugin.constants.UrlConstants;
import com.garmetra.sdk.and.base.bean.PayParams;
import com.garmetra.sdk.and.base.bean.UserExtraData;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.UUID;

public class DemoChannel extends BaseChannel {
    public static final String SECRET = "demochannel-secret";

    // 记录调用，供测试检查
    public final String channelUid = UUID.randomUUID().toString().substring(0, 8);
    public HashMap<String, String> initParams;
    public ChannelLogoutCallback logoutCallback;
    public int loginCount;
    public int logoutCount;
    public String payUid;
    public PayParams payParams;
    public String roleState;
    public UserExtraData roleData;
    public int backPressedCount;

    public DemoChannel() {
    }

    /** The channel's login token for that uid; the SDK server computes the same to verify it. */
    public static String sign(String channelUid) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest((channelUid + ":" + SECRET).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void init(HashMap<String, String> channelParams, ChannelInitCallback initCallback, ChannelLogoutCallback logoutCallback) {
        this.initParams = channelParams;
        this.logoutCallback = logoutCallback;
        initCallback.onSuccess("demo channel ready");
    }

    @Override
    public void login(Activity activity, ChannelLoginCallback callback) {
        loginCount++;
        HashMap<String, String> params = new HashMap<>();
        params.put("channel_uid", channelUid);
        params.put("channel_token", sign(channelUid));
        callback.onSuccess(UrlConstants.BASE_URL + "/channel/verify", params);
    }

    @Override
    public void logout(Activity activity, ChannelLogoutCallback callback) {
        logoutCount++;
        callback.onSuccess("demo channel logged out");
    }

    @Override
    public void pay(Activity activity, String uid, PayParams params, ChannelPurchaseCallback callback) {
        payUid = uid;
        payParams = params;
        callback.onSuccess("demo channel paid order " + params.cpOrderNum);
    }

    @Override
    public void gameRole(String state, UserExtraData extraData) {
        roleState = state;
        roleData = extraData;
    }

    @Override
    public String getQuery() {
        return "channel=demo&channel_uid=" + channelUid;
    }

    @Override
    public boolean onBackPressed(Activity activity) {
        backPressedCount++;
        return true;
    }
}
