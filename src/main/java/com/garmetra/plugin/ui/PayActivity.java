/*
 * Shows the payment page for one order in a WebView and, in the same onCreate, hands the order's
 * PayParams to PayStateChecker to start checking the payment state. The PayParams arrive as a
 * serializable intent extra under EXTRA_PAY_PARAMS.
 */
package com.garmetra.plugin.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garmetra.plugin.R;
import com.garmetra.plugin.constants.UrlConstants;
import com.garmetra.sdk.and.base.bean.PayParams;

import app.sdk.PayStateChecker;
import base.BasePluginActivity;

/**
 * 支付页面：加载订单支付页并轮询支付结果
 */
public final class PayActivity extends BasePluginActivity {

    public static final String EXTRA_PAY_PARAMS = "pay_params";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garmetra_plugin_activity_webview);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The extra must be present, because its cpOrderNum is appended directly to PAY_PAGE to
        // form the URL.
        PayParams params = (PayParams) getIntent().getSerializableExtra(EXTRA_PAY_PARAMS);
        WebView webView = findViewById(R.id.webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.loadUrl(UrlConstants.PAY_PAGE + params.cpOrderNum);
        //开始查询支付结果
        PayStateChecker.INSTANCE.queryPayState(params);
    }
}
