/*
 * Opens the page whose URL arrives in the intent extra in a WebView with JavaScript enabled,
 * keeping a progress dialog up until loading reaches 100 and putting the page's title in the top
 * bar. Links the page follows load in the same view, and page script can open the goods, store and
 * trading-area screens through a bridge object registered on the WebView.
 */
package com.galvito.pilaipiwang.ui.activity.newstyle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belreren.dialog.ExProgressDialog;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.util.StringUtil;

public class ActivityDetailActivity extends BaseActivity {
    private static final String WEB_URL = "web_url"; // 链接地址
    private String mUrl = "";
    ExProgressDialog mDialog;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_detail);
        mUrl = getIntent().getStringExtra(WEB_URL);
        // When StringUtil.isEmpty reports the URL empty the screen closes, and the return keeps
        // initWeb from running on a finishing activity.
        if (StringUtil.isEmpty(mUrl)) {
            finish();
            return;
        }
        initWeb();

    }

    private void initWeb() {
        mWebView = (WebView) findViewById(R.id.activity_web);
        mWebView.setVisibility(WebView.VISIBLE);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("加载中...");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                getTopBar().setCenterContent(title, true);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress reaches 100 when loading completes, so the dialog shown in initWeb
                // stays up until then.
                if (newProgress == 100) {
                    mDialog.dismiss();
                }
                super.onProgressChanged(view, newProgress);
            }

        };
        mWebView.setWebChromeClient(wvcc);
        WebViewClient wvc = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                mWebView.loadUrl(url);
                return true;
            }
        };
        mWebView.setWebViewClient(wvc);
        // Only methods marked @JavascriptInterface are reachable from page script, under the name
        // given as the second argument; each builds an intent from the IDs the page passes and
        // starts that screen.
        mWebView.addJavascriptInterface(new Object() {

            @JavascriptInterface
            public void toGoods(String goodsID, String storeID) {
                Intent goodsIntent = GoodsActivity.getIntent(ActivityDetailActivity.this, goodsID, storeID);
                startActivity(goodsIntent);
            }

            @JavascriptInterface
            public void toStore(String storeID) {
                Intent storeIntent = StoreActivity.getIntent(ActivityDetailActivity.this, storeID);
                startActivity(storeIntent);
            }

            @JavascriptInterface
            public void toTradingArea(String tradingAreaID, String tradingAreaIDName) {
                Intent storeIntent = TradingAreaActivity.getIntent(ActivityDetailActivity.this, tradingAreaID, tradingAreaIDName);
                startActivity(storeIntent);
            }

        }, "pilaipiwang");
        mWebView.loadUrl(mUrl);
    }

    /**
     * Builds the launch intent under the same WEB_URL key that onCreate reads.
     */
    public static Intent getIntent(Context context, String url) {
        Intent intent = new Intent(context, ActivityDetailActivity.class);
        intent.putExtra(WEB_URL, url);
        return intent;
    }
}
