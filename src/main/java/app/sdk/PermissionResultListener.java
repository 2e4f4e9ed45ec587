/*
 * Receives the user's choice from PermissionDialog. Cancelling resumes the pending login with the
 * response, account, password and register flag saved on the sdk. Entering records in preferences
 * which permissions were asked for, then requests the given permission array.
 */
package app.sdk;

import android.Manifest;

import com.garmetra.plugin.PluginSDK;
import com.garmetra.plugin.ui.PermissionDialog;
import com.garmetra.sdk.and.base.util.PreferenceUtil;

import java.util.ArrayList;

import permission.PermissionHelper;

/**
 * 权限弹窗用户操作回调：点击"进入"后申请权限，点击"取消"跳过权限申请
 */
public final class PermissionResultListener implements PermissionDialog.OnPermissionListener {
    public final PluginSDK sdk;
    public final ArrayList<String> permissions;
    public final String[] requestedPermissions;

    @Override
    public void onCancel() {
        // 取消时不申请权限，直接继续后续流程
        sdk.onLoginSuccess(sdk.pendingResponse, sdk.pendingAccount, sdk.pendingPassword, sdk.pendingRegisterFlag);
    }

    @Override
    public void onEnter() {
        // 用户点击"进入"，标记已请求权限并申请权限
        if (permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
            PreferenceUtil.putBoolean(sdk.activity, "request_device", true);
        }

        if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PreferenceUtil.putBoolean(sdk.activity, "request_write", true);
        }

        PermissionHelper.requestPermissions(sdk.activity, requestedPermissions);
    }

    public PermissionResultListener(PluginSDK sdk, ArrayList<String> permissions, String[] requestedPermissions) {
        this.sdk = sdk;
        this.permissions = permissions;
        this.requestedPermissions = requestedPermissions;
    }
}
