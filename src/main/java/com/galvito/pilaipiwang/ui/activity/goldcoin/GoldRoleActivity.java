/*
 * Shows a rules page in a WebView. The caller builds the launch Intent with getIntent, and
 * onCreate reads the URL back from the same extra key. initWeb then loads that URL while a
 * progress dialog covers the page until loading reports 100.
 */
package com.galvito.pilaipiwang.ui.activity.goldcoin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belreren.dialog.ExProgressDialog;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.lib.utils.StringUtil;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

public class GoldRoleActivity extends BaseActivity {
    private WebView mWebView;
    private String webUrl = "";
    private ExProgressDialog mDialog;
    /**
     * Extra key shared by getIntent and onCreate; the URL only arrives if both use it.
     */
    private static final String URL_CODE = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_pay_info);

        webUrl = getIntent().getStringExtra(URL_CODE);
        // A null or empty URL closes the screen before the web view and dialog are created, so
        // onDestroy must cope with a null mDialog.
        if (StringUtil.isEmpty(webUrl)) {
            finish();
            return;
        }

        Topbar.createTopbar(this, "规则说明");
        initWeb();
    }

    @Override
    protected void onDestroy() {
        if (mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initWeb() {
        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);

        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("加载中...");
        // Outside touches do not close the dialog; it is dismissed when progress reaches 100 or in
        // onDestroy.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        WebChromeClient webChromeClient = new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Called repeatedly while a page loads; only the final value 100 closes the
                // dialog.
                if(newProgress==100){
                    mDialog.dismiss();
                }
                super.onProgressChanged(view, newProgress);
            }
        };
        mWebView.setWebChromeClient(webChromeClient);
        WebViewClient webViewClient = new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String wUrl) {
                mWebView.loadUrl(wUrl);
                JSHookAop.loadUrl(mWebView, wUrl);
                return true;
            }
        };
        //为该查看网页的对象添加WebViewClient对象参数
        mWebView.setWebViewClient(webViewClient);
        mWebView.loadUrl(webUrl);
        JSHookAop.loadUrl(mWebView, webUrl);
    }

    /**
     * Builds the launch Intent; url should be non-empty, because onCreate finishes at once
     * otherwise.
     */
    public static Intent getIntent(Context context, String url) {
        Intent intent = new Intent(context, GoldRoleActivity.class);
        intent.putExtra(GoldRoleActivity.URL_CODE, url);
        return intent;
    }
}
