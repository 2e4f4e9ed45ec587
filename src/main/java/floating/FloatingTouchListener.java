/*
 * On click, opens the account page through AgreementActivity with the session user's ID and SDK
 * token appended to the URL; with no user in SessionManager the click is ignored.
 */
package floating;

import android.view.View;

import com.garmetra.plugin.bean.UserInfo;
import com.garmetra.plugin.constants.UrlConstants;

import agreement.AgreementActivity;
import app.sdk.SessionManager;

/**
 * 点击悬浮球：打开玩家的账号页面
 */
public final class FloatingTouchListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        UserInfo userInfo = SessionManager.INSTANCE.userInfo;
        if (userInfo == null) {
            return;
        }
        AgreementActivity.start(v.getContext(), UrlConstants.ACCOUNT_PAGE + userInfo.getUserId() + "&token=" + userInfo.getSdkToken());
    }
}
