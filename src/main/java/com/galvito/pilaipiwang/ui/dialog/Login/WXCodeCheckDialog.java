/*
 * Shows a web page inside a dialog and lets the page's script send back one string. The page calls
 * jsBridge.getData, which toasts the string, logs it and then closes the dialog. The constructor
 * sets up the WebView so that every navigation is loaded again inside the same view.
 */
package com.galvito.pilaipiwang.ui.dialog.Login;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.toast.PPToast;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

public class WXCodeCheckDialog extends BaseDialog {
    private WebView webview;
    private WebSettings webSettings;

    public class JsBridge {
        @JavascriptInterface
        public void getData(String str) {
            PPToast.show(str);
            PPLog.d("验证码数据", str);
            WXCodeCheckDialog.this.dismiss();
        }
    }

    public int getContentView(int i) {
        return R.layout.dialog_code_check_web;
    }

    public boolean isBottomShow() {
        return false;
    }

    public WXCodeCheckDialog(Context context) {
        super(context, R.style.defaultDialogTheme);
        this.webview = (WebView) findViewById(R.id.webview);
        this.webSettings = this.webview.getSettings();
        this.webSettings.setUseWideViewPort(true);
        this.webSettings.setLoadWithOverviewMode(true);
        // No cache, so every open fetches the page fresh.
        this.webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Each navigation is loaded in this same WebView and also passed to JSHookAop.loadUrl.
        // Returning true tells WebView that the app has handled the URL itself.
        this.webview.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                webView.loadUrl(str);
                JSHookAop.loadUrl(webView, str);
                return true;
            }
        });
        this.webSettings.setJavaScriptEnabled(true);
        // The registered name has to match what the page script calls, so getData is reached as
        // jsBridge.getData(...).
        this.webview.addJavascriptInterface(new JsBridge(), "jsBridge");
    }
}
