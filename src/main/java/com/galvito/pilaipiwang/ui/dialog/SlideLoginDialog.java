/*
 * Shows a verification page from a given URL in a WebView sized to the screen, and passes its
 * result on to an OnVerifyCodeListener. The constructor sizes the view and calls initWeb, which
 * starts loading the URL at once. Full load is reported as loadEnd when progress reaches 100. The
 * page's call to pilaipiwang.toVerifyCode is forwarded as toVerifyCode and closes the dialog. Call
 * setListener right after constructing, because a null listener silently drops both callbacks.
 */
package com.galvito.pilaipiwang.ui.dialog;

import android.content.Context;
import android.graphics.Point;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

public class SlideLoginDialog extends BaseDialog {
    private OnVerifyCodeListener mListener;
    private WebView mWebView;
    private String url;

    public interface OnVerifyCodeListener {
        void loadEnd();

        void toVerifyCode(String str);
    }

    public int getContentView(int i) {
        return R.layout.dialog_slide_login_layout;
    }

    public boolean isBottomShow() {
        return false;
    }

    public SlideLoginDialog(Context context, String url) {
        super(context, R.style.defaultDialogTheme);
        this.mWebView = (WebView) findViewById(R.id.web_view);
        this.url = url;
        // The cast requires the WebView's parent to be a RelativeLayout. Width is 90% of the
        // screen width, and height keeps a 54:32 ratio plus 38dp. For example, a 1080px-wide
        // screen gives a width of 972px and a height of 972*32/54 = 576px plus 38dp.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.mWebView.getLayoutParams();
        Point displaySize = DeviceUtil.getDisplaySize(context);
        layoutParams.width = (int) (displaySize.x * 0.9);
        layoutParams.height = (layoutParams.width * 32) / 54;
        layoutParams.height += DeviceUtil.dipToPx(context, 38.0f);
        this.mWebView.setLayoutParams(layoutParams);
        initWeb();
    }

    public void setListener(OnVerifyCodeListener onVerifyCodeListener) {
        this.mListener = onVerifyCodeListener;
    }

    private void initWeb() {
        WebSettings settings = this.mWebView.getSettings();
        settings.setLoadWithOverviewMode(true);
        this.mWebView.setHorizontalScrollBarEnabled(false);
        this.mWebView.setVerticalScrollBarEnabled(false);
        settings.setJavaScriptEnabled(true);
        this.mWebView.setWebChromeClient(new WebChromeClient() {
            public void onReceivedTitle(WebView webView, String str) {
                super.onReceivedTitle(webView, str);
            }

            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                // Reports loadEnd whenever progress reaches 100, which can happen more than once
                // if the page navigates again.
                if (i == 100 && SlideLoginDialog.this.mListener != null) {
                    SlideLoginDialog.this.mListener.loadEnd();
                }
            }
        });
        // Anonymous bridge registered as pilaipiwang. With no listener set, the call is ignored
        // and the dialog stays open.
        this.mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void toVerifyCode(String str) {
                if (SlideLoginDialog.this.mListener != null) {
                    SlideLoginDialog.this.mListener.toVerifyCode(str);
                    SlideLoginDialog.this.dismiss();
                }
            }
        }, "pilaipiwang");
        // JavaScript and the bridge are set up before this first load, so the page can see
        // pilaipiwang. The URL is also passed to JSHookAop.loadUrl.
        WebView webView = this.mWebView;
        String str = this.url;
        webView.loadUrl(str);
        JSHookAop.loadUrl(webView, str);
    }
}
