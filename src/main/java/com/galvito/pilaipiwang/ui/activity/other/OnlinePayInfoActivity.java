/*
 * Shows a fixed payment help page in a JavaScript-enabled WebView and covers it with a progress
 * dialog until loading reaches 100 percent. loadInfo starts the load, then attaches a client that
 * opens followed links in the same WebView and a chrome client that dismisses the dialog.
 * onDestroy dismisses the dialog too, covering a page that never finished.
 */
package com.galvito.pilaipiwang.ui.activity.other;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belreren.dialog.ExProgressDialog;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

public class OnlinePayInfoActivity extends BaseActivity {

    private ExProgressDialog mDialog;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_pay_info);

        this.mWebView = findViewById(R.id.web_view);
        WebSettings settings = this.mWebView.getSettings();
        settings.setJavaScriptEnabled(true);

        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("加载中...");
        mDialog.setCanceledOnTouchOutside(false);

        initTopBar();
        loadInfo();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed even if progress never reached 100 before the screen closed.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }



    private void loadInfo() {

        String webStr = "http://wap.shop.example/pay_help.html";
        mWebView.loadUrl(webStr);
        JSHookAop.loadUrl(mWebView, webStr);

        this.mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Reloading in the same view and returning true keeps link navigation inside this
                // screen.
                view.loadUrl(url);
                JSHookAop.loadUrl(view, url);

                return true;
            }
        });

        mDialog.show();
        this.mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only a progress of 100 closes the dialog; lower values leave it showing.
                if (newProgress == 100) {
                    mDialog.dismiss();
                }
                super.onProgressChanged(view, newProgress);
            }
        });

    }

    private void initTopBar() {
        Topbar.createTopbar(this,"在线支付介绍");
    }
}
