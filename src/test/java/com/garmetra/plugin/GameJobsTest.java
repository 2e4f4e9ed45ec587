/*
 * Runs whole game-side jobs end to end against SdkServer: logout, payment and its polling, role
 * reporting, exit, opening links, account-state detection, a third-party channel, the floating
 * ball and the device-id lookup. Each test drives an ExampleActivity through PluginSDK. It then
 * checks what the server recorded, which intents were started, which dialogs were shown or which
 * preferences were saved. Singletons such as SessionManager.INSTANCE and ConfigStore.INSTANCE are
 * set directly before the game starts.
 */
package com.garmetra.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.garmetra.plugin.constants.UrlConstants;
import com.garmetra.plugin.ui.PayActivity;
import com.garmetra.plugin.utils.ParamsUtil;
import com.garmetra.sdk.and.base.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import account.BindPhoneDialog;
import account.NoticeDialog;
import account.RealAuthDialog;
import agreement.AgreementActivity;
import app.sdk.SessionManager;
import channel.ChannelManager;
import cloud.CloudGameManager;
import config.ConfigStore;
import demochannel.DemoChannel;
import deviceid.IdServiceStandIn;
import dialog.ExitDialog;
import example.ExampleActivity;
import floating.FloatingBall;
import sdkserver.SdkServer;

public class GameJobsTest extends SdkTestSupport {

    @Test
    public void logoutClearsTokensAndEndsTheSession() {
        ExampleActivity game = loggedInGame();
        // The token is read before logout because userInfo is null afterwards.
        String token = SessionManager.INSTANCE.userInfo.getSdkToken();
        PreferenceUtil.putString(app, "phone_quick_token", "t");
        game.logout();
        waitFor(() -> game.loggedOut);
        assertNull(SessionManager.INSTANCE.userInfo);
        // An empty string comes back even though the default is null, which shows that logout
        // stores an empty value rather than removing the key.
        assertEquals("", PreferenceUtil.getString(app, "phone_quick_token", null));
        assertFalse(SdkServer.sessions.containsKey(token));
    }

    public static Intent started(android.content.Context context, Class<?> type) {
        // Starts made through the application context land in its queue, and starts made through
        // an activity land in that activity's own queue. The app queue is checked first, and
        // getNextStartedActivity removes the intent it returns.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null && context instanceof android.app.Activity) {
            intent = shadowOf((android.app.Activity) context).getNextStartedActivity();
        }
        assertNotNull(intent);
        // Only the target class name is compared, so extras are left to the caller to check.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void payOpensThePayPageAndPollsUntilTwentyUnpaidAnswers() throws InterruptedException {
        ExampleActivity game = loggedInGame();
        game.pay("order1", "gems", "6.00");
        Intent intent = started(game, PayActivity.class);
        PayActivity page = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        assertEquals(UrlConstants.PAY_PAGE + "order1", shadowOf(webView).getLastLoadedUrl());
        // The count reaches 20 and still reads 20 after settle, which shows that polling stops by
        // itself after twenty unpaid answers instead of running on.
        waitFor(() -> SdkServer.payQueries("order1") == 20);
        settle(5);
        assertEquals(20, SdkServer.payQueries("order1"));
    }

    @Test
    public void payWithBindRequiredAsksForRealNameAndCloudGoesStraightToPay() {
        // Status 1 together with FCM status 1 makes pay show RealAuthDialog instead of the pay
        // page.
        SessionManager.INSTANCE.status = 1;
        SdkServer.setFcmStatus(1);
        ExampleActivity game = loggedInGame();
        game.pay("order2", "gems", "6.00");
        waitForDialog(RealAuthDialog.class);

        // get() without setup() returns the activity without running its lifecycle callbacks, so
        // only the cloud-token intent shapes it. Its pay call opens PayActivity directly from the
        // application context.
        ExampleActivity cloud = Robolectric.buildActivity(ExampleActivity.class,
                new Intent(app, ExampleActivity.class).putExtra(CloudGameManager.EXTRA_CLOUD_TOKEN, "cloud")).get();
        cloud.pay("order3", "gems", "6.00");
        Intent intent = started(app, PayActivity.class);
        // PayParams travels as a Serializable extra, and its cpOrderNum holds the game's order id.
        assertEquals("order3", ((com.garmetra.sdk.and.base.bean.PayParams) intent.getSerializableExtra(PayActivity.EXTRA_PAY_PARAMS)).cpOrderNum);
    }

    @Test
    public void roleDataReachesTheServer() {
        ExampleActivity game = loggedInGame();
        String uid = SessionManager.INSTANCE.userInfo.getUserId();
        // The server stores the role fields by user id under role_name and role_level.
        game.submitRole("levelUp", "s1", "Server 1", "r1", "Hero", "12");
        waitFor(() -> SdkServer.roleData(uid) != null);
        assertEquals("Hero", SdkServer.roleData(uid).get("role_name"));
        assertEquals("12", SdkServer.roleData(uid).get("role_level"));
    }

    @Test
    public void exitConfirmCallsTheGame() {
        ExampleActivity game = startGame();
        game.exit();
        // There is no wait after the click, so confirming must reach the game's exit handler at
        // once.
        click(waitForDialog(ExitDialog.class), R.id.btn_confirm);
        assertTrue(game.exited);
    }

    @Test
    public void openUrlOpensTrustedHostsOnly() {
        ExampleActivity game = startGame();
        game.openUrl("http://example.com/page");
        // An untrusted host starts no activity at all.
        assertNull(shadowOf(game).getNextStartedActivity());
        String url = UrlConstants.BASE_URL + "/page/agreement?game_id=7";
        game.openUrl(url);
        Intent intent = started(game, AgreementActivity.class);
        AgreementActivity page = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
        // The agreement page loads the exact URL, query string included.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void detectionResultsOneToFour() {
        SessionManager session = SessionManager.INSTANCE;
        session.status = 1;
        SdkServer.setFcmStatus(1);
        // With bindPhoneRequired set, logging in first brings up BindPhoneDialog. Binding the
        // phone with a server-issued code finishes the setup before the detection cases run.
        ConfigStore.INSTANCE.bindPhoneRequired = true;
        ExampleActivity game = loggedInGame();
        BindPhoneDialog bind = waitForDialog(BindPhoneDialog.class);
        type(bind, R.id.et_phone, "13700000000");
        click(bind, R.id.tv_send_code);
        waitFor(() -> SdkServer.lastCode("13700000000") != null);
        type(bind, R.id.et_verify_code, SdkServer.lastCode("13700000000"));
        click(bind, R.id.btn_bind);
        waitFor(() -> SdkServer.account("player1").phone != null);

        // Results 4, 2, 3 and 1 are tried in that order. Result 4 shows a notice with the state in
        // its text, 2 a real-name dialog that can be cancelled, 3 one whose submit verifies the
        // account and logs out, and 1 logs out directly.
        SdkServer.setDetectResult(4);
        session.runDetect();
        NoticeDialog notice = waitForDialog(NoticeDialog.class);
        assertEquals("account state 4", notice.messageView.getText().toString());

        SdkServer.setDetectResult(2);
        session.runDetect();
        RealAuthDialog cancelled = waitForDialog(RealAuthDialog.class);
        click(cancelled, R.id.btn_cancel);
        assertTrue(cancelled.cancelled);

        SdkServer.setDetectResult(3);
        session.runDetect();
        RealAuthDialog realName = waitForDialog(RealAuthDialog.class);
        type(realName, R.id.et_name, "Li Lei");
        type(realName, R.id.et_id_card, "110101199001011234");
        click(realName, R.id.btn_submit);
        waitFor(() -> game.loggedOut);
        assertTrue(SdkServer.account("player1").realNameVerified);

        // Reset so that the final wait sees the logout caused by result 1, not the earlier one
        // caused by result 3.
        game.loggedOut = false;
        PluginSDK.getInstance().login(game, game.loginCallback);
        ui.AccountLoginDialog login = waitForDialog(ui.AccountLoginDialog.class);
        // Only the password is typed, because the account field already holds player1, filled in
        // from the last saved account.
        type(login, R.id.et_password, "secret1");
        click(login, R.id.btn_login);
        waitFor(() -> session.userInfo != null);
        SdkServer.setDetectResult(1);
        session.runDetect();
        waitFor(() -> game.loggedOut);
    }

    @Test
    public void channelLoginLogoutPayRoleAndExit() {
        // Replacing the manifest metadata and calling attachBaseContext again makes ChannelManager
        // pick the demo channel before the game starts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData =
                LoginJobsTest.metaData("MEMI_THIRD_SDK_NAME", "demo");
        PluginSDK.getInstance().attachBaseContext(app);
        DemoChannel channel = (DemoChannel) ChannelManager.getInstance().channel;
        ExampleActivity game = startGame();
        waitFor(() -> game.loginResult != null);
        assertEquals(1, channel.loginCount);
        // The activation request carries the channel's user id in its query.
        assertTrue(SdkServer.activations().get(0).get("query").contains("channel_uid=" + channel.channelUid));

        game.pay("order4", "gems", "6.00");
        assertEquals(SessionManager.INSTANCE.userInfo.getUserId(), channel.payUid);
        // An empty role type reaches the channel as enter.
        game.submitRole("", "s1", "Server 1", "r1", "Hero", "1");
        assertEquals("enter", channel.roleState);
        game.exit();
        assertEquals(1, channel.backPressedCount);
        // Exit is passed to the channel's back-press handling, and the SDK's own ExitDialog is not
        // shown.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ExitDialog);
        game.logout();
        waitFor(() -> game.loggedOut);
        assertEquals(1, channel.logoutCount);
    }

    public static void touch(FloatingBall holder, int action, float x, float y) {
        // Uses down time 0 and meta state 0. Calling onTouch directly skips view dispatch, and the
        // event is recycled once it has been handled.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        holder.onTouch(holder.iconView, event);
        event.recycle();
    }

    @Test
    public void floatingBallDragsKeepsOnScreenAndOpensTheAccountPage() {
        ExampleActivity game = loggedInGame();
        FloatingBall holder = FloatingBall.INSTANCE;
        touch(holder, MotionEvent.ACTION_DOWN, 10, 10);
        // 5000 lies past any screen edge, so the saved x equals screenWidth - iconSize, the
        // rightmost position that keeps the icon fully visible.
        touch(holder, MotionEvent.ACTION_MOVE, 5000, 5000);
        touch(holder, MotionEvent.ACTION_UP, 5000, 5000);
        assertEquals(holder.screenWidth - holder.iconSize, PreferenceUtil.getInt(app, FloatingBall.KEY_POSITION_X));
        assertTrue(PreferenceUtil.getBoolean(app, FloatingBall.KEY_POSITION_SAVED));

        // Shrinking the display to 200 by 300 dp and reporting the change moves the ball back
        // inside the new bottom-right corner.
        RuntimeEnvironment.setQualifiers("w200dp-h300dp");
        Configuration config = app.getResources().getConfiguration();
        game.onConfigurationChanged(config);
        android.graphics.Point screen = com.garmetra.plugin.utils.DimensionUtil.getDisplaySize(game);
        assertEquals(screen.x - holder.iconSize, holder.layoutParams.x);
        assertEquals(screen.y - holder.iconSize, holder.layoutParams.y);

        touch(holder, MotionEvent.ACTION_DOWN, 10, 10);
        // A down and an up at the same point with no move counts as a tap, and it opens the
        // account page for the current user.
        touch(holder, MotionEvent.ACTION_UP, 10, 10);
        Intent intent = started(game, AgreementActivity.class);
        assertTrue(intent.getStringExtra("").startsWith(UrlConstants.ACCOUNT_PAGE + SessionManager.INSTANCE.userInfo.getUserId()));
    }

    @Test
    public void deviceIdFromTheBoundServiceLetsInitGoOn() {
        Intent service = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        // A bind for the identifier intent is answered with a binder that reports oaid-42.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service, new ComponentName("com.google.android.gms", "Ids"),
                new IdServiceStandIn("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService", "oaid-42"));
        ExampleActivity game = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        idle(200);
        // After idle(200) the lookup has been tried once. Init then finishes with that id, and the
        // retry count stays under 15.
        assertEquals(1, PluginSDK.getInstance().oaidRetryCount);
        ParamsUtil.init(app);
        waitFor(() -> game.initResult != null);
        assertEquals("oaid-42", ParamsUtil.getOaid());
        assertTrue(PluginSDK.getInstance().oaidRetryCount < 15);
    }
}
