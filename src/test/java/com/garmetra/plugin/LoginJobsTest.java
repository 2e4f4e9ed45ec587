/*
 * Covers SDK start-up and the login routes a player can take. These include init success and
 * failure, the account dialog with its permission step, and auto-login from a saved account. They
 * also include registration with and without an image code, password reset, the phone and weixin
 * quick tokens, one-tap registration and the first-login tip. Each test starts ExampleActivity,
 * drives the dialogs with the SdkTestSupport helpers and then checks the game's callbacks, the
 * toasts and the accounts ParamsUtil saved.
 */
package com.garmetra.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.TextView;

import com.garmetra.plugin.event.EventManager;
import com.garmetra.plugin.ui.PermissionDialog;
import com.garmetra.plugin.utils.ParamsUtil;
import com.garmetra.sdk.and.base.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import account.LoginDialog;
import app.login.ForgetPasswordDialog;
import app.login.RegisterDialog;
import config.ConfigStore;
import dialog.FirstLoginDialog;
import example.ExampleActivity;
import login.PhoneLoginDialog;
import sdkserver.SdkServer;
import ui.AccountLoginDialog;

public class LoginJobsTest extends SdkTestSupport {

    @Test
    public void startUpActivatesOnceAndReportsServerFailure() {
        ExampleActivity game = startGame();
        assertEquals("初始化成功", game.initResult);
        // Activation is confirmed through the activate_key preference, and exactly one activation
        // reaches the server.
        waitFor(() -> PreferenceUtil.getBoolean(app, "activate_key"));
        assertEquals(1, SdkServer.activations().size());

        // Stopping and clearing the server, then resetting sdkInitialized, forces the next start
        // to run init again with no server to answer.
        SdkServer.server.stop(0);
        SdkServer.server = null;
        PluginSDK.getInstance().sdkInitialized = false;
        ExampleActivity second = startGame();
        // The failure text must begin with -1 and the connection exception name. Passing
        // initFailure as the assertion message prints the actual text if the check fails.
        assertTrue(second.initFailure, second.initFailure.startsWith("-1 java.net.ConnectException"));
        // The activation count is unchanged after the failed start.
        assertEquals(1, SdkServer.activations().size());
    }

    @Test
    public void initRetriedAfterAFailureAsksTheServerAgain() {
        SdkServer.server.stop(0);
        SdkServer.server = null;
        assertNotNull(startGame().initFailure);
        // Restarting the server and starting again gives a result and the login dialog, so a
        // failed init does not block a later one.
        SdkServer.start();
        assertNotNull(startGame().initResult);
        waitForDialog(AccountLoginDialog.class);
    }

    @Test
    public void initWithoutACallbackStillLetsLoginShowTheDialog() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PluginSDK.getInstance().init(game);
        // A null login callback must not stop the dialog from showing.
        PluginSDK.getInstance().login(game, null);
        waitForDialog(AccountLoginDialog.class);
    }

    @Test
    public void accountLoginAsksForThePermissionThenSavesTheAccount() {
        SdkServer.create("player1", "secret1");
        ExampleActivity game = startGame();
        AccountLoginDialog dialog = waitForDialog(AccountLoginDialog.class);
        click(dialog, R.id.btn_login);
        // With both fields empty only the account toast appears, because the account is checked
        // first.
        assertEquals(app.getString(R.string.garmetra_plugin_toast_account_empty), ShadowToast.getTextOfLatestToast());

        type(dialog, R.id.et_account, "player1");
        type(dialog, R.id.et_password, "secret1");
        click(dialog, R.id.btn_login);
        click(waitForDialog(PermissionDialog.class), R.id.btn_enter);
        // The request uses code 1010, and no login result reaches the game until the permission
        // result comes back.
        assertEquals(1010, shadowOf(game).getLastRequestedPermission().requestCode);
        assertNull(game.loginResult);
        grant(Manifest.permission.READ_PHONE_STATE);
        // Delivering the grant by hand with code 1010 releases the login: the result arrives, the
        // dialog closes and player1 becomes the last saved account.
        game.onRequestPermissionsResult(1010, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(game.loginResult);
        assertFalse(dialog.isShowing());
        assertEquals("player1", ParamsUtil.getLastAccountInfo(app).optString("username"));
    }

    @Test
    public void autoLoginUsesTheSavedAccountAndShowsTheDialogWhenRefused() {
        SdkServer.create("player1", "secret1");
        grant(Manifest.permission.READ_PHONE_STATE);
        ParamsUtil.saveUserInfo(app, "player1", "secret1");
        ExampleActivity game = startGame();
        waitFor(() -> game.loginResult != null);

        // Changing the saved password makes the server refuse the next auto-login. Its message is
        // toasted and the account dialog opens instead.
        ParamsUtil.saveUserInfo(app, "player1", "changed");
        PluginSDK.getInstance().login(game, game.loginCallback);
        waitForDialog(AccountLoginDialog.class);
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerStartsTheCountdownAndReachesTheRegisterListeners() {
        grant(Manifest.permission.READ_PHONE_STATE);
        List<String> registered = new ArrayList<>();
        EventManager.INSTANCE.registerEventListeners.add(user -> registered.add(user.getUserId()));
        ExampleActivity game = startGame();
        click(waitForDialog(AccountLoginDialog.class), R.id.tv_register);
        RegisterDialog dialog = waitForDialog(RegisterDialog.class);
        type(dialog, R.id.et_phone, "13800000000");
        click(dialog, R.id.tv_send_code);
        // The send button is disabled once the code has been requested, which is how the countdown
        // shows.
        waitFor(() -> !dialog.sendCodeButton.isEnabled());

        type(dialog, R.id.et_verify_code, SdkServer.lastCode(""));
        type(dialog, R.id.et_password, "secret1");
        click(dialog, R.id.btn_register);
        // The agreement box is still unchecked, so the first submit stays on the dialog with a
        // single toast. Checking it lets the registration through, fires the listener once and
        // saves the phone number as the username.
        assertTrue(dialog.isShowing());
        assertEquals(1, ShadowToast.shownToastCount());
        dialog.agreeCheckBox.setChecked(true);
        click(dialog, R.id.btn_register);
        waitFor(() -> game.loginResult != null);
        assertEquals(1, registered.size());
        assertEquals("13800000000", ParamsUtil.getLastAccountInfo(app).optString("username"));
    }

    @Test
    public void registerInAnImageCodeRegionSendsTheCodeOnceTheImageCodeIsTyped() {
        Locale locale = Locale.getDefault();
        // The default locale is switched to Locale.ROOT, under which the dialog loads an image
        // code, and it is restored in finally so later tests run under the original locale.
        Locale.setDefault(Locale.ROOT);
        try {
            startGame();
            click(waitForDialog(AccountLoginDialog.class), R.id.tv_register);
            RegisterDialog dialog = waitForDialog(RegisterDialog.class);
            waitFor(() -> dialog.imageCodeView.getDrawable() != null);
            type(dialog, R.id.et_phone, "13800000000");
            click(dialog, R.id.tv_send_code);
            // Without the image code, sending only shows a toast. Once the image code is typed the
            // code is sent and the button is disabled.
            assertEquals(1, ShadowToast.shownToastCount());
            type(dialog, R.id.et_image_code, "ab12");
            click(dialog, R.id.tv_send_code);
            waitFor(() -> !dialog.sendCodeButton.isEnabled());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void findPasswordSavesTheAccountAndReturnsToLogin() {
        startGame();
        click(waitForDialog(AccountLoginDialog.class), R.id.tv_forget_password);
        ForgetPasswordDialog dialog = waitForDialog(ForgetPasswordDialog.class);
        type(dialog, R.id.et_phone, "13800000000");
        click(dialog, R.id.tv_send_code);
        waitFor(() -> SdkServer.lastCode("") != null);
        type(dialog, R.id.et_verify_code, SdkServer.lastCode(""));
        // abc has three characters, under the six-character minimum that RulesTest pins down, so
        // submitting keeps the dialog open and saves nothing.
        type(dialog, R.id.et_password, "abc");
        click(dialog, R.id.btn_submit);
        assertTrue(dialog.isShowing());
        assertFalse(ParamsUtil.checkUserNameHasSave(app, "13800000000"));

        type(dialog, R.id.et_password, "newpass1");
        // A valid password saves the phone with that password and returns to the account dialog.
        click(dialog, R.id.btn_submit);
        waitForDialog(AccountLoginDialog.class);
        assertFalse(dialog.isShowing());
        assertEquals("newpass1", ParamsUtil.getLastAccountInfo(app).optString("password"));
    }

    @Test
    public void phoneLoginKeepsTheQuickTokenAndARefusedTokenShowsTheLoginAgain() {
        grant(Manifest.permission.READ_PHONE_STATE);
        ConfigStore.INSTANCE.phoneEnabled = true;
        // With phoneEnabled set and phone as the last login type, the phone dialog comes first.
        PreferenceUtil.putString(app, "last_login_type", "phone");
        ExampleActivity game = startGame();
        PhoneLoginDialog dialog = waitForDialog(PhoneLoginDialog.class);
        type(dialog, R.id.et_phone, "13900000000");
        click(dialog, R.id.tv_send_code);
        waitFor(() -> SdkServer.lastCode("13900000000") != null);
        type(dialog, R.id.et_verify_code, SdkServer.lastCode("13900000000"));
        click(dialog, R.id.btn_login);
        waitFor(() -> game.loginResult != null);
        // A successful phone login keeps a quick token, and the next login call completes by using
        // it.
        String token = PreferenceUtil.getString(app, "phone_quick_token", "");
        assertFalse(token.isEmpty());

        game.loginResult = null;
        PluginSDK.getInstance().login(game, game.loginCallback);
        waitFor(() -> game.loginResult != null);

        // a refused token is cleared and the login UI comes again (here: auto-login with the saved account)
        game.loginResult = null;
        PreferenceUtil.putString(app, "phone_quick_token", "expired");
        PluginSDK.getInstance().login(game, game.loginCallback);
        waitFor(() -> PreferenceUtil.getString(app, "phone_quick_token", "").isEmpty());
        assertEquals("quick login expired, please sign in again", ShadowToast.getTextOfLatestToast());
        waitFor(() -> game.loginResult != null);
    }

    @Test
    public void wechatQuickLoginUsesTheKeptToken() throws Exception {
        grant(Manifest.permission.READ_PHONE_STATE);
        // The metadata naming the weixin plugin, the enabled flag and a token that the server maps
        // to wx_a together make start-up log in as wx_a.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData("", "weixin.Plugin");
        SdkServer.create("wx_a", "pw1");
        SdkServer.weixinTokens.put("kept", "wx_a");
        ConfigStore.INSTANCE.wechatEnabled = true;
        PreferenceUtil.putString(app, "weixin_quick_token", "kept");
        ExampleActivity game = startGame();
        waitFor(() -> game.loginResult != null);
        assertTrue(game.loginResult.contains("\"username\":\"wx_a\""));
    }

    public static android.os.Bundle metaData(String key, String value) {
        // Builds a one-entry Bundle that tests use to replace the app's manifest metadata.
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    @Test
    public void oneTapRegistrationSavesItsScreenshotOnceStorageIsGranted() {
        grant(Manifest.permission.READ_PHONE_STATE);
        ConfigStore.INSTANCE.autoLogin = true;
        ExampleActivity game = startGame();
        LoginDialog dialog = waitForDialog(LoginDialog.class);
        // The dialog displays the account it generated.
        assertEquals(dialog.account, ((TextView) dialog.findViewById(R.id.tv_account)).getText().toString());
        click(dialog, R.id.btn_register);
        click(waitForDialog(PermissionDialog.class), R.id.btn_enter);
        String[] asked = shadowOf(game).getLastRequestedPermission().requestedPermissions;
        // The storage permission is the first one requested, for the screenshot.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        grant(asked);
        // Two grant results are sent for the requested permissions. The login then completes and
        // exactly one PNG lands in the app's external Pictures folder.
        game.onRequestPermissionsResult(1010, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertNotNull(game.loginResult);
        File[] pictures = game.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].getName().endsWith(".png"));
        assertEquals(dialog.account, ParamsUtil.getLastAccountInfo(app).optString("username"));
    }

    @Test
    public void firstLoginTipOpensOnTheFirstLoginOnly() {
        ConfigStore.INSTANCE.firstLoginTip = 1;
        ExampleActivity game = startGame();
        waitForDialog(FirstLoginDialog.class);
        // Clearing the dialog record makes waitForDialog see only dialogs shown after this point.
        // The second login gets the plain account dialog, not the tip.
        ShadowDialog.reset();
        PluginSDK.getInstance().login(game, game.loginCallback);
        waitForDialog(AccountLoginDialog.class);
    }
}
