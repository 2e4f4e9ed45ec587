/*
 * Non-cancelable dialog offering WeChat login, with a link to account login. Tapping the WeChat
 * button asks WeixinServiceProxy for an authorization, and a returned code is passed to
 * PluginSDK.loginByWeixinCode. On a successful response the returned token is stored in
 * preferences under weixin_quick_token before the dialog closes. A failed authorization only shows
 * its message as a toast and leaves the dialog open.
 */
package login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.garmetra.plugin.PluginSDK;
import com.garmetra.plugin.R;
import com.garmetra.plugin.bean.HttpResponse;
import com.garmetra.plugin.weixin.WeixinLoginCallback;
import com.garmetra.sdk.and.base.util.PreferenceUtil;

import base.BaseDialog;
import ui.AccountLoginDialog;
import weixin.WeixinServiceProxy;

/**
 * 微信登录弹窗
 */
public final class WechatLoginDialog extends BaseDialog {

    public WechatLoginDialog(Context context) {
        super(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garmetra_plugin_dialog_wechat_login);
        setCancelable(false);

        findViewById(R.id.btn_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeixinServiceProxy.INSTANCE.login(new WeixinLoginCallback() {
                    @Override
                    public void onSuccess(String code) {
                        // Loading is shown only once a code has arrived, not while WeChat is
                        // authorizing.
                        showLoading();
                        // 登录成功后的流程由PluginSDK继续
                        PluginSDK.getInstance().loginByWeixinCode(code, false, new RequestCallback() {
                            @Override
                            public void onSuccess(HttpResponse response) {
                                // 保存微信快速登录令牌
                                String token = response.getData().optString("token");
                                // If the response data has no token, optString gives an empty
                                // string and that is what gets stored.
                                PreferenceUtil.putString(context, "weixin_quick_token", token);
                                // The dialog closes only after the token has been saved.
                                dismiss();
                            }
                        });
                    }

                    @Override
                    public void onFailed(String msg) {
                        showToast(msg);
                    }
                });
            }
        });

        findViewById(R.id.tv_account_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in the phone dialog, the account dialog appears before this one closes.
                new AccountLoginDialog(context).show();
                dismiss();
            }
        });
    }
}
