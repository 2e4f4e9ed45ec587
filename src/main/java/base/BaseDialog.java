/*
 * Base class for the plugin's dialogs: a titleless Dialog that keeps its Context for toasts and
 * resources. It adds a lazily created ProgressBar as a loading indicator. Subclasses call
 * showLoading before a request and pass a RequestCallback. Both of its handlers hide the loading
 * view first, toast errors, and forward only success responses to onSuccess. sendCode applies this
 * flow to phone verification codes.
 */
package base;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garmetra.plugin.R;
import com.garmetra.plugin.bean.HttpResponse;
import com.garmetra.plugin.constants.UrlConstants;
import com.garmetra.plugin.utils.HttpUtil;

import java.io.IOException;
import java.util.HashMap;

import app.login.SendCodeTimer;
import util.TextFields;

/**
 * 插件弹窗基类：提示和请求中的加载指示
 */
public class BaseDialog extends Dialog {
    public final Context context;
    public ProgressBar loadingView;

    /**
     * 弹窗发出的请求的回调：隐藏加载，失败时提示，成功交给onSuccess
     */
    public abstract class RequestCallback implements HttpUtil.HttpCallback {
        public abstract void onSuccess(HttpResponse response);

        @Override
        public void onResponse(HttpResponse response) {
            hideLoading();
            if (!response.isSuccess()) {
                showToast(response.getMessage());
                return;
            }
            onSuccess(response);
        }

        @Override
        public void onFailure(IOException e) {
            hideLoading();
            // A network failure is shown as the exception's toString, which includes its class
            // name.
            showToast(e.toString());
        }
    }

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
        // requestWindowFeature must run before any content is set, which is why it sits in the
        // constructor, ahead of every subclass onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoading() {
        // Created on first use and then reused, so repeated requests never stack extra progress
        // bars.
        if (loadingView == null) {
            loadingView = new ProgressBar(context);
            addContentView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        // Does nothing if showLoading has never run.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 向输入的手机号发送验证码，成功后开始倒计时
     */
    public void sendCode(EditText phoneInput, final SendCodeTimer countDownTimer) {
        String phone = TextFields.getText(phoneInput);
        if (TextUtils.isEmpty(phone)) {
            showToast(context.getString(R.string.garmetra_plugin_toast_phone_empty));
            return;
        }
        showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        HttpUtil.getInstance().post(UrlConstants.PHONE_LOGIN_CODE, map, new RequestCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // Cancelling before starting restarts the countdown from its full length if an
                // earlier one is still running.
                countDownTimer.cancel();
                countDownTimer.start();
            }
        });
    }
}
