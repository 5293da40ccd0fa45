/*
 * Loads a payment URL, passed in through getIntent, into a WebView with JavaScript on and caching
 * off. The page can close this screen by calling app.javascriptInvoke with "goback".
 */
package com.galvito.pilaipiwang.ui.activity.buyer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

public class XMLoanPayUrlActivity extends BaseActivity {

    private static final String XM_LOAN_PAY_URL = "pay_url";

    private WebView mWebView;
    private String payUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xmloan_pay_url);
        payUrl = getIntent().getStringExtra(XM_LOAN_PAY_URL);
        initWebView();
        // The URL is also handed to the analytics JS bridge hook after the WebView starts loading
        // it.
        mWebView.loadUrl(payUrl);
        JSHookAop.loadUrl(mWebView, payUrl);
    }

    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.xm_loan_pay_web);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(false);
        // Exposes this activity to page scripts under the name "app", which is how
        // javascriptInvoke is reached.
        mWebView.addJavascriptInterface(this, "app");
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Fixing text zoom at 100 keeps page text from scaling with the system font size.
        mWebView.getSettings().setTextZoom(100);
    }

    @JavascriptInterface
    public void javascriptInvoke(String type) {
        // Matching ignores case, so "GoBack" also closes the screen; any other value does nothing.
        if ("goback".equalsIgnoreCase(type)) {
            //关闭当前页面
            finish();
        }
    }

    public static Intent getIntent(Context context, String payUrl) {
        Intent intent = new Intent(context, XMLoanPayUrlActivity.class);
        intent.putExtra(XM_LOAN_PAY_URL, payUrl);
        return intent;
    }
}
