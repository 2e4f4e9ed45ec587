/*
 * Base class for the Robolectric tests, which drive the example game against the loopback
 * SdkServer. Before each test the server is started, and after each test its data is cleared and
 * the plug-in's singletons are reset. The helpers advance the paused main looper and also sleep in
 * real time, so work on other threads and callbacks on the main thread can both finish. startGame
 * and loggedInGame combine these helpers into the usual paths into the game.
 */
package com.garmetra.plugin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.sdk.SessionManager;
import channel.ChannelManager;
import com.garmetra.plugin.event.EventManager;
import com.garmetra.plugin.utils.ParamsUtil;
import config.ConfigStore;
import example.ExampleActivity;
import example.ExampleApplication;
import floating.FloatingBall;
import sdkserver.SdkServer;
import weixin.WeixinServiceProxy;

/** Shared set-up: the stand-in server, the example game that joins the plug-in, and waiting on answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public abstract class SdkTestSupport {
    public Application app;

    @Before
    public void startServer() {
        // SdkServer.start returns at once when a server already exists, so one server stays up
        // across tests and only resetState clears its data.
        SdkServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    // The plug-in keeps its state in singletons: each test leaves them as a new process has them.
    @After
    public void resetState() throws Exception {
        SdkServer.reset();
        // Fields are copied into the existing objects rather than swapping the objects, so every
        // reference to a singleton stays valid. Each class needs a no-argument constructor, or
        // getDeclaredConstructor throws and teardown fails.
        for (Object singleton : new Object[]{PluginSDK.getInstance(), ConfigStore.INSTANCE, SessionManager.INSTANCE,
                ChannelManager.INSTANCE, FloatingBall.INSTANCE, EventManager.INSTANCE, WeixinServiceProxy.INSTANCE}) {
            Constructor<?> constructor = singleton.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            Object fresh = constructor.newInstance();
            for (Field field : singleton.getClass().getDeclaredFields()) {
                // Only fields that are neither static nor final are copied, and only fields
                // declared by the class itself, so inherited fields keep their values.
                if ((field.getModifiers() & (Modifier.STATIC | Modifier.FINAL)) == 0) {
                    field.setAccessible(true);
                    field.set(singleton, field.get(fresh));
                }
            }
        }
        // This static field is outside the reach of the loop above, so it is reset separately.
        ParamsUtil.oaid = "";
    }

    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 15 seconds of real time. Each round advances the looper by 200 ms and
        // then sleeps 10 ms. The final check lets a success on the last round pass and otherwise
        // fails with "timed out".
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            idle(200);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static void idle(long millis) {
        // Advances the paused main looper's clock by millis and runs the tasks that fall due in
        // that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the given seconds pass, giving the requests that they start time to reach the server. */
    public static void settle(int seconds) throws InterruptedException {
        // For example, settle(3) advances the looper by 3 seconds while taking about 300 ms of
        // real time.
        for (int i = 0; i < seconds; i++) {
            idle(1000);
            Thread.sleep(100);
        }
    }

    /** Starts the game, which inits the plug-in and, on success, logs in. */
    public ExampleActivity startGame() {
        return startGame(new Intent(app, ExampleActivity.class));
    }

    public ExampleActivity startGame(Intent intent) {
        ExampleActivity game = Robolectric.buildActivity(ExampleActivity.class, intent).setup().get();
        // Returns on either init outcome, so callers must check which field is set.
        waitFor(() -> game.initResult != null || game.initFailure != null);
        return game;
    }

    public static <T extends Dialog> T waitForDialog(Class<T> type) {
        // A dialog of the same type shown earlier also matches while it is still showing.
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    public static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    public static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    public void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    /** A registered account, logged in through the account login dialog with the device permission granted. */
    public ExampleActivity loggedInGame() {
        // The account exists and the permission is granted before the game starts, because init
        // and the login dialog follow from setup. Only the arrival of a login result is awaited,
        // not whether it succeeded.
        SdkServer.create("player1", "secret1");
        grant(Manifest.permission.READ_PHONE_STATE);
        ExampleActivity game = startGame();
        ui.AccountLoginDialog dialog = waitForDialog(ui.AccountLoginDialog.class);
        type(dialog, R.id.et_account, "player1");
        type(dialog, R.id.et_password, "secret1");
        click(dialog, R.id.btn_login);
        waitFor(() -> game.loginResult != null);
        return game;
    }
}
