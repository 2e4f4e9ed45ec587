/*
 * Passes the given permissions to Activity.requestPermissions with the fixed code 1010, so the
 * results reach that activity's onRequestPermissionsResult.
 */
package permission;

import android.app.Activity;

/**
 * 申请权限，结果由PluginSDK.onRequestPermissionResult按请求码1010处理
 */
public final class PermissionHelper {
    public static final int REQUEST_CODE = 1010;

    public static void requestPermissions(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, REQUEST_CODE);
    }
}
