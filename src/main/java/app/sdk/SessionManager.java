/*
 * Keeps the logged-in user's session checked against the server. runDetect posts the user id to
 * the detect endpoint and reschedules itself every delaySeconds from ConfigStore. A nonzero result
 * goes to handleDetectResult, which may log out, show dialogs, stop polling and start a bind-phone
 * check. The status field and the channel init error decide whether those dialogs apply. One
 * singleton and one Handler are shared, so cancelDetect stops every pending detect run.
 */
package app.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.garmetra.plugin.PluginSDK;
import com.garmetra.plugin.bean.HttpResponse;
import com.garmetra.plugin.bean.UserInfo;
import com.garmetra.plugin.constants.UrlConstants;
import com.garmetra.plugin.utils.HttpUtil;
import com.garmetra.plugin.utils.LogUtil;

import java.io.IOException;
import java.util.HashMap;

import account.NoticeDialog;
import account.RealAuthDialog;
import channel.ChannelManager;
import config.ConfigStore;

/**
 * 会话管理器：定时检测账号状态，处理绑定手机号检查
 */
public final class SessionManager {
    public static final SessionManager INSTANCE = new SessionManager();
    public UserInfo userInfo;
    /**
     * Status code set by DetectCallback. Only the value 1 enables the dialog cases through
     * needsBindPhone.
     */
    public int status;
    public final Handler handler = new Handler();
    public final Runnable detectTask = new Runnable() {
        @Override
        public void run() {
            runDetect();
        }
    };
    /**
     * Set before the bind-phone request is posted, so repeated calls return early instead of
     * sending duplicate requests.
     */
    public boolean bindChecking;
    public boolean dialogShown;

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void checkBindPhone() {
        String initError = ChannelManager.getInstance().initError;
        // Skipped when the channel reported an init error, when ConfigStore does not require a
        // bound phone, or while a check is already running.
        if (!TextUtils.isEmpty(initError)) {
            return;
        }
        boolean bindPhoneRequired = ConfigStore.INSTANCE.bindPhoneRequired;
        if (!bindPhoneRequired) {
            return;
        }
        if (bindChecking) {
            return;
        }

        bindChecking = true;
        Activity activity = PluginSDK.getInstance().activity;
        UserInfo userInfo = INSTANCE.userInfo;
        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecoder.decode("", ""), userInfo.getUserId());
        params.put(StringDecoder.decode("", ""), userInfo.getSdkToken());
        HttpUtil.getInstance().post(UrlConstants.IS_BIND_PHONE, params, new BindPhoneCallback(activity));
    }

    public void cancelDetect() {
        // Passing null removes every pending callback and message on this handler, including the
        // scheduled detectTask.
        handler.removeCallbacksAndMessages(null);
    }

    public void handleDetectResult(int result, String message) {
        PluginSDK sdk = PluginSDK.getInstance();
        Activity activity = sdk.activity;
        boolean needsBind = INSTANCE.needsBindPhone();
        // Result 1 always shows the message and logs out. Results 2 to 4 act only when
        // needsBindPhone is true. Other values do nothing in this switch.
        switch (result) {
            case 1:
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                sdk.logoutChannelOrDefault();
                break;
            case 2:
                if (needsBind) {
                    RealAuthDialog dialog = new RealAuthDialog(activity);
                    dialog.show();
                    // The bind-phone check waits until the real-name dialog closes, however it is
                    // closed.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            checkBindPhone();
                        }
                    });
                }
                break;
            case 3:
                if (needsBind) {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    // Polling stops first. If the dialog closes without being cancelled, the user
                    // is logged out; otherwise polling restarts and the bind-phone check runs.
                    cancelDetect();
                    final RealAuthDialog realAuthDialog = new RealAuthDialog(activity);
                    realAuthDialog.show();
                    realAuthDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (!realAuthDialog.cancelled) {
                                PluginSDK.getInstance().logoutChannelOrDefault();
                            } else {
                                scheduleDetect();
                                checkBindPhone();
                            }
                        }
                    });
                }
                break;
            case 4:
                if (needsBind) {
                    cancelDetect();
                    NoticeDialog noticeDialog = new NoticeDialog(activity);
                    noticeDialog.show();
                    noticeDialog.messageView.setText(message);
                }
                break;
        }
        // 未弹出处理弹窗时，继续检查手机号绑定
        if (!dialogShown) {
            // For example, result 2 with needsBind true skips this line because the dismiss
            // listener runs the check. Result 2 with needsBind false checks straight away.
            if (result == 0 || !needsBind) {
                checkBindPhone();
            }
        }
    }

    public boolean needsBindPhone() {
        // A nonempty channel init error turns off every dialog case, whatever the status is.
        return status == 1 && TextUtils.isEmpty(ChannelManager.getInstance().initError);
    }

    public void runDetect() {
        if (userInfo == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecoder.decode("", ""), userInfo.getUserId());
        HttpUtil.getInstance().post(UrlConstants.DETECT, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                if (userInfo == null) {
                    return;
                }
                if (response.isSuccess()) {
                    // A result of 0 is ignored here, and unlike DetectCallback this reply does not
                    // update status.
                    int result = response.getData().optInt(StringDecoder.decode("", ""));
                    if (result != 0) {
                        handleDetectResult(result, response.getMessage());
                    }
                    return;
                }
                LogUtil.logE(StringDecoder.decode("", "") + response.getMessage());
            }

            @Override
            public void onFailure(IOException exception) {
                exception.printStackTrace();
            }
        });
        // Rescheduled right after posting, without waiting for the reply, so polls keep a fixed
        // period even when requests are slow or fail.
        scheduleDetect();
    }

    public void scheduleDetect() {
        int delaySeconds = ConfigStore.INSTANCE.delaySeconds;
        // A delay of 0, including a missing config value, turns off periodic detection. For
        // example, 30 seconds becomes a 30000 ms delay.
        if (delaySeconds == 0) {
            return;
        }
        long delayMillis = delaySeconds * 1000L;
        handler.postDelayed(detectTask, delayMillis);
    }
}
