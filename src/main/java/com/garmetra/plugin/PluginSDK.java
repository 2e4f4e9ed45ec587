/*
 * Singleton entry point that the host game drives through the IUnionSdk and IUnionApplication
 * hooks. attachBaseContext may create a third-party channel by reflection. init waits for an OAID
 * (up to 15 checks, 200 ms apart) before startInit sends the activation and init requests, and
 * initComponents later builds the floating ball and sets initSucceeded. When channelName is set,
 * login, logout, pay and exit go through ChannelManager's channel; otherwise built-in dialogs,
 * quick tokens and PayActivity are used. Channel, account and Weixin-code logins all end in
 * onLoginResult, which stores the pending fields, may ask for permissions, and then onLoginSuccess
 * fills SessionManager.
 */
package com.garmetra.plugin;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.garmetra.plugin.bean.HttpResponse;
import com.garmetra.plugin.bean.UserInfo;
import com.garmetra.plugin.channel.BaseChannel;
import com.garmetra.plugin.channel.ChannelLoginCallback;
import com.garmetra.plugin.channel.ChannelPurchaseCallback;
import com.garmetra.plugin.channel.ConsumeListener;
import com.garmetra.plugin.constants.ChannelType;
import com.garmetra.plugin.constants.UrlConstants;
import com.garmetra.plugin.event.EventManager;
import com.garmetra.plugin.statistics.StatisticsImpl;
import com.garmetra.plugin.ui.PayActivity;
import com.garmetra.plugin.ui.PermissionDialog;
import com.garmetra.plugin.utils.ApkPluginUtil;
import com.garmetra.plugin.utils.DimensionUtil;
import com.garmetra.plugin.utils.HttpUtil;
import com.garmetra.plugin.utils.LogUtil;
import com.garmetra.plugin.utils.ParamsUtil;
import com.garmetra.sdk.and.base.ApiCallback;
import com.garmetra.sdk.and.base.IUnionApplication;
import com.garmetra.sdk.and.base.IUnionSdk;
import com.garmetra.sdk.and.base.LogoutCallback;
import com.garmetra.sdk.and.base.SdkExitCallBack;
import com.garmetra.sdk.and.base.bean.PayParams;
import com.garmetra.sdk.and.base.bean.UserExtraData;
import com.garmetra.sdk.and.base.config.Api;
import com.garmetra.sdk.and.base.util.PermissionUtil;
import com.garmetra.sdk.and.base.util.PreferenceUtil;
import com.garmetra.sdk.and.base.util.XmlUtil;
import com.garmetra.sdk.dynamic.internal.DLIntent;
import com.garmetra.sdk.dynamic.internal.DLPluginManager;

import app.sdk.ActivateCallback;
import app.sdk.ChannelLogoutHandler;
import app.sdk.ConfigChangeListener;
import app.sdk.DetectCallback;
import app.sdk.AutoLoginCallback;
import app.sdk.InitCallback;
import app.sdk.LoginCallback;
import app.sdk.PermissionResultListener;
import app.sdk.SessionManager;
import app.sdk.StringDecoder;

import customer.CustomerServiceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import channel.ChannelManager;
import cloud.CloudGameManager;
import config.ConfigStore;
import floating.FloatingDelegate;
import floating.FloatingTouchListener;
import floating.FloatingBall;
import login.PhoneLoginDialog;
import ui.AccountLoginDialog;
import login.WechatLoginDialog;
import weixin.WeixinServiceProxy;
import agreement.AgreementActivity;
import account.LoginDialog;
import base.BaseDialog;
import dialog.ExitDialog;
import dialog.FirstLoginDialog;
import permission.PermissionHelper;

import org.json.JSONObject;

public class PluginSDK implements IUnionSdk, IUnionApplication {

    /**
     * Eager singleton; getInstance returns this object, and LoginHttpCallback reaches the SDK
     * through it.
     */
    public static final PluginSDK instance = new PluginSDK();
    /**
     * Host activity set by onCreate and init; toasts, preferences, permission checks and dialogs
     * throughout this class use it.
     */
    public Activity activity;
    public Application application;
    /**
     * new Handler() binds to the Looper of the thread that loads this class; init posts the OAID
     * checks on it.
     */
    public Handler handler = new Handler();
    /**
     * Counts OAID checks made by oaidRetryTask; init does not reset it.
     */
    public int oaidRetryCount = 0;
    public Runnable oaidRetryTask;//OAID查询任务
    /**
     * Gets onSuccess from initComponents or onFailure(-1, message) from notifyInitFailure; stays
     * null when init(Activity) is used, and both then only log.
     */
    public ApiCallback initCallback;
    /**
     * Replaced on each login call, including the delayed retries; channel failures and
     * onLoginSuccess report to whichever callback is current.
     */
    public ApiCallback loginCallback;
    /**
     * Stored by setOnLogoutCallback and handed to logout by logoutChannelOrDefault when no channel
     * name is set.
     */
    public LogoutCallback logoutCallback;
    //第三方
    public String channelName;
    /**
     * Set by startInit before its requests go out and cleared by notifyInitFailure, so a repeat
     * startInit after a failure sends the requests again.
     */
    public boolean sdkInitialized = false;//是否已经初始化
    /**
     * Set only at the end of initComponents; login keeps re-posting itself every 200 ms while this
     * is false.
     */
    public boolean initSucceeded = false;//是否初始化成功
    /**
     * The pending fields hold the latest onLoginResult arguments so onRequestPermissionResult can
     * finish the login once the permission dialog is answered.
     */
    public HttpResponse pendingResponse;
    public String pendingAccount;
    public String pendingPassword;
    public boolean pendingRegisterFlag;
    /**
     * Held while write permission is being requested; onRequestPermissionResult saves it if that
     * permission is then granted.
     */
    public Bitmap pendingScreenshot;

    public static PluginSDK getInstance() {
        return instance;
    }

    /**
     * Emptying both quick tokens before showLoginUi makes it skip the Weixin and phone quick
     * paths, so a failed quick login cannot loop straight back into itself.
     */
    public static void clearTokensAndRelogin(PluginSDK sdk, String message) {
        Toast.makeText(sdk.activity, message, Toast.LENGTH_SHORT).show();
        PreferenceUtil.putString(sdk.activity, "weixin_quick_token", "");
        PreferenceUtil.putString(sdk.activity, "phone_quick_token", "");
        sdk.showLoginUi(sdk.activity);
    }

    /**
     * Clearing sdkInitialized lets a later startInit send the activation and init requests again
     * instead of going to initComponents.
     */
    public static void notifyInitFailure(PluginSDK sdk, String message) {
        sdk.sdkInitialized = false;
        ApiCallback callback = sdk.initCallback;
        if (callback != null) {
            callback.onFailure(-1, message);
        } else {
            LogUtil.logE("初始化回调为空");
        }
    }

    /**
     * Lets FirstLoginDialog appear at most once for this instance, on a default login with
     * firstLoginTip set to 1.
     */
    public boolean firstLoginHint = true;

    public final Activity getActivity() {
        return this.activity;
    }

    /**
     * startInit calls this when sdkInitialized is already set. The floating ball is built once;
     * the listener registration, the success callback and initSucceeded happen on every call.
     */
    public final void initComponents() {
        FloatingBall holder = FloatingBall.INSTANCE;
        //初始化悬浮球
        synchronized (holder) {
            // The initialized flag, read and set under the FloatingBall lock, keeps repeat calls
            // from building a second icon view and layout.
            if (!holder.initialized) {
                holder.context = getInstance().activity;
                holder.touchSlop = ViewConfiguration.get(holder.context).getScaledTouchSlop();
                holder.windowManager = (WindowManager) holder.context.getSystemService(StringDecoder.decode("", ""));
                // 48 dp converted to pixels; iconSize is both the window size and the offset
                // subtracted from the configured start position.
                holder.iconSize = DimensionUtil.dp2px(holder.context, 48.0F);
                Point displaySize = DimensionUtil.getDisplaySize(holder.context);
                holder.screenWidth = displaySize.x;
                holder.screenHeight = displaySize.y;
                holder.iconView = new ImageView(holder.context);
                holder.iconView.setImageResource(R.drawable.garmetra_plugin_ic_suspend);
                // The FloatingBall itself receives touches on the icon.
                holder.iconView.setOnTouchListener(holder);
                holder.floatingDelegate = new FloatingDelegate(holder);
                holder.floatingTouchListener = new FloatingTouchListener();
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                holder.layoutParams = params;
                params.width = params.height = holder.iconSize;
                // NOT_FOCUSABLE and NOT_TOUCH_MODAL let key input and touches outside the icon
                // reach the game window; LAYOUT_NO_LIMITS lets the window extend past the screen
                // edges.
                params.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                params.format = PixelFormat.TRANSLUCENT;
                // An application sub-window type, so no overlay permission is involved.
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                // With TOP|START gravity, x and y are pixel offsets from the top-left corner.
                params.gravity = Gravity.TOP | Gravity.START;
                //按配置的屏幕比例计算初始位置
                ConfigStore config = ConfigStore.INSTANCE;
                // floatX and floatY are fractions of the screen width and height; 0 places the
                // ball at the corner.
                float ratioX = (float) config.floatX;
                float ratioY = (float) config.floatY;
                if (ratioX != 0.0F) {
                    // Example: ratio 0.5, width 1080, icon 144 px gives round(540) - 144 = 396, so
                    // the icon's right edge sits at the configured point.
                    holder.layoutParams.x = Math.round(ratioX * holder.screenWidth) - holder.iconSize;
                } else {
                    holder.layoutParams.x = 0;
                }
                if (ratioY != 0.0F) {
                    holder.layoutParams.y = Math.round(ratioY * holder.screenHeight) - holder.iconSize;
                } else {
                    holder.layoutParams.y = 0;
                }
                //已保存过位置时使用保存的位置
                if (PreferenceUtil.getBoolean(holder.context, FloatingBall.KEY_POSITION_SAVED)) {
                    holder.layoutParams.x = PreferenceUtil.getInt(holder.context, FloatingBall.KEY_POSITION_X);
                    holder.layoutParams.y = PreferenceUtil.getInt(holder.context, FloatingBall.KEY_POSITION_Y);
                }
                holder.applyLayout();
                holder.show();
                // Set last inside the lock, so if the setup above throws, the flag stays false and
                // a later call builds the ball again.
                holder.initialized = true;
            }
        }
        this.activity.registerComponentCallbacks(new ConfigChangeListener());
        // Success is reported on every call, even when the ball already existed.
        ApiCallback callback = initCallback;
        if (callback != null) {
            callback.onSuccess("初始化成功");
        } else {
            LogUtil.logE("初始化回调为空");
        }
        // Set after the callback, so a login made from inside initCallback.onSuccess still sees
        // false and is retried 200 ms later.
        initSucceeded = true;
    }

    /**
     * With a channel name, the channel logs out and ChannelLogoutHandler receives its result;
     * otherwise the SDK's own logout runs with the stored logoutCallback. A name with no channel
     * object does nothing.
     */
    public final void logoutChannelOrDefault() {
        if (!TextUtils.isEmpty(channelName)) {
            ChannelManager channelManager = ChannelManager.getInstance();
            ChannelLogoutHandler channelLogoutCallback = new ChannelLogoutHandler(this);
            BaseChannel channel = channelManager.channel;
            if (channel != null) {
                channel.logout(this.activity, channelLogoutCallback);
            }
        } else {
            logout(logoutCallback);
        }
    }

    /**
     * First call marks the SDK initialised, starts statistics and the APK plugin helper, sends the
     * activation request while activate_key is false, then posts the init request handled by
     * InitCallback. Later calls go straight to initComponents.
     */
    public final void startInit() {
        if (!sdkInitialized) {
            sdkInitialized = true;
            StatisticsImpl.getInstance().onCreate(activity);
            new ApkPluginUtil().init();
            boolean active = PreferenceUtil.getBoolean(activity, "activate_key", false);
            LogUtil.logD("active===" + active);
            //未激活调用激活接口
            if (!active) {
                HashMap<String, String> requestParams = new HashMap<>();
                // A null lookup is sent as an empty string, so channel_flag is always present in
                // the request.
                String adChannel = XmlUtil.getStringValue(activity, "MEMI_QUICK_SDK_AD_CHANNEL");
                String query = "";
                requestParams.put("channel_flag", adChannel != null ? adChannel : "");
                // query comes from the channel only when a channel name and object exist;
                // otherwise it stays empty.
                if (!TextUtils.isEmpty(channelName)) {
                    BaseChannel channel = ChannelManager.getInstance().channel;
                    if (channel != null) {
                        query = channel.getQuery();
                    }
                }
                requestParams.put("query", query);
                HttpUtil.getInstance().post(UrlConstants.ACTIVE, requestParams, new ActivateCallback(this));
            }
            HttpUtil.getInstance().post(UrlConstants.INIT_SDK, null, new InitCallback(this));
        } else {
            this.initComponents();
        }
    }

    /**
     * Until initSucceeded is set, re-posts itself every 200 ms with the same arguments. With a
     * channel, the channel logs in and its URL and params are then checked by the server before
     * onLoginResult; otherwise showLoginUi picks the path and FirstLoginDialog may follow.
     */
    @Override
    public final void login(Activity activity, final ApiCallback callback) {
        this.loginCallback = callback;
        if (!this.initSucceeded) {
            // This new Handler binds to the calling thread's Looper, not to the shared handler
            // field.
            new Handler().postDelayed(() -> PluginSDK.this.login(activity, callback), 200);
            return;
        }
        if (!TextUtils.isEmpty(channelName)) {
            ChannelManager channelManager = ChannelManager.getInstance();
            ChannelLoginCallback channelLoginCallback = new ChannelLoginCallback() {
                // The channel supplies both the URL and the params; only a successful server reply
                // counts as a login.
                @Override
                public void onSuccess(String url, HashMap<String, String> params) {//通过渠道登录成功之后，向服务器服务请求是否登录成功
                    HttpUtil.getInstance().post(url, params, new HttpUtil.HttpCallback() {
                        @Override
                        public void onResponse(HttpResponse response) {
                            if (!response.isSuccess()) {
                                String message = response.getMessage();
                                Toast.makeText(PluginSDK.this.activity, message, Toast.LENGTH_SHORT).show();
                                PluginSDK.this.loginCallback.onFailure(-1, message);
                                return;
                            }
                            // Null account and password mean no last_login_type is written and
                            // onLoginSuccess saves no credentials; with channelName set,
                            // onLoginResult also asks for no phone-state permission.
                            onLoginResult(response, null, null, false, null);
                        }

                        @Override
                        public void onFailure(IOException e) {
                            String message = e.toString();
                            Toast.makeText(PluginSDK.this.activity, message, Toast.LENGTH_SHORT).show();
                            PluginSDK.this.loginCallback.onFailure(-1, message);
                        }
                    });
                }

                // Channel-side failure: toasts and reports code -1 without contacting the server.
                @Override
                public void onFailed(String msg) {
                    Toast.makeText(PluginSDK.this.activity, msg, Toast.LENGTH_SHORT).show();
                    PluginSDK.this.loginCallback.onFailure(-1, msg);
                }
            };
            BaseChannel channel = channelManager.channel;
            if (channel != null) {
                channel.login(activity, channelLoginCallback);
            }
        } else {//默认登录
            this.showLoginUi(activity);
            // The flag is cleared before showing, so later default logins skip the hint.
            if (ConfigStore.INSTANCE.firstLoginTip == 1 && this.firstLoginHint) {
                this.firstLoginHint = false;
                new FirstLoginDialog(activity).show();
            }
        }
    }

    /**
     * Does nothing without a logged-in user. A successful reply clears both quick tokens, releases
     * the floating ball, empties the session, stops detection, reports to statistics and calls
     * listener. A server error or IO failure only toasts and leaves the session as it was.
     */
    public final void logout(LogoutCallback listener) {
        UserInfo userInfo = SessionManager.INSTANCE.userInfo;
        if (userInfo == null) return;
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", userInfo.getUserId());
        params.put("token", userInfo.getSdkToken());
        HttpUtil.getInstance().post(UrlConstants.LOGOUT, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                if (!response.isSuccess()) {
                    Toast.makeText(activity, response.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                PreferenceUtil.putString(activity, "weixin_quick_token", "");
                PreferenceUtil.putString(activity, "phone_quick_token", "");
                FloatingBall.INSTANCE.release(true);
                SessionManager manager = SessionManager.INSTANCE;
                manager.userInfo = null;
                // dialogShown true keeps the next showLoginUi from auto-logging in with the saved
                // account in its last branch.
                manager.dialogShown = true;
                manager.cancelDetect();
                StatisticsImpl.getInstance().onLogout();
                if (listener != null) listener.onLogout();
            }

            @Override
            public void onFailure(IOException e) {
                Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The lifecycle and result hooks forward to any channel object ChannelManager holds, whether
     * or not channelName is set.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        BaseChannel channel = ChannelManager.getInstance().channel;
        if (channel != null) channel.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Also hands the activity to ChannelManager, whose channel may already exist from
     * attachBaseContext.
     */
    @Override
    public final void onCreate(Activity activity) {
        this.activity = activity;
        ChannelManager channelManager = ChannelManager.getInstance();
        channelManager.activity = activity;
        BaseChannel channel = channelManager.channel;
        if (channel != null) channel.onCreate(activity);
    }

    /**
     * Releases the floating ball with the same argument logout uses.
     */
    @Override
    public final void onDestroy() {
        StatisticsImpl.getInstance().onDestroy(this.activity);
        FloatingBall.INSTANCE.release(true);
        BaseChannel channel = ChannelManager.getInstance().channel;
        if (channel != null) channel.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        BaseChannel channel = ChannelManager.getInstance().channel;
        if (channel != null) channel.onNewIntent(intent);
    }

    @Override
    public final void onPause() {
        StatisticsImpl.getInstance().onPause(this.activity);
        BaseChannel channel = ChannelManager.getInstance().channel;
        if (channel != null) channel.onPause();
    }

    /**
     * After statistics and the channel see the result, PermissionHelper.REQUEST_CODE resumes the
     * login held in the pending fields. The screenshot is saved only if write access is now
     * granted.
     */
    @Override
    public final void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        StatisticsImpl.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        BaseChannel channel = ChannelManager.getInstance().channel;
        if (channel != null) channel.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionHelper.REQUEST_CODE) {//写入权限
            int check = PermissionUtil.checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (check == PackageManager.PERMISSION_GRANTED) {
                //保存截屏图片到本地存储
                if (pendingScreenshot != null)
                    saveScreenshot(pendingScreenshot);
            }
            // Runs whether the permissions were granted or denied, so the login always finishes
            // after the dialog.
            onLoginSuccess(pendingResponse, pendingAccount, pendingPassword, pendingRegisterFlag);
        }
    }

    @Override
    public final void onRestart() {
        StatisticsImpl.getInstance().onRestart(activity);
        BaseChannel channel = ChannelManager.getInstance().channel;
        if (channel != null) channel.onRestart();
    }

    @Override
    public final void onResume() {
        StatisticsImpl.getInstance().onResume(activity);
        BaseChannel channel = ChannelManager.getInstance().channel;
        if (channel != null) channel.onResume();
    }

    @Override
    public final void onStart() {
        StatisticsImpl.getInstance().onStart(activity);
        BaseChannel channel = ChannelManager.getInstance().channel;
        if (channel != null) channel.onStart();
    }

    @Override
    public final void onStop() {
        StatisticsImpl.getInstance().onStop(this.activity);
        BaseChannel channel = ChannelManager.getInstance().channel;
        if (channel != null) channel.onStop();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        BaseChannel channel = ChannelManager.getInstance().channel;
        if (channel != null) channel.onWindowFocusChanged(hasFocus);
    }

    /**
     * A non-empty cloud-game token sends the order straight to CloudGameManager. Otherwise a
     * channel pays with the current uid and its results are only logged. Without a channel, users
     * for whom needsBindPhone is true go first to VERIFY_BIND_ID, where RealAuthHttpCallback
     * decides from real_auth; everyone else opens PayActivity at once.
     */
    @Override
    public final void pay(Activity activity, PayParams params) {
        //#CloudGame
        CloudGameManager cgManager = CloudGameManager.INSTANCE;
        String token = cgManager.getToken(activity);
        if (!TextUtils.isEmpty(token)) {//云游戏环境下，直接调用支付
            cgManager.pay(params);
        } else {
            //非云游戏环境下支付
            if (!TextUtils.isEmpty(channelName)) {
                String uid = SessionManager.INSTANCE.userInfo.getUserId();
                ChannelManager channelManager = ChannelManager.getInstance();
                ChannelPurchaseCallback channelPurchaseCallback = new ChannelPurchaseCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        LogUtil.logD("pay: channelName = " + channelName + ", msg=" + msg);
                    }

                    @Override
                    public void onFailed(String msg) {
                        LogUtil.logD("pay: channelName = " + channelName + ", msg=" + msg);
                    }

                    @Override
                    public void onConsume(String channel, HashMap<String, String> params, ConsumeListener listener) {
                    }
                };
                BaseChannel channel = channelManager.channel;
                if (channel != null) {
                    channel.pay(activity, uid, params, channelPurchaseCallback);
                }
            } else {
                SessionManager manager = SessionManager.INSTANCE;
                if (manager.needsBindPhone()) {
                    UserInfo info = manager.userInfo;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("uid", info.getUserId());
                    map.put("token", info.getSdkToken());
                    HttpUtil.getInstance().post(UrlConstants.VERIFY_BIND_ID, map, new RealAuthHttpCallback(activity, params));
                    return;
                }
                //开始拉起支付界面
                DLIntent payIntent = new DLIntent(PayActivity.class);
                payIntent.putExtra(PayActivity.EXTRA_PAY_PARAMS, params);
                DLPluginManager.getInstance().startPluginActivity(activity, payIntent);
            }
        }
    }

    /**
     * A channel whose onBackPressed returns true handles exit itself. Otherwise, or without a
     * channel, ExitDialog is shown with callBack. The channel gets the stored activity, and the
     * dialog gets the one passed in.
     */
    @Override
    public final void sdkExit(final Activity activity, final SdkExitCallBack callBack) {
        //渠道退出
        if (!TextUtils.isEmpty(channelName)) {
            BaseChannel channel = ChannelManager.getInstance().channel;
            if (channel != null && channel.onBackPressed(this.activity)) {
                return;
            }
        }
        //显示退出对话框
        new ExitDialog(activity, callBack).show();
    }

    /**
     * Tries paths in a fixed order and stops at the first that applies: cloud game (no UI), a
     * stored Weixin quick token, a stored phone quick token, then one dialog or a silent account
     * login chosen from the saved login state.
     */
    public final void showLoginUi(Activity activity) {
        //#CloudGame
        if (!TextUtils.isEmpty(CloudGameManager.INSTANCE.getToken(activity))) {
            LogUtil.logD("云游戏登录");
            return;
        }
        ConfigStore config = ConfigStore.INSTANCE;
        boolean enablePhoneQuick = config.phoneEnabled;
        boolean enableAccount = config.loginEnabled;
        // Weixin counts as enabled only if configured and WeixinServiceProxy allows showing it.
        boolean enableWeixin = config.wechatEnabled && WeixinServiceProxy.INSTANCE.checkWxLoginShow(activity);
        boolean autoLogin = config.autoLogin;
        //微信快速登录
        if (enableWeixin) {
            String code = PreferenceUtil.getString(activity, "weixin_quick_token", "");
            if (!TextUtils.isEmpty(code)) {
                LogUtil.logD("微信快速登录");
                // quickLogin true makes a failed reply clear both tokens and come back here, now
                // without the quick paths.
                loginByWeixinCode(code, true, null);
                return;
            }
        }
        //手机快速登录
        String token = PreferenceUtil.getString(activity, "phone_quick_token", "");
        if (enablePhoneQuick && !TextUtils.isEmpty(token)) {
            LogUtil.logD("手机快速登录");
            HashMap<String, String> params = new HashMap<>();
            params.put("quick_token", token);
            HttpUtil.getInstance().post(UrlConstants.PHONE_LOGIN, params, new LoginCallback(this));
            return;
        }

        // A transfer package on a first launch, with no last_login_type stored yet, also opens the
        // phone dialog.
        boolean isFromTransfer = ParamsUtil.checkIsTransferPack(activity);
        String accountInfo = PreferenceUtil.getString(activity, "accountInfo", "");
        //上次登录方式
        String lastLoginType = PreferenceUtil.getString(activity, "last_login_type", "");
        boolean phoneLogin = lastLoginType.equals("phone");
        boolean isFirstLaunch = lastLoginType.equals("");
        BaseDialog dialog = null;
        // && binds tighter than ||. Example: last_login_type "account", no saved accountInfo and
        // Weixin enabled fail this test and lead to WechatLoginDialog.
        if (phoneLogin && enablePhoneQuick || isFromTransfer && isFirstLaunch) {
            dialog = new PhoneLoginDialog(activity);
        } else if (TextUtils.isEmpty(accountInfo) && enableWeixin) {
            dialog = new WechatLoginDialog(activity);
        } else if (!enableAccount) {
            if (enablePhoneQuick) {
                dialog = new PhoneLoginDialog(activity);
            } else if (enableWeixin) {
                dialog = new WechatLoginDialog(activity);
            }
        } else if (autoLogin && TextUtils.isEmpty(accountInfo)) {
            dialog = new LoginDialog(activity);
        } else {
            // A saved account with both username and password logs in silently through
            // AutoLoginCallback unless the session marked a dialog as shown. Otherwise
            // AccountLoginDialog opens directly, so dialog stays null in this branch.
            JSONObject jsonObject = ParamsUtil.getLastAccountInfo(this.activity);
            String username = jsonObject.optString("username");
            String password = jsonObject.optString("password");
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)
                    && !SessionManager.INSTANCE.dialogShown) {
                loginByAccount(username, password, new AutoLoginCallback(this, activity));
            } else {
                new AccountLoginDialog(activity).show();
            }
        }
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Decodes the URL once as UTF-8, so %3A and %2F become : and / before parsing. It opens in
     * AgreementActivity only when ConfigStore accepts the host; rejected hosts and malformed URLs
     * are only logged.
     */
    @Override
    public final void openUrl(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) return;
        try {
            String decodedUrl = URLDecoder.decode(url, "UTF-8");
            URI uri = new URI(decodedUrl);
            String host = uri.getHost();
            if (ConfigStore.INSTANCE.isTrustedHost(host)) {
                AgreementActivity.start(activity, decodedUrl);
            } else {
                LogUtil.logE("" + host);
            }
        } catch (URISyntaxException | UnsupportedEncodingException e) {
            LogUtil.logE("" + url);
            e.printStackTrace();
        }
    }

    /**
     * Without a logged-in user nothing is sent, not even to the channel. Otherwise the role data
     * goes to ENTER_DATA and the reply is ignored. Any channel object gets the role state,
     * defaulting to "enter" when type is empty.
     */
    @Override
    public final void submitExtraData(UserExtraData extraData) {
        UserInfo userInfo = SessionManager.INSTANCE.userInfo;
        if (userInfo == null) return;
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", userInfo.getUserId());
        params.put("server_id", extraData.serverId);
        params.put("server_name", extraData.serverName);
        params.put("role_id", extraData.roleId);
        params.put("role_name", extraData.roleName);
        params.put("role_level", extraData.roleLevel);
        params.put("update_time", extraData.updateTime);
        HttpUtil.getInstance().post(UrlConstants.ENTER_DATA, params, new EmptyHttpCallback());
        String gameRoleState = extraData.type;
        if (TextUtils.isEmpty(gameRoleState)) gameRoleState = "enter";
        ChannelManager channelManager = ChannelManager.getInstance();
        LogUtil.logD("in gameRole");
        BaseChannel channel = channelManager.channel;
        if (channel != null) {
            channel.gameRole(gameRoleState, extraData);
        }
    }

    /**
     * Stores the arguments in the pending fields and records "account" as last_login_type when
     * both credentials are non-null. On Android 6.0+ outside channel logins, it asks for
     * READ_PHONE_STATE if that is missing and either never requested or still explainable. A
     * screenshot adds both storage permissions when writing is not granted and may still be asked.
     * With nothing to ask, onLoginSuccess runs now; otherwise PermissionDialog takes over.
     */
    public final void onLoginResult(HttpResponse response, String account, String password, boolean registered, Bitmap image) {
        this.pendingResponse = response;
        this.pendingAccount = account;
        this.pendingPassword = password;
        this.pendingRegisterFlag = registered;
        // Checks null, not empty: the channel login passes null and skips this.
        if (account != null && password != null) {
            PreferenceUtil.putString(this.activity, "last_login_type", "account");
        }
        ArrayList<String> needPermissions = new ArrayList<>();
        ChannelManager channelManager = ChannelManager.getInstance();
        boolean channelLogin = !TextUtils.isEmpty(channelManager.channelName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !channelLogin) {
            boolean hasPermission = PermissionUtil.checkPermission(this.activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            boolean canShowPermission = this.activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE);
            // request_device, false by default, records whether phone state was asked for before.
            boolean isRequested = PreferenceUtil.getBoolean(this.activity, "request_device", false);
            Log.d("privacy", "permissionState==>" + hasPermission);
            Log.d("privacy", "canShowPermission==>" + canShowPermission);
            Log.d("privacy", "isRequested==>" + isRequested);
            // Example: not granted, asked before and no rationale (denied for good) adds nothing,
            // so the login goes on without asking.
            if (!hasPermission && !isRequested) {//No permission
                needPermissions.add(Manifest.permission.READ_PHONE_STATE);
            } else if (!hasPermission && canShowPermission) {//Denied before, rationale can be shown
                needPermissions.add(Manifest.permission.READ_PHONE_STATE);
            }
        }
        if (image != null) {
            int writePermissionState = PermissionUtil.checkPermission(this.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (writePermissionState != PackageManager.PERMISSION_GRANTED) {
                boolean isWriteRequested = PreferenceUtil.getBoolean(this.activity, "request_write", false);
                // The rationale check exists only from Android 6.0, so older versions rely on
                // request_write alone.
                boolean canShowWrite = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && this.activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (canShowWrite || !isWriteRequested) {//写入需要弹出Dialog申请权限
                    this.pendingScreenshot = image;
                    needPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    needPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            } else {
                // Already writable: the screenshot is saved at once, before the login finishes.
                saveScreenshot(image);
            }
        }
        if (needPermissions.isEmpty()) {
            onLoginSuccess(this.pendingResponse, this.pendingAccount, this.pendingPassword, this.pendingRegisterFlag);
        } else {
            String[] requestPermissions = new String[needPermissions.size()];
            needPermissions.toArray(requestPermissions);
            PermissionDialog permissionDialog = new PermissionDialog(this.activity, needPermissions, new PermissionResultListener(this, needPermissions, requestPermissions));
            permissionDialog.show();
        }
    }

    /**
     * Keeps a new quick token when the reply has one, so the next showLoginUi can log in silently;
     * an empty token leaves the stored one in place. optString turns a missing username or
     * password into an empty string.
     */
    public final void onPhoneQuickLoginSuccess(HttpResponse response) {
        JSONObject jsonObject = response.getData();
        LogUtil.logD("onLoginResult==>phone_quick_token LoginSuccess");//"手机快速登录"最终请求结果日志
        String token = jsonObject.optString("token", "");
        if (!TextUtils.isEmpty(token))
            PreferenceUtil.putString(activity, "phone_quick_token", token);
        onLoginResult(response, jsonObject.optString("username"), jsonObject.optString("password"), false, null);
    }

    /**
     * Builds UserInfo from the reply data, notifies the register or login listeners, refreshes the
     * floating ball, and installs the user in SessionManager with its flags reset. It then starts
     * detection, posts the FCMIFOPEN check, reports to statistics and passes the raw reply string
     * to loginCallback.
     */
    public final void onLoginSuccess(HttpResponse response, String account, String password, boolean registered) {
        // Example: account "a" with an empty password is saved only if "a" has no saved entry yet,
        // so a stored password is not replaced by an empty one.
        if (!TextUtils.isEmpty(account) && (!TextUtils.isEmpty(password) ||
                !ParamsUtil.checkUserNameHasSave(activity, account))) {
            ParamsUtil.saveUserInfo(activity, account, password);
        }
        JSONObject jsonObject = response.getData();
        UserInfo info = new UserInfo();
        info.setAccount(account);
        info.setUserId(jsonObject.optString("uid"));
        info.setCode(jsonObject.optString("code"));
        info.setSdkToken(jsonObject.optString("sdk_token"));
        info.setOpt(jsonObject.optInt("opt"));
        info.setResultMessage(response.getMessage());
        // registered selects exactly one listener list to notify.
        if (registered) {
            for (EventManager.OnRegisterEventListener listener : EventManager.INSTANCE.registerEventListeners) {
                listener.onRegister(info);
            }
        } else {
            for (EventManager.OnLoginEventListener listener : EventManager.INSTANCE.loginEventListeners) {
                listener.onLogin(info);
            }
        }
        FloatingBall.INSTANCE.refresh();
        SessionManager manager = SessionManager.INSTANCE;
        manager.userInfo = info;
        // Resetting dialogShown re-enables the silent account login in showLoginUi.
        manager.dialogShown = false;
        manager.bindChecking = false;
        manager.runDetect();
        HashMap<String, String> map = new HashMap<>();
        // The FCMIFOPEN request carries the new user id, and DetectCallback gets the same
        // SessionManager.
        map.put(StringDecoder.decode("", ""), manager.userInfo.getUserId());
        HttpUtil.getInstance().post(UrlConstants.FCMIFOPEN, map, new DetectCallback(manager));
        StatisticsImpl.getInstance().login(info, registered);
        // Called last, after the session holds the user, so the host may call pay or
        // submitExtraData from inside onSuccess.
        loginCallback.onSuccess(response.getOriginalString());
    }

    /**
     * Writes the bitmap as a PNG named by the current millisecond time into the app's external
     * Pictures directory. It then inserts the image into MediaStore, broadcasts a media scan for
     * the file and toasts the path; any exception is only printed.
     */
    public final void saveScreenshot(Bitmap image) {
        try {
            File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File file = new File(dir, System.currentTimeMillis() + ".png");
            // The directory is created before the stream opens, which is all FileOutputStream
            // needs.
            if (!dir.exists()) dir.mkdirs();
            // try-with-resources closes the stream even if compress throws.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 90 has no effect.
                image.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
            }
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), image, file.getAbsolutePath(), null);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            activity.sendBroadcast(intent);
            Toast.makeText(activity, "截屏文件已保存至" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * x_channel separates a stored-token quick login from a fresh code. The optional callback sees
     * every reply or failure first. On success "weixin" is recorded as last_login_type and the
     * reply's username and password continue into onLoginResult; a failed quick login clears both
     * tokens and reopens the login UI.
     */
    public final void loginByWeixinCode(String code, Boolean quickLogin, HttpUtil.HttpCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("x_channel", quickLogin ? "wxqck_2" : "wx_2");
        params.put("code", code);
        HttpUtil.getInstance().post(Api.WX_LOGIN_BY_CODE_URL, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                if (callback != null) {
                    callback.onResponse(response);
                }
                if (!response.isSuccess()) {
                    LogUtil.logD("onLoginResult==> weixin LoginFail : " + response.getOriginalString());
                    //快速登录失败时清除令牌并重新拉起登录
                    if (quickLogin) {
                        clearTokensAndRelogin(PluginSDK.this, response.getMessage());
                    }
                    return;
                }
                LogUtil.logD("onWxLoginResult==> LoginSuccess");
                PreferenceUtil.putString(PluginSDK.this.activity, "last_login_type", "weixin");
                JSONObject data = response.getData();
                String username = data.optString("username");
                String password = data.optString("password");
                PluginSDK.this.onLoginResult(response, username, password, false, null);
            }

            @Override
            public void onFailure(IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
                // A network failure on a quick login clears the tokens too; for a normal login,
                // the failure is left to callback.
                if (quickLogin) {
                    clearTokensAndRelogin(PluginSDK.this, e.getMessage());
                }
            }
        });
    }

    /**
     * LoginHttpCallback hands the reply to callback first and, on success, continues to
     * onLoginResult with these same credentials.
     */
    public final void loginByAccount(String username, String password, HttpUtil.HttpCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        HttpUtil.getInstance().post(UrlConstants.LOGIN, params, new LoginHttpCallback(callback, username, password));
    }

    /**
     * Checked against the stored activity, so onCreate or init must have run first.
     */
    public final boolean hasDevicePermission() {
        boolean granted = PermissionUtil.checkPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        LogUtil.logD("hasDevicePermission==>" + granted);
        return granted;
    }

    /**
     * Application-level setup before any activity exists: params, statistics, customer service,
     * Weixin and cloud-game helpers, then MEMI_THIRD_SDK_NAME. A non-empty name is upper-cased,
     * matched to a ChannelType constant and its class created by reflection. A name matching no
     * constant makes valueOf throw IllegalArgumentException, and reflection errors are rethrown as
     * RuntimeException.
     */
    @Override
    public void attachBaseContext(Application application) {
        this.application = application;
        ParamsUtil.init(application);
        StatisticsImpl.getInstance().attachBaseContext(application);
        LogUtil.logD("初始化七鱼客服");
        CustomerServiceManager.INSTANCE.attachBaseContext(application);
        LogUtil.logD("初始化微信服务");
        WeixinServiceProxy.INSTANCE.attachBaseContext(application);
        LogUtil.logD("初始化云游戏");
        //#CloudGame
        CloudGameManager.INSTANCE.attachBaseContext(application);
        channelName = XmlUtil.getStringValue(application, "MEMI_THIRD_SDK_NAME");
        if (!TextUtils.isEmpty(channelName)) {
            ChannelManager channelManager = ChannelManager.getInstance();
            String name = channelName;
            // onCreate later replaces this with the real activity.
            channelManager.activity = this.activity;
            channelManager.channelName = name;
            if (!TextUtils.isEmpty(name)) {
                try {
                    //按渠道类型反射创建渠道实现
                    channelManager.channel = (BaseChannel) Class.forName(ChannelType.valueOf(name.toUpperCase()).getChannelClassPath())
                            .newInstance();
                } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * Only statistics take part in the application's onCreate.
     */
    @Override
    public void applicationOnCreate(Application application) {
        StatisticsImpl.getInstance().applicationOnCreate(application);
    }

    /**
     * Passes no callback, so init success or failure is only logged.
     */
    @Override
    public final void init(Activity activity) {
        this.init(activity, null);
    }

    /**
     * Stores the activity and callback, then delays startInit until an OAID is available, with a
     * check every 200 ms. Example: an OAID first found on the 3rd check starts init after about
     * 600 ms; with none, the 15th check at about 3 s starts it anyway.
     */
    @Override
    public final void init(Activity activity, ApiCallback callback) {
        this.activity = activity;
        this.initCallback = callback;//设置初始化回调
        LogUtil.logD("SDK_INT==>" + Build.VERSION.SDK_INT);
        String oaid = ParamsUtil.getOaid();
        if (TextUtils.isEmpty(oaid)) {
            LogUtil.logD("没获取到OAID，尝试延迟200ms后重试");
            oaidRetryTask = new Runnable() {
                @Override
                public void run() {
                    oaidRetryCount++;
                    String oaid = ParamsUtil.getOaid();
                    if (!TextUtils.isEmpty(oaid)) {
                        LogUtil.logD("获取到OAID=>" + oaid);
                    } else if (oaidRetryCount < 15) {
                        LogUtil.logD("获取OAID失败, 第" + oaidRetryCount + "次检查不满足，200ms后重试");
                        handler.postDelayed(this, 200);
                        // return skips startInit until a later check ends the wait.
                        return;
                    } else {
                        LogUtil.logD("获取OAID失败, 已达到最大重试次数");
                    }
                    startInit();
                }
            };
            handler.postDelayed(oaidRetryTask, 200);
        } else {
            startInit();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
    }

    public final void setOnLogoutCallback(LogoutCallback callback) {
        logoutCallback = callback;
    }
}
