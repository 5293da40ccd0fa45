/*
 * Shows a payment page in a WebView and lets that page's script end the payment flow. getIntent
 * puts the page address into an Intent extra, and onCreate reads it back and sets up the WebView
 * and a progress dialog. loadInfo then starts the load and registers the navigation, progress and
 * JavaScript-bridge handlers. Page script calls the bridge methods under the name "pilaipiwang".
 * Each one finishes this screen, and depending on the outcome it closes the related pay screen and
 * its dialog, opens the next screen, updates AccountManager state or broadcasts a success action.
 */
package com.galvito.pilaipiwang.ui.activity.shopcar;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belreren.dialog.ExProgressDialog;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.activity.buyer.PurchasesOrderActivity;
import com.galvito.pilaipiwang.ui.activity.increment.IncrementPayActivity;
import com.galvito.pilaipiwang.ui.activity.increment.RecommendServerActivity;
import com.galvito.pilaipiwang.ui.activity.mine.GiveDepositActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.toast.PPToast;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

public class TenPayActivity extends BaseActivity {

    /**
     * Only payUrl is stored, under PAY_URL_CODE, which is the key onCreate uses to read it back.
     */
    public static Intent getIntent(Context context, String payUrl, String urlStatus) {
        Intent intent = new Intent(context, TenPayActivity.class);
        intent.putExtra(PAY_URL_CODE, payUrl);
        return intent;
    }

    private ExProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_pay_info);
        // If the extra is absent, getStringExtra returns null, which replaces the empty-string
        // default of payUrl.
        payUrl = getIntent().getStringExtra(PAY_URL_CODE);
        mWebView = (WebView) findViewById(R.id.web_view);
        // JavaScript has to be enabled or the page could not call the bridge methods registered in
        // loadInfo.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The dialog is shown in loadInfo and dismissed only when the WebChromeClient reports
        // progress 100.
        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("加载中...");
        mDialog.setCanceledOnTouchOutside(false);
        initTopBar();
        loadInfo();

    }

    private static final String PAY_URL_CODE = "pay_url";
    private static final String PARAM_URL_STATUS = "url_status";

    private String payUrl = "";

    private String urlStatus;

    private WebView mWebView;

    private void loadInfo() {
        // Each loadUrl is paired with JSHookAop.loadUrl on the same view and address, and the
        // redirect handler below repeats that pairing.
        mWebView.loadUrl(payUrl);
        JSHookAop.loadUrl(mWebView,payUrl);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the new address in this view and returning true keeps every navigation
                // inside this WebView instead of passing it to another app.
                view.loadUrl(url);
                JSHookAop.loadUrl(view,url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any SSL error the load is cancelled rather than continued.
                handler.cancel();
            }
        });
        mDialog.show();
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress reports arrive as the page loads, so the dialog stays up until one
                // reports exactly 100.
                if (newProgress == 100) {
                    mDialog.dismiss();
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // Page script reaches these @JavascriptInterface methods as pilaipiwang.rePay(),
        // pilaipiwang.toOrder(type) and so on.
        mWebView.addJavascriptInterface(new Object() {

            //重新支付
            @JavascriptInterface
            public void rePay() {
                finish();
            }

            @JavascriptInterface
            public void toMainPage() {
                finish();
                // This closes the PayActivity screen and dialog, then returns to MainActivity with
                // FLAG_ACTIVITY_CLEAR_TOP so that activities above an existing MainActivity are
                // cleared, and passes page_type 0 as an extra.
                PayActivity.closeAcitivity(TenPayActivity.this);
                PayActivity.closeDialog(TenPayActivity.this);
                Intent intent = new Intent(TenPayActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("page_type", 0);
                startActivity(intent);
            }

            @JavascriptInterface
            public void toRecommend(String type, String id) {
                finish();
                // Unlike toMainPage and toOrder, this path closes the IncrementPayActivity screen
                // and dialog, and then opens RecommendServerActivity with the id and type the page
                // passed.
                IncrementPayActivity.closeAcitivity(TenPayActivity.this);
                IncrementPayActivity.closeDialog(TenPayActivity.this);
                Intent intent = RecommendServerActivity.getIntent(TenPayActivity.this, id, type);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

            @JavascriptInterface
            public void toSellerOrder() {
                finish();
                IncrementPayActivity.closeAcitivity(TenPayActivity.this);
                IncrementPayActivity.closeDialog(TenPayActivity.this);
            }

            @JavascriptInterface
            public void closeDecoration() {
                PPToast.show("支付成功");
                // 支付成功的广播
                Intent intent = new Intent("com.pipi.action.pay.success");
                sendBroadcast(intent);

                // After the success broadcast is sent, the current pay type is reset to -1 before
                // the increment pay screen and dialog are closed.
                AccountManager.getInstance().setCurrentPayType(-1);
                IncrementPayActivity.closeAcitivity(TenPayActivity.this);
                IncrementPayActivity.closeDialog(TenPayActivity.this);
                finish();
            }

            @JavascriptInterface
            public void toOrder(int orderType) {
                finish();

                PayActivity.closeAcitivity(TenPayActivity.this);
                PayActivity.closeDialog(TenPayActivity.this);
                Intent intent = PurchasesOrderActivity.getIntent(TenPayActivity.this, orderType);
                startActivity(intent);
            }

            @JavascriptInterface
            public void toSeller() {
                GiveDepositActivity.isGiveDeposit = false;
                PPToast.show("缴纳保证金成功，请等待开店审核");
                Intent intent = MainActivity.getIntentByType(TenPayActivity.this, MainActivity.FRAGMENT_MINE);
                // The user state and store flag are set only when getInstance returns non-null,
                // and the intent is started either way.
                if (AccountManager.getInstance() != null) {
                    AccountManager.getInstance().setCurrentUserState(1);
                    AccountManager.getInstance().setOpenStore(true);
                }
                // With CLEAR_TOP and SINGLE_TOP together, an existing MainActivity receives this
                // intent through onNewIntent instead of being recreated.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        }, "pilaipiwang");
    }

    private void initTopBar() {
        Topbar.createTopbar(this, "批批支付");
    }
}
