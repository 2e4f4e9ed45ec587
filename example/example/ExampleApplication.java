/*
 * Forwards the application's two earliest lifecycle hooks to PluginSDK: first attachBaseContext,
 * which runs before onCreate, then onCreate. Each is forwarded after the framework's super call.
 */
package example;

import android.app.Application;
import android.content.Context;

import com.garmetra.plugin.PluginSDK;

/**
 * 示例游戏的Application：把生命周期转发给插件
 */
public class ExampleApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Passes this Application, not the base Context it received.
        PluginSDK.getInstance().attachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PluginSDK.getInstance().applicationOnCreate(this);
    }
}
