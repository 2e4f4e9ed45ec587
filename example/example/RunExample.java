/*
 * Runs the sample game end to end under Robolectric. It starts SdkServer and builds
 * ExampleActivity through its full setup lifecycle, which triggers init and then login. It then
 * waits first for PluginSDK's initSucceeded flag and next for a showing AccountLoginDialog to be
 * the latest dialog. Both waits go through waitFor, which pumps the main looper so that results
 * arriving from network threads get delivered.
 */
package example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.garmetra.plugin.PluginSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;
import ui.AccountLoginDialog;

/**
 * 运行示例游戏：启动替身服务端，打开游戏界面，等到初始化成功、账号登录弹窗出现
 * (名字不以Test结尾，普通测试不会运行它)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class RunExample {

    @Test
    public void run() throws InterruptedException {
        SdkServer.start();
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // Init is awaited first because the login dialog can only appear after init succeeds and
        // login starts.
        waitFor(() -> PluginSDK.getInstance().initSucceeded);
        System.out.println("[runner] init succeeded: " + activity.initResult);
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof AccountLoginDialog && dialog.isShowing();
        });
        System.out.println("[runner] account login dialog showing: " + ShadowDialog.getLatestDialog().getClass().getName());
    }

    // 主线程队列空转(推进200ms虚拟时间，插件的重试是延时任务)，等网络线程应答，最多约10秒
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses wall-clock time while idleFor advances virtual time. Each pass moves
        // the looper 200 ms ahead and sleeps 20 ms of real time, so at most about 500 passes fit
        // in 10 seconds.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        // Checks once more, so a condition that turns true on the final pass still passes. The
        // assertion fails with "timed out" only if the condition is still false.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
