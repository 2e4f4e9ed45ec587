/*
 * Activity base class that exposes itself as that, so plugin page code can reach its host Activity
 * through one field.
 */
package base;

import android.app.Activity;

/**
 * 插件页面基类：that为插件页面所在的Activity，此处即自身
 */
public class BasePluginActivity extends Activity {
    public final Activity that = this;
}
