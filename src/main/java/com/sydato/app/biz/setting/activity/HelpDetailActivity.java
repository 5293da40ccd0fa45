/*
 * Routed page at "/mine/wap_help_detail" that loads a URL in a WebView and may show a
 * store-closing button. The "url", "title" and "activityType" extras are injected by ARouter. When
 * activityType is true, refreshoffstore asks request "2001" whether to show or enable the button.
 * Tapping the button runs getStorePermissions (request "21089"): success navigates to
 * "/store_app/off_store", and an error shows a message dialog. One progress dialog, mDialog,
 * serves both page loading and the permission check, and onDestroy dismisses it.
 */
package com.sydato.app.biz.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belreren.dialog.ExProgressDialog;
import com.google.gson.reflect.TypeToken;
import com.sydato.app.biz.setting.R;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.ui.core.PPBaseActivity;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.dialog.PUIDialog;
import com.sydato.app.lib.uikit.widget.dialog.PUIDialogAction;
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar;
import com.sydato.ppbase.utils.ButtonClickUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

@Route(path = "/mine/wap_help_detail")
public class HelpDetailActivity extends PPBaseActivity implements View.OnClickListener {

    private static final String URL_CODE = "url";
    private static final String PARAM_TITLE = "title";

    private PUITopBar mTopBar;
    private WebView mWebView;

    private static final String URL_ACTIVITY_TYPE = "activityType";

    private TextView tvOffstore;
    private String mOffStoreCode;
    private String mOffStoreResult;

    /**
     * Defaults to "", so a launch without the extra reaches the empty check in initView and
     * finishes.
     */
    @Autowired(name = URL_CODE)
    String webUrl = "";

    /**
     * Stays false when the extra is absent, which hides the store-closing button.
     */
    @Autowired(name = URL_ACTIVITY_TYPE)
    boolean activityType;


    //标题
    @Autowired(name = PARAM_TITLE)
    String mTitle;

    /********
     * 加载中的进度弹窗
     *******/
    private ExProgressDialog mDialog;

    public static Intent getIntent(Context context, String url) {
        Intent intent = new Intent(context, HelpDetailActivity.class);
        intent.putExtra(URL_CODE, url);
        return intent;
    }

    public static Intent getIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, HelpDetailActivity.class);
        intent.putExtra(URL_CODE, url);
        // An empty title is not put at all, so the page title is used.
        if(!TextUtils.isEmpty(title)){
            intent.putExtra(PARAM_TITLE,title);
        }
        return intent;
    }

    public static Intent getIntent(Context context, String url,boolean activity_type) {
        Intent intent = new Intent(context, HelpDetailActivity.class);
        intent.putExtra(URL_CODE, url);
        intent.putExtra(URL_ACTIVITY_TYPE,activity_type);
        return intent;
    }

    @Override
    public int attachLayoutRes() {
        return R.layout.business_setting_activity_help_detail;
    }

    @Override
    public void initView() {
        // Injection has to happen before webUrl and activityType are read below.
        ARouter.getInstance().inject(this);

        // Finishes before any views or the dialog are set up; onDestroy checks mDialog for null
        // for this path.
        if (TextUtils.isEmpty(webUrl)) {
            finish();
            return;
        }

        mTopBar = findViewById(R.id.topbar);

        tvOffstore = findViewById(R.id.tv_store_offstore);
        tvOffstore.setOnClickListener(this);

        if (activityType) {
            refreshoffstore();
        } else {
            hideOffstore();
        }

        initWeb();
    }

    @Override
    protected void onDestroy() {

        // Dismissed here so the dialog's window is not left attached to a destroyed activity.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        super.onDestroy();
    }

    private void initWeb() {
        mWebView = findViewById(R.id.web_view);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true); //支持js

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, lets an HTTPS page load some HTTP sub-resources instead of
            // blocking all of them.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("加载中...");

        mDialog.setCanceledOnTouchOutside(false);
        // Shown before the first load. Only onProgressChanged reaching 100 dismisses it.
        mDialog.show();

        WebChromeClient mWebChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // An explicit title always wins over the title the page reports.
                String name = TextUtils.isEmpty(mTitle)?title:mTitle;
                mTopBar.setTitle(name);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if(newProgress == 100){
                    mDialog.dismiss();
                }
                super.onProgressChanged(view, newProgress);
            }
        };

        mWebView.setWebChromeClient(mWebChromeClient);
        WebViewClient mWebViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigated link loads in this same WebView; returning true tells the
                // WebView the app handled it.
                mWebView.loadUrl(url);
                // Mirrors each loadUrl call to the analytics hook, as the initial load does below.
                JSHookAop.loadUrl(mWebView, url);
                return true;
            }
        };

        mWebView.setWebViewClient(mWebViewClient);
        mWebView.loadUrl(webUrl);
        JSHookAop.loadUrl(mWebView, webUrl);
    }

    /**
     * 隐藏关闭门店按钮
     * *
     */
    private void hideOffstore() {
        tvOffstore.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_store_offstore) {
            if (ButtonClickUtils.isFastDoubleClick()) {
                // The button stays disabled until the "21089" response re-enables it.
                tvOffstore.setEnabled(false);
                if (AccountManager.getInstance()
                        .getUser() != null) {
                    getStorePermissions();
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 根据返回的不同状态确定按钮状态
     * *
     */
    private void refreshoffstore() {

        // Without a logged-in user no request is made, and the button keeps its layout visibility.
        User user = AccountManager.getInstance()
                .getUser();

        if (user == null) {
            return;
        }

        PPParamSet.PhpParam param = new PPParamSet.PhpParam("2001", new TypeToken<Store>() {
        }.getType());
        // The user id is sent as the store id, together with the session token.
        param.put("store_id", user.getUserId());
        param.put("token", user.getToken());

        PPParamSet paramSet = new PPParamSet(param);
        new PPRequest().excute(paramSet, response -> {
            Store mStore = (Store) response.getData("2001");

            if (mStore != null) {
                mOffStoreCode = mStore.getClsoeStoreResultCode();
                mOffStoreResult = mStore.getClsoeStoreResult();

                // Code "1" shows the button disabled, "2" shows it enabled, and both show the
                // server's text when present. Any other code hides it. A null Store changes
                // nothing.
                if ("1".equals(mOffStoreCode)) {
                    tvOffstore.setVisibility(View.VISIBLE);
                    tvOffstore.setEnabled(false);
                    if (!TextUtils.isEmpty(mOffStoreResult)) {
                        tvOffstore.setText(mOffStoreResult);
                    }
                } else if ("2".equals(mOffStoreCode)) {
                    tvOffstore.setVisibility(View.VISIBLE);
                    tvOffstore.setEnabled(true);
                    if (!TextUtils.isEmpty(mOffStoreResult)) {
                        tvOffstore.setText(mOffStoreResult);
                    }
                } else {
                    hideOffstore();
                }
            }

        });
    }

    /**
     * 获取门店是否有 关闭门店任务
     * **
     */
    private void getStorePermissions() {

        User user = AccountManager.getInstance()
                .getUser();

        if (user == null) {
            return;
        }
        // Reuses the page-loading dialog as a blocking spinner while the check runs.
        mDialog.setMessage("加载中...");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        PPParamSet.PhpParam param = new PPParamSet.PhpParam("21089", new TypeToken<Boolean>() {
        }.getType());
        param.put("store_id", user.getUserId());
        param.put("token", user.getToken());
        PPParamSet paramSet = new PPParamSet(param);
        new PPRequest().excute(paramSet, response -> {
            // Dismisses the dialog and re-enables the button before either outcome, so a failure
            // does not leave the button stuck.
            mDialog.dismiss();
            tvOffstore.setEnabled(true);

            if (response.hasException()) {
                // Shows the error message from the response header in a dialog.
                offStore(response.getHeadExceptionMsg());
            } else {
                // Boolean.TRUE.equals treats null or a non-Boolean result as false, which leads to
                // the toast below.
                boolean status = Boolean.TRUE.equals(response.getData("21089"));
                if (status) {
                    ARouter.getInstance()
                            .build("/store_app/off_store")
                            .navigation();
                } else {
                    PPToast.show("未知错误, 请重试");
                }
            }
        });
    }

    /**
     * 弹出通用弹窗
     * *
     */
    private void offStore(String message) {
        // A message dialog whose single confirm action just closes it.
        new PUIDialog.MessageDialogBuilder(this).setMessage(message)
                .addPositionAction("确定", new PUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(PUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

}
