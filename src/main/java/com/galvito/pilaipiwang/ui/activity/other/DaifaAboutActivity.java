/*
 * Shows a fixed web page about the drop-shipping service in a WebView with JavaScript on, under a
 * fixed top-bar title. loadInfo starts the load, keeps link clicks inside the same WebView, and
 * shows a progress dialog until page progress reaches 100.
 */
package com.galvito.pilaipiwang.ui.activity.other;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.ui.activity.BaseActivity;
import com.galvito.pilaipiwang.R;

/**
 * 代发货服务详情
 */
public class DaifaAboutActivity extends BaseActivity {

    private ExProgressDialog mDialog;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_pay_info);
        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);

        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("加载中...");
        mDialog.setCanceledOnTouchOutside(false);

        initTopBar();
        loadInfo();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a dialog that is still showing from outliving the activity's
        // window.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    private void loadInfo() {
        String url = "http://wap.wholesale.example/app_page/agent.html";
        mWebView.loadUrl(url);
        // Loading the link in the same view and returning true keeps navigation inside this
        // WebView rather than handing it to another app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Touching outside does not close the dialog; onProgressChanged dismisses it once progress
        // reaches 100.
        mDialog.show();
        mWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                if (progress == 100) {
                    mDialog.dismiss();
                }
                super.onProgressChanged(view, progress);
            }
        });
    }

    private void initTopBar() {
        getTopBar().setCenterContent("优选代发货服务", true);
    }
}
