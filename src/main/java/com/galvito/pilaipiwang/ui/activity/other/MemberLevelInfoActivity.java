/*
 * Shows a member-level web page in a WebView. onCreate enables JavaScript, prepares a progress
 * dialog and reads the url and level extras. loadData then fetches the current user's buyer info,
 * and its callback passes the vip nextScore to loadInfo. loadInfo builds the address from the api
 * host, level and score unless a url extra was given, loads it, keeps followed links inside the
 * WebView and shows the dialog until progress reaches 100. isDestory is set once the activity is
 * finishing or destroyed, and it makes late callbacks skip their work.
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
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.user.BuyerInfo;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

public class MemberLevelInfoActivity extends BaseActivity {

    private static final String URL_CODE = "url";

    private ExProgressDialog mDialog;
    private WebView mWebView;
    private static final String LEVEL_CODE ="level";
    private String level = "";
    private String webUrl = "";
    private UserServerApi userServerApi;

    /**
     * Checked by both the user-info callback and the progress callback so neither touches the
     * screen after the activity is leaving.
     */
    private boolean isDestory;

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
        level = getIntent().getStringExtra(LEVEL_CODE);
        userServerApi = new UserServerApi(this);
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is set here when finishing, so callbacks that arrive between pause and destroy
        // already skip their work.
        if (isFinishing()){
            isDestory = true;
        }
    }

    @Override
    protected void onDestroy() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
        isDestory = true;
    }

    private void loadData(){
        User user = AccountManager.getInstance().getUser();
        // Without a signed-in user no request is made, so no page is loaded and the dialog is
        // never shown.
        if (user == null) {
            return;
        }
        userServerApi.loadUserInfo(user.getUserId(), new ApiListener<BuyerInfo>() {
            @Override
            public void onResponse(ApiResponse<BuyerInfo> response) {
                if (isDestory){
                    return;
                }
                if (!response.hasError()){
                    BuyerInfo buyerInfos = response.get();
                    if (buyerInfos != null) {
                        User.Vip vip = buyerInfos.getVip();
                        // nextScore becomes the s parameter of the page address built in loadInfo.
                        loadInfo(vip.nextScore);
                    }
                }
            }
        });
    }

    /**
     * Only the level extra is set here, so with this intent the url extra is absent and loadInfo
     * builds the address itself.
     */
    public static Intent getIntent(Context context,String level) {
        Intent intent = new Intent(context, MemberLevelInfoActivity.class);
        intent.putExtra(LEVEL_CODE, level);
        return intent;
    }

    private void loadInfo(String nextScore) {

        // For example, with host H, level 2 and nextScore 150 the address is
        // H/app_page/buyer_help.html?v=2&s=150.
        String webStr = String.format("%s/app_page/buyer_help.html?v=%s&s=%s", ApiURLConfig.getHost(),level,nextScore);

        // A non-empty url extra replaces the built address entirely.
        if (!StringUtil.isEmpty(webUrl)) {
            webStr = webUrl;
        }
        mWebView.loadUrl(webStr);
        JSHookAop.loadUrl(mWebView, webStr);

        this.mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Loading the url in the same view and returning true keeps every followed link
                // inside this WebView.
                view.loadUrl(url);
                JSHookAop.loadUrl(view, url);

                return true;
            }
        });

        // The dialog is shown once loading has started, and onProgressChanged closes it at 100.
        mDialog.show();
        this.mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // Progress reports below 100, or any report after the activity is leaving, leave
                // the dialog as it is.
                if (!isDestory && newProgress == 100) {
                    mDialog.dismiss();
                }
                super.onProgressChanged(view, newProgress);
            }
        });

    }

    private void initTopBar() {
        Topbar.createTopbar(this,"会员等级信息");
    }
}
