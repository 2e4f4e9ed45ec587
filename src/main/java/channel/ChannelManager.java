/*
 * Single shared holder for channel state: the activity, channel name, BaseChannel implementation,
 * its string parameters and any init error text. It only stores values; other code fills and reads
 * the public fields.
 */
package channel;

import android.app.Activity;

import com.garmetra.plugin.channel.BaseChannel;

import java.util.HashMap;

/**
 * 第三方渠道管理：持有当前渠道实现及其参数
 */
public final class ChannelManager {
    public static final ChannelManager INSTANCE = new ChannelManager();
    public Activity activity;
    public String channelName;
    public BaseChannel channel;
    public HashMap<String, String> channelParams = new HashMap<>();
    public String initError;

    public static ChannelManager getInstance() {
        return INSTANCE;
    }
}
