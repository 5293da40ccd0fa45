/*
 * Shows a member-rules web page: onCreate sets a title on the top bar, reads the page address from
 * the launching Intent under the WEB_URL key, configures a WebView with JavaScript enabled, and
 * loads that address. Links clicked inside the page stay in the same WebView, and each load is
 * also passed to JSHookAop.loadUrl.
 */
package com.galvito.pilaipiwang.ui.activity.members;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

public class MembersRulesActivity extends BaseActivity {
    /**
     * Key under which callers must put the page address in the Intent that starts this activity.
     */
    public static String WEB_URL="web_url";
    private WebView mWeb;
    private String webUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members_rules);

        Topbar topbar= (Topbar) findViewById(R.id.topbar_members_rules);
        topbar.setCenterContent("会员规则");

        Intent intent=getIntent();
        webUrl=intent.getStringExtra(WEB_URL);

        mWeb= (WebView) findViewById(R.id.web_members_rules);
        WebSettings webSettings=mWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);//js交互

        // setMixedContentMode exists only from API 21, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        WebChromeClient webChromeClient=new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        };
        mWeb.setWebChromeClient(webChromeClient);

        WebViewClient webViewClient=new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                mWeb.loadUrl(url);
                JSHookAop.loadUrl(mWeb,url);
                // Returning true after loading the link here keeps navigation inside this WebView
                // instead of letting the system hand the URL to another app.
                return true;
            }
        };
        mWeb.setWebViewClient(webViewClient);

        mWeb.loadUrl(webUrl);
        JSHookAop.loadUrl(mWeb,webUrl);
    }
}
