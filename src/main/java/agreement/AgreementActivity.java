/*
 * Shows a web page inside a plugin activity. start puts a URL into a plugin intent and launches it
 * through the plugin manager. onCreate reads that extra back and, when it is empty, builds a
 * fallback from a base address plus the game id. It then loads the URL in a WebView with
 * JavaScript and DOM storage turned on, and the back button just finishes the activity.
 */
package agreement;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garmetra.plugin.R;
import com.garmetra.plugin.constants.UrlConstants;
import com.garmetra.plugin.utils.LogUtil;
import com.garmetra.plugin.utils.ParamsUtil;
import com.garmetra.sdk.dynamic.internal.DLIntent;
import com.garmetra.sdk.dynamic.internal.DLPluginManager;

import app.sdk.StringDecoder;
import base.BasePluginActivity;

public final class AgreementActivity extends BasePluginActivity {

    /**
     * Extra key shared by start and onCreate; both sides must use this same constant or the URL is
     * lost and the fallback is used.
     */
    public static final String extraUrl = StringDecoder.decode("","");

    public static void start(Context context, String url) {
        DLIntent intent = new DLIntent(AgreementActivity.class);
        intent.putExtra(extraUrl, url);
        DLPluginManager.getInstance().startPluginActivity(context, intent);
    }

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
        String url = getIntent().getStringExtra(extraUrl);
        // TextUtils.isEmpty treats a missing extra (null) and an empty string alike, so either one
        // falls back to the agreement address with the game id appended.
        if (TextUtils.isEmpty(url)) {
            url = UrlConstants.AGREEMENT_URL + ParamsUtil.getGameId(that);
        }
        LogUtil.logD(StringDecoder.decode("","") + url);
        WebView webView = findViewById(R.id.webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.loadUrl(url);
    }
}
