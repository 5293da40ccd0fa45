/*
 * Shows a signing agreement in a WebView and, once the user taps the sign button, requests a
 * signed document for the current store and hands it to WebSignActivity. The page URL comes from
 * the launching Intent as a format string that is filled with the logged-in user's id and token.
 * Two flags tie the flow together. isRuning tracks whether the activity is in the foreground.
 * loadInfoOver is set the first time the page reaches 100% progress while running, and it gates
 * the sign click. On a successful response carrying data under the command key, the activity
 * finishes and starts WebSignActivity with the order id and pay flag it was launched with.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.seller.HtmlToPdf;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.seller.sign.WebSignActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.util.HashMap;

public class StoreSignActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys shared by the static getIntent factories and onCreate, which reads them
     * back.
     */
    private static final String PARAM_CHECK_STORE_SIGN_URL = "check_store_sign_url";
    private static final String PARAM_SIGN_TYPE = "sign_type";
    private static final String PARAM_ORDER_ID = "order_id";
    private static final String PARAM_NEND_TO_PAY = "need_pay";

    private Topbar mTopbar;
    private WebView mWebView;
    private ExProgressDialog mDialog;
    private String urlSign;
    private String orderId;
    private boolean needPay;
    private int signType;
    /**
     * True only between onResume and onPause, so progress callbacks that arrive while the activity
     * is not in front leave the dialog and loadInfoOver alone.
     */
    private boolean isRuning;
    /**
     * Set to true at most once, when the page is known to be fully loaded; until then onClick does
     * nothing.
     */
    private boolean loadInfoOver;
    private OkGoRequestUtil requestUtil = new OkGoRequestUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_sign);

        mTopbar = findViewById(com.sydato.app.biz.store.R.id.topbar);
        mWebView = findViewById(R.id.web_view);

        findViewById(R.id.tv_sign).setOnClickListener(this);

        mTopbar.setCenterContent("协议详情");
        mTopbar.setBackgroundResource(R.drawable.bg_white_topbar);

        Intent intent = getIntent();
        urlSign = intent.getStringExtra(PARAM_CHECK_STORE_SIGN_URL);
        // The one-argument getIntent never writes these extras, so signType falls back to 0,
        // needPay to false, and orderId stays null.
        signType = intent.getIntExtra(PARAM_SIGN_TYPE, 0);
        needPay = intent.getBooleanExtra(PARAM_NEND_TO_PAY, false);
        if (intent.hasExtra(PARAM_ORDER_ID)) orderId = intent.getStringExtra(PARAM_ORDER_ID);

        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("加载中...");

        // loadUrl runs before initWebView attaches the WebChromeClient, and the dialog is shown
        // before the first progress callback can arrive.
        loadUrl();
        initWebView();
    }

    /**
     * Short form for callers with no order: the sign request then sends sign_type 0 and no
     * order_id, and WebSignActivity receives needPay false.
     */
    public static Intent getIntent(Context context, String urlSign) {
        Intent intent = new Intent(context, StoreSignActivity.class);
        intent.putExtra(PARAM_CHECK_STORE_SIGN_URL, urlSign);
        return intent;
    }

    public static Intent getIntent(Context context, String urlSign, int signType, String orderId, boolean needPay) {
        Intent intent = new Intent(context, StoreSignActivity.class);
        intent.putExtra(PARAM_CHECK_STORE_SIGN_URL, urlSign);
        intent.putExtra(PARAM_SIGN_TYPE, signType);
        intent.putExtra(PARAM_ORDER_ID, orderId);
        intent.putExtra(PARAM_NEND_TO_PAY, needPay);
        return intent;
    }


    private void initWebView() {
        final WebSettings webSettings = mWebView.getSettings();

        // setMixedContentMode exists only from API 21, so older devices keep the WebView default.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setJavaScriptEnabled(true);
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only a full load seen while the activity is resumed counts; onResume repeats the
                // same check for loads that finished while isRuning was still false, such as
                // before the first onResume.
                if (newProgress == 100 && isRuning) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    loadInfoOver = true;
                }
                super.onProgressChanged(view, newProgress);
            }
        };
        mWebView.setWebChromeClient(webChromeClient);

    }

    private void loadUrl() {
        User user = AccountManager.getInstance().getUser();
        if (!TextUtils.isEmpty(urlSign)) {
            // urlSign is used as a format string whose first two placeholders take the user id and
            // then the token; for example "%s/%s" with id 7 and token "t" gives "7/t". If urlSign
            // is empty nothing loads, the dialog stays hidden, and the sign button never becomes
            // active.
            String loadUrl = String.format(urlSign, user.getUserId(), user.getToken());
            mDialog.show();
            mWebView.loadUrl(loadUrl);
            // Passes the same URL to the Sensors Analytics JS bridge hook so its tracking sees the
            // page load.
            JSHookAop.loadUrl(mWebView, loadUrl);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRuning = true;
        if (mWebView != null) {
            mWebView.resumeTimers();
            mWebView.onResume();
            // Catches a page that hit 100% while onProgressChanged was ignoring it, so the dialog
            // does not stay up forever.
            if (!loadInfoOver && mDialog != null && mDialog.isShowing() && mWebView.getProgress() == 100) {
                mDialog.dismiss();
                loadInfoOver = true;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRuning = false;
        if (mWebView != null) {
            mWebView.onPause();
            // pauseTimers is process-wide in WebView, so it is paired with resumeTimers in
            // onResume to restart JavaScript timers.
            mWebView.pauseTimers();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRuning = false;
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps before the page has fully loaded are dropped, but the click is still reported to
        // analytics.
        if (loadInfoOver) {
            loadData();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void loadData() {
        User user = AccountManager.getInstance().getUser();

        MapServerValue mapServerValue = new MapServerValue();

        ServerValue serverValue = new ServerValue();
        // The server response is keyed by this same command string, which is read back in
        // onResponse.
        serverValue.setCmd("21046");
        serverValue.setDataClass(HtmlToPdf.class);
        serverValue.addParam("store_id", user.getUserId());
        serverValue.addParam("sign_type", signType);
        serverValue.addParam("token", user.getToken());
        // order_id is sent only when a non-empty order id came with the Intent.
        if (!TextUtils.isEmpty(orderId)) {
            serverValue.addParam("order_id", orderId);
        }

        mapServerValue.addValue(serverValue);
        mDialog.show();
        requestUtil.post(ApiURLConfig.storeUrl(), mapServerValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                // The dialog is dismissed on every response, before the error check, so a failure
                // leaves the user on the page with the button usable again.
                mDialog.dismiss();
                if (!response.hasError()) {
                    HashMap<String, Object> map = response.get();
                    if (map != null) {
                        HtmlToPdf htmlToPdf = (HtmlToPdf) map.get("21046");
                        if (htmlToPdf != null) {
                            // The activity finishes and WebSignActivity starts only when there is
                            // no error, the map is non-null and the 21046 entry is an HtmlToPdf;
                            // any other outcome does nothing further.
                            finish();
                            startActivity(WebSignActivity.getIntent(StoreSignActivity.this, htmlToPdf, orderId, needPay));
                        }
                    }
                }
            }
        });
    }
}
