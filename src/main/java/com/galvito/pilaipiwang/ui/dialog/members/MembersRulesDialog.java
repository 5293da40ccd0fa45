/*
 * Shows a web page, given by URL, inside a dialog with a dismiss label. initView enables
 * JavaScript, sets mixed-content handling, installs a chrome client and a client that keeps every
 * link inside the same WebView, and then loads the URL. Every load, the first one or a followed
 * link, is also passed to JSHookAop.loadUrl with the same view and URL.
 */
package com.galvito.pilaipiwang.ui.dialog.members;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

public class MembersRulesDialog extends BaseDialog {
    private WebView mWeb;
    public MembersRulesDialog(Context context,final String url) {
        super(context, R.style.myDialogTheme2);
        initView(url);
    }

    private void initView(String url){
        mWeb =  findViewById(R.id.web_dialog_members_rules);
        WebSettings settings = mWeb.getSettings();
        settings.setJavaScriptEnabled(true);// 设置支持JS
        // setMixedContentMode exists only from API 21, hence the version check; the setting stops
        // an HTTPS page from loading HTTP scripts, while its HTTP images still load, as in
        // MembersRulesActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The chrome client only forwards progress changes to the default implementation.
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        };
        mWeb.setWebChromeClient(webChromeClient);
        // Returning true tells the WebView the link has been handled, which this client does by
        // loading it into mWeb itself, so navigation stays inside the dialog.
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebView webView = mWeb;
                webView.loadUrl(url);
                JSHookAop.loadUrl(webView, url);
                return true;
            }
        };
        mWeb.setWebViewClient(webViewClient);
        WebView webView = mWeb;
        webView.loadUrl(url);
        JSHookAop.loadUrl(webView, url);
        // The dismiss label closes the dialog, then reports the tap to the click tracker.
        findViewById(R.id.tv_dialog_members_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getContentView(int type) {
        return R.layout.dialog_members_rules_layout;
    }

    @Override
    public boolean isBottomShow() {
        return false;
    }
}
