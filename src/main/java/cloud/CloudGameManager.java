/*
 * Singleton for cloud-game runs. getToken reads the token extra from the activity's launch intent
 * and returns an empty string when the intent or the extra is missing. pay starts PayActivity
 * through DLPluginManager with the order's PayParams, using the Application stored by
 * attachBaseContext, which must have run first.
 */
package cloud;

import android.app.Activity;
import android.app.Application;

import com.garmetra.plugin.ui.PayActivity;
import com.garmetra.sdk.and.base.bean.PayParams;
import com.garmetra.sdk.dynamic.internal.DLIntent;
import com.garmetra.sdk.dynamic.internal.DLPluginManager;

/**
 * 云游戏：云平台通过启动Intent传入云游戏令牌；云游戏中订单直接进入支付界面
 */
public final class CloudGameManager {
    public static final CloudGameManager INSTANCE = new CloudGameManager();
    public static final String EXTRA_CLOUD_TOKEN = "cloud_game_token";
    public Application application;

    public void attachBaseContext(Application application) {
        this.application = application;
    }

    public String getToken(Activity activity) {
        String token = activity.getIntent() == null ? null : activity.getIntent().getStringExtra(EXTRA_CLOUD_TOKEN);
        return token == null ? "" : token;
    }

    public void pay(PayParams params) {
        DLIntent payIntent = new DLIntent(PayActivity.class);
        payIntent.putExtra(PayActivity.EXTRA_PAY_PARAMS, params);
        DLPluginManager.getInstance().startPluginActivity(application, payIntent);
    }
}
