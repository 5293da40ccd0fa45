/*
 * Shows a level-information page for the signed-in user in a JavaScript-enabled WebView. onCreate
 * prepares a progress dialog and reads the optional url extra. loadInfo then picks the page
 * address, loads it, keeps followed links inside the same WebView and shows the dialog until
 * progress reaches 100. onDestroy dismisses the dialog.
 */
package com.galvito.pilaipiwang.ui.activity.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belreren.dialog.ExProgressDialog;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

public class StoreLevelInfoActivity extends BaseActivity {

    private static final String URL_CODE = "url";

    private ExProgressDialog mDialog;
    private WebView mWebView;

    /**
     * It stays empty unless the launch intent carries a url extra, and only a non-empty value
     * overrides the built address.
     */
    private String webUrl = "";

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
        webUrl = getIntent().getStringExtra(URL_CODE);
        loadInfo();
    }

    @Override
    protected void onDestroy() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    public static Intent getIntent(Context context,String url) {
        Intent intent = new Intent(context, StoreLevelInfoActivity.class);
        intent.putExtra(URL_CODE, url);
        return intent;
    }

    private void loadInfo() {
        User user = AccountManager.getInstance().getUser();

        // With no signed-in user nothing loads and the dialog is never shown, even when a url
        // extra was passed, because this check comes first.
        if (user == null) {
            return;
        }

        // For example, with host H, user id 42 and token T the address is
        // H/credit_help/index/42/T.html.
        String webStr = String.format("%s/credit_help/index/%s/%s.html", ApiURLConfig.getHost(),user.getUserId(),user.getToken());

        // A non-empty url extra replaces the built address entirely.
        if (!StringUtil.isEmpty(webUrl)) {
            webStr = webUrl;
        }
        mWebView.loadUrl(webStr);
        JSHookAop.loadUrl(mWebView, webStr);

        this.mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Reloading in the same view and returning true keeps followed links inside this
                // WebView.
                view.loadUrl(url);
                JSHookAop.loadUrl(view, url);

                return true;
            }
        });

        mDialog.show();
        this.mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only a progress of 100 closes the dialog; if loading stalls, the dialog stays
                // until onDestroy.
                if (newProgress == 100) {
                    mDialog.dismiss();
                }
                super.onProgressChanged(view, newProgress);
            }
        });

    }

    private void initTopBar() {
        Topbar.createTopbar(this,"等级信息");
    }
}
