/*
 * Processes a detection reply for SessionManager. On success, and only while a user is set, it
 * stores the returned integer as the session status. It then lets handleDetectResult act on the
 * user's stored opt code and result message.
 */
package app.sdk;

import com.garmetra.plugin.bean.HttpResponse;
import com.garmetra.plugin.utils.HttpUtil;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 检测回调：更新会话状态，并按用户信息中的结果进行处理
 */
public final class DetectCallback implements HttpUtil.HttpCallback {
    public final SessionManager session;

    @Override
    public void onResponse(HttpResponse response) {
        if (!response.isSuccess() || session.userInfo == null) {
            return;
        }
        JSONObject data = response.getData();
        // Status must be set first, because handleDetectResult reads it through needsBindPhone.
        session.status = data.optInt(StringDecoder.decode("", ""));
        session.handleDetectResult(session.userInfo.getOpt(), session.userInfo.getResultMessage());

    }

    public DetectCallback(SessionManager sessionManager) {
        this.session = sessionManager;
    }

    @Override
    public void onFailure(IOException throwable) {
    }
}
