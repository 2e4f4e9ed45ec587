/*
 * Drives a sample game screen through the PluginSDK singleton. onCreate hands the activity to the
 * SDK, registers a logout listener, then calls init. Login starts only from init's success
 * callback, using the shared loginCallback. Results land in the public fields initResult,
 * initFailure, loginResult, loggedOut and exited, which callers such as RunExample can poll.
 * Player actions each build the parameter object their SDK call needs and pass it on. Every
 * lifecycle and system callback calls super first and then forwards the same arguments to the
 * matching PluginSDK method.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.garmetra.plugin.PluginSDK;
import com.garmetra.sdk.and.base.ApiCallback;
import com.garmetra.sdk.and.base.LogoutCallback;
import com.garmetra.sdk.and.base.SdkExitCallBack;
import com.garmetra.sdk.and.base.bean.PayParams;
import com.garmetra.sdk.and.base.bean.UserExtraData;

/**
 * 示例游戏的主界面：初始化插件、登录，并把生命周期转发给插件
 */
public class ExampleActivity extends Activity {
    /**
     * These fields are written only from SDK callbacks and never reset, so each holds the latest
     * callback of its kind. For example, loginResult stays null after a failed login, because
     * onFailure only logs.
     */
    public String initResult;
    public String initFailure;
    public String loginResult;
    public boolean loggedOut;
    public boolean exited;

    /**
     * Kept in a field so init's success path can pass this instance to login. A failure is only
     * logged and leaves loginResult unchanged.
     */
    public final ApiCallback loginCallback = new ApiCallback() {
        @Override
        public void onSuccess(String result) {
            loginResult = result;
            log("login success: " + result);
        }

        @Override
        public void onFailure(int code, String message) {
            log("login failed: " + code + " " + message);
        }
    };

    /**
     * Writes to both standard output and the Android log under the tag ExampleGame, so messages
     * appear in a plain JVM test run as well as in logcat.
     */
    public static void log(String message) {
        System.out.println("[game] " + message);
        Log.i("ExampleGame", message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order is onCreate, then the logout listener, then init. Because login is started
        // only inside init's onSuccess, it never runs before init has succeeded.
        PluginSDK.getInstance().onCreate(this);
        PluginSDK.getInstance().setOnLogoutCallback(new LogoutCallback() {
            @Override
            public void onLogout() {
                loggedOut = true;
                log("logged out");
            }
        });
        PluginSDK.getInstance().init(this, new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                initResult = result;
                log("init success: " + result);
                // ExampleActivity.this is needed here because a plain this would be the anonymous
                // callback, not the activity.
                PluginSDK.getInstance().login(ExampleActivity.this, loginCallback);
            }

            @Override
            public void onFailure(int code, String message) {
                initFailure = code + " " + message;
                log("init failed: " + initFailure);
            }
        });
    }

    // 玩家操作
    public void logout() {
        // Any logout notification comes back through the LogoutCallback registered in onCreate,
        // which sets loggedOut.
        PluginSDK.getInstance().logoutChannelOrDefault();
    }

    /**
     * Only the order number, product name and price are filled in; all other PayParams fields keep
     * their defaults. The price string is passed through unparsed.
     */
    public void pay(String orderNumber, String productName, String price) {
        PayParams params = new PayParams();
        params.cpOrderNum = orderNumber;
        params.productName = productName;
        params.price = price;
        PluginSDK.getInstance().pay(this, params);
    }

    public void submitRole(String type, String serverId, String serverName, String roleId, String roleName, String roleLevel) {
        UserExtraData data = new UserExtraData();
        data.type = type;
        data.serverId = serverId;
        data.serverName = serverName;
        data.roleId = roleId;
        data.roleName = roleName;
        data.roleLevel = roleLevel;
        // The time is in whole seconds: 1234567 ms becomes "1234" after integer division by 1000.
        data.updateTime = String.valueOf(System.currentTimeMillis() / 1000);
        PluginSDK.getInstance().submitExtraData(data);
    }

    public void openUrl(String url) {
        PluginSDK.getInstance().openUrl(this, url);
    }

    public void exit() {
        // finish() runs only inside onExit, so the activity closes only if the SDK invokes that
        // callback.
        PluginSDK.getInstance().sdkExit(this, new SdkExitCallBack() {
            @Override
            public void onExit() {
                exited = true;
                log("exit");
                finish();
            }
        });
    }

    // 生命周期转发
    @Override
    protected void onStart() {
        // Each override below calls super before forwarding, so the framework's own handling
        // finishes before the plugin sees the event.
        super.onStart();
        PluginSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PluginSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PluginSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PluginSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PluginSDK.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PluginSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PluginSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PluginSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        PluginSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PluginSDK.getInstance().onConfigurationChanged(newConfig);
    }
}
