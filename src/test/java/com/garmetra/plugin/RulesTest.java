/*
 * Checks single SDK rules one at a time rather than whole journeys. These are which login dialog
 * showLoginUi picks, how onLoginResult handles permissions, saved accounts and the password rule,
 * HttpResponse parsing, InitCallback's login default, trusted hosts and pay polling. host fakes
 * the game side by placing a plain Activity and a recording callback straight into PluginSDK's
 * fields. loginUi reports the class of the dialog that one showLoginUi call put up.
 */
package com.garmetra.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import com.garmetra.plugin.bean.HttpResponse;
import com.garmetra.plugin.ui.PermissionDialog;
import com.garmetra.plugin.utils.ParamsUtil;
import com.garmetra.sdk.and.base.ApiCallback;
import com.garmetra.sdk.and.base.bean.PayParams;
import com.garmetra.sdk.and.base.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import account.LoginDialog;
import app.sdk.InitCallback;
import app.sdk.SessionManager;
import app.sdk.PayStateChecker;
import channel.ChannelManager;
import cloud.CloudGameManager;
import config.ConfigStore;
import login.PhoneLoginDialog;
import login.WechatLoginDialog;
import sdkserver.SdkServer;
import ui.AccountLoginDialog;

public class RulesTest extends SdkTestSupport {
    /**
     * Set by the callback that host installs, and cleared before each case that expects a fresh
     * result.
     */
    public String loginResult;

    public Activity host(Intent intent) {
        Activity activity = Robolectric.buildActivity(Activity.class, intent).setup().get();
        PluginSDK sdk = PluginSDK.getInstance();
        // Writing activity and loginCallback directly skips init and the game code, and any
        // failure callback is ignored.
        sdk.activity = activity;
        sdk.loginCallback = new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                loginResult = result;
            }

            @Override
            public void onFailure(int code, String message) {
            }
        };
        return activity;
    }

    public Class<?> loginUi(Activity activity) {
        // Resetting first means a null return says this call showed nothing, rather than pointing
        // at an older dialog.
        ShadowDialog.reset();
        PluginSDK.getInstance().showLoginUi(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : dialog.getClass();
    }

    @Test
    public void showLoginUiChoosesTheDialog() {
        Activity activity = host(new Intent());
        ConfigStore config = ConfigStore.INSTANCE;
        config.loginEnabled = true;
        assertEquals(AccountLoginDialog.class, loginUi(activity));
        config.autoLogin = true;
        // The checks build on each other because ConfigStore is not reset between them. autoLogin
        // wins over the plain account dialog, an enabled weixin plugin wins over autoLogin, and
        // phone as the last login type wins once weixin is off.
        assertEquals(LoginDialog.class, loginUi(activity));

        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData =
                LoginJobsTest.metaData("", "weixin.Plugin");
        config.wechatEnabled = true;
        assertEquals(WechatLoginDialog.class, loginUi(activity));
        config.wechatEnabled = false;

        config.phoneEnabled = true;
        PreferenceUtil.putString(activity, "last_login_type", "phone");
        assertEquals(PhoneLoginDialog.class, loginUi(activity));
        PreferenceUtil.putString(activity, "last_login_type", "account");
        ParamsUtil.saveUserInfo(activity, "player1", "secret1");
        config.loginEnabled = false;
        // With phone enabled, the phone dialog still shows when the last type is account, an
        // account is saved and account login is off. With phone also off, nothing shows.
        assertEquals(PhoneLoginDialog.class, loginUi(activity));
        config.phoneEnabled = false;
        assertNull(loginUi(activity));

        config.loginEnabled = true;
        SessionManager.INSTANCE.dialogShown = true;
        // Once dialogShown is set, the account dialog is used even though autoLogin is still on.
        assertEquals(AccountLoginDialog.class, loginUi(activity));
        // A cloud token in the host intent suppresses the login UI entirely.
        assertNull(loginUi(host(new Intent().putExtra(CloudGameManager.EXTRA_CLOUD_TOKEN, "cloud"))));
    }

    @Test
    public void transferPackFirstLaunchShowsPhoneLogin() {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData =
                LoginJobsTest.metaData("MEMI_QUICK_SDK_IS_TRANSFER", "true");
        ConfigStore.INSTANCE.loginEnabled = true;
        // The transfer flag in the metadata brings up the phone dialog even though only account
        // login is enabled.
        assertEquals(PhoneLoginDialog.class, loginUi(host(new Intent())));
    }

    public static HttpResponse loginAnswer() {
        // A minimal successful login answer: code 0 with a uid and an sdk_token.
        return new HttpResponse("{\"code\":0,\"msg\":\"ok\",\"data\":{\"uid\":\"1\",\"sdk_token\":\"t\"}}");
    }

    @Test
    public void onLoginResultPermissionBranches() {
        PluginSDK sdk = PluginSDK.getInstance();
        Activity activity = host(new Intent());
        // a channel login asks for nothing
        ChannelManager.getInstance().channelName = "demo";
        sdk.onLoginResult(loginAnswer(), null, null, false, null);
        assertNotNull(loginResult);
        ChannelManager.getInstance().channelName = null;

        // asked once before and no rationale: not asked again
        loginResult = null;
        PreferenceUtil.putBoolean(activity, "request_device", true);
        sdk.onLoginResult(loginAnswer(), "player1", "secret1", false, null);
        assertNotNull(loginResult);
        assertNull(ShadowDialog.getLatestDialog());

        // cancelling the permission dialog still completes the login
        loginResult = null;
        PreferenceUtil.putBoolean(activity, "request_device", false);
        sdk.onLoginResult(loginAnswer(), "player1", "secret1", false, null);
        assertNull(loginResult);
        click(waitForDialog(PermissionDialog.class), R.id.btn_cancel);
        assertNotNull(loginResult);
        // No permission request was made after the cancel.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // storage already granted: the screenshot is saved at once
        grant(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With both permissions already granted, the bitmap is written at once: one file is saved
        // and player2 becomes the last account.
        sdk.onLoginResult(loginAnswer(), "player2", "secret2", true, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertEquals(1, activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles().length);
        assertEquals("player2", ParamsUtil.getLastAccountInfo(activity).optString("username"));
    }

    @Test
    public void savedAccountsAndThePasswordRule() {
        assertEquals(0, ParamsUtil.getLastAccountInfo(app).length());
        ParamsUtil.saveUserInfo(app, "a1", "pw1111");
        ParamsUtil.saveUserInfo(app, "b2", "pw2222");
        // Saving a1 again updates its entry instead of adding a new one. Three saves give two
        // accounts, with a1 last and holding pw3333.
        ParamsUtil.saveUserInfo(app, "a1", "pw3333");
        assertEquals("a1", ParamsUtil.getLastAccountInfo(app).optString("username"));
        assertEquals("pw3333", ParamsUtil.getLastAccountInfo(app).optString("password"));
        assertEquals(2, ParamsUtil.getAccounts(app).length());
        assertTrue(ParamsUtil.checkUserNameHasSave(app, "b2"));
        assertFalse(ParamsUtil.checkUserNameHasSave(app, "c3"));

        // These cases fix the rule at 6 to 20 characters: abc12 (5 characters) and a 21-character
        // string fail, and a space is rejected.
        assertTrue(ParamsUtil.isPasswordCorrect("abc123"));
        assertTrue(ParamsUtil.isPasswordCorrect("abcdefghij0123456789"));
        assertFalse(ParamsUtil.isPasswordCorrect("abc12"));
        assertFalse(ParamsUtil.isPasswordCorrect("abcdefghij01234567890"));
        assertFalse(ParamsUtil.isPasswordCorrect("abc 123"));
    }

    @Test
    public void httpResponseOnFailureAndOnABodyThatIsNotJson() {
        HttpResponse refused = new HttpResponse("{\"code\":1,\"msg\":\"wrong password\"}");
        assertFalse(refused.isSuccess());
        assertEquals("wrong password", refused.getMessage());
        assertEquals(0, refused.getData().length());
        // A body that is not JSON counts as a failure with an empty data object, while the raw
        // text is kept.
        HttpResponse broken = new HttpResponse("<html>502</html>");
        assertFalse(broken.isSuccess());
        assertEquals("<html>502</html>", broken.getOriginalString());
        assertEquals(0, broken.getData().length());
    }

    @Test
    public void initTurnsLoginOnWhenNoLoginFeatureIsGiven() {
        host(new Intent());
        // Neither response lists a login feature, and both leave loginEnabled true. The second
        // starts from false, so InitCallback turns it on itself. phoneEnabled stays off after the
        // first.
        new InitCallback(PluginSDK.getInstance()).onResponse(new HttpResponse("{\"code\":0,\"data\":{\"\":[\"other\"]}}"));
        assertTrue(ConfigStore.INSTANCE.loginEnabled);
        assertFalse(ConfigStore.INSTANCE.phoneEnabled);

        ConfigStore.INSTANCE.loginEnabled = false;
        new InitCallback(PluginSDK.getInstance()).onResponse(new HttpResponse("{\"code\":0,\"data\":{}}"));
        assertTrue(ConfigStore.INSTANCE.loginEnabled);
    }

    @Test
    public void onlyTheSdkServersHostIsTrusted() {
        assertTrue(ConfigStore.INSTANCE.isTrustedHost("127.0.0.1"));
        assertFalse(ConfigStore.INSTANCE.isTrustedHost("example.com"));
        // A null host is answered false without an exception.
        assertFalse(ConfigStore.INSTANCE.isTrustedHost(null));
    }

    @Test
    public void payPollingStopsOnceTheOrderIsPaid() throws InterruptedException {
        PayParams params = new PayParams();
        params.cpOrderNum = "paid1";
        // The order is already paid, so polling stops after its first query and the count still
        // reads 1 after settle.
        SdkServer.markPaid("paid1");
        PayStateChecker.INSTANCE.queryPayState(params);
        waitFor(() -> SdkServer.payQueries("paid1") == 1);
        settle(5);
        assertEquals(1, SdkServer.payQueries("paid1"));
    }
}
