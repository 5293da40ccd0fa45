/*
 * Shows a store-opening proof page in a web view and lets the user save it to the photo album. On
 * creation the loading state is shown. The store server is asked for a notice (request 2008)
 * unless the user earlier chose not to see it again, and for the page address (request 2009) for
 * the current user. loadInfo appends the user's id and token to that address and loads it. The
 * content layout replaces the loading state only when a page finishes. The save button asks for a
 * storage permission before rendering the web view to a bitmap.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.dialog.common.ShareHelper;
import com.galvito.pilaipiwang.ui.dialog.user.BaseRadiusDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.pilaipiwang.util.ACache;
import com.sydato.app.biz.base.utils.PPFileManager;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.permission.OnPermissionCallback;
import com.sydato.app.lib.permission.PPPermission;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.List;

public class DownloadProveActivity extends BaseActivity {
    private BaseRadiusDialog dialog;
    private PUIMultiStatesLayout mMultiStatusLayout;
    private static final String WEB_URL = "url";
    private String url = "";
    private WebView mWebView;

    /**
     * One request helper carries both server calls, so onDestroy can cancel them together.
     */
    private OkGoRequestUtil okGoRequestUtil = new OkGoRequestUtil();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_down_load_prove);
        mWebView = findViewById(R.id.web_user_down_load_prove);
        // This first client only passes the finish event on; loadInfo later replaces it with one
        // that also reveals the content layout.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(final WebView webView, final String s) {
                super.onPageFinished(webView, s);
            }
        });
        initView();
        loadUrl();
    }

    @Override
    protected void onDestroy() {
        // Requests still pending are cancelled, so a late notice or page address opens no dialog
        // and loads no page on the closed screen.
        okGoRequestUtil.cancel();
        super.onDestroy();
    }


    private void initView() {
        mMultiStatusLayout = findViewById(R.id.multistatus_layout);
        // The loading state stays up until a page finishes in loadInfo's client; if no user is
        // logged in, loadUrl returns early and it is never replaced.
        mMultiStatusLayout.showLoadingLayout();
        Topbar topbar = findViewById(R.id.top_bar_user_download_prove_title);
        topbar.setCenterContent("下载开店证明");
        topbar.setBackgroundResource(R.drawable.bg_white_topbar);

        ACache acache = ACache.get(this, "download_prove");
        if (null != acache) {
            // The cache entry is written only by the notice's "don't remind again" button, so an
            // empty value means the notice is still wanted and getContent fetches it; with the
            // entry present no notice request is made.
            if (TextUtils.isEmpty(acache.getAsString("download_prove"))) {
                getContent();
            }
        }
        findViewById(R.id.btn_web_user_down_load).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                saveImage();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void getContent() {

        MapServerValue value = new MapServerValue();
        value.addValue(UserServerApi.createServerValue2008());

        okGoRequestUtil.post(ApiURLConfig.storeUrl(), value, response -> {
            if (response.hasError()) {
                PPToast.show(response.getErrorMessage());
            } else {
                // The response map is keyed by request number; the "2008" entry is cast to Info
                // and its info field, not getInfo(), goes to the dialog, so the "0" fallback does
                // not apply here.
                HashMap<String, Object> lists = response.get();
                if (lists.containsKey("2008")) {
                    setDialog(((Info) lists.get("2008")).info);
                }


            }
        });

    }

    private void loadUrl() {


        // Without a logged-in user no address is requested and the page stays in its loading
        // state.
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        MapServerValue value = new MapServerValue();
        value.addValue(UserServerApi.createServerValue2009(user));
        okGoRequestUtil.post(ApiURLConfig.storeUrl(), value, response -> {
            if (response.hasError()) {
                PPToast.show(response.getErrorMessage());
            } else {
                HashMap<String, Object> lists = response.get();
                if (lists.containsKey("2009")) {
                    Object temp = lists.get("2009");
                    if (temp != null) {
                        loadInfo(((Url) temp).url);
                    }

                }

            }
        });


    }

    private void setDialog(String content) {
        dialog = new BaseRadiusDialog(this);
        dialog.setTitleText("营业执照登记通知");
        dialog.setContent(content);
        // Both buttons dismiss the dialog, but only this one stores the "download_prove" marker
        // that initView checks, so later visits skip the notice request.
        dialog.onClickCancel("不再提示", new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ACache acache = ACache.get(DownloadProveActivity.this, "download_prove");
                if (null != acache) {
                    acache.put("download_prove", "download_prove");
                }
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).onClickDetermine("我知道了", new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).show();
    }

    //加载web
    private void loadInfo(final String url) {
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            // Example: url "p/prove" for user id 12 with token t9 gives
            // "p/prove?store_id=12&token=t9".
            String tempUrl = String.format("%s?store_id=%s&token=%s", url, user.getUserId(), user.getToken());
            if (!StringUtil.isEmpty(tempUrl)) {
                WebChromeClient wvcc = new WebChromeClient() {
                    @Override
                    public void onProgressChanged(final WebView view, final int newProgress) {
                        super.onProgressChanged(view, newProgress);
                    }
                };
                mWebView.setWebChromeClient(wvcc);
                // Replaces the client set in onCreate; onPageFinished is where the loading state
                // gives way to the page.
                WebViewClient webViewClient = new WebViewClient() {
                    @Override
                    public void onPageFinished(final WebView webView, final String s) {
                        super.onPageFinished(webView, s);
                        mMultiStatusLayout.showContentLayout();
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(final WebView webView, final String s) {
                        mWebView.loadUrl(s);
                        return true;
                    }
                };
                mWebView.setWebViewClient(webViewClient);
                WebView temp = mWebView;
                mWebView.loadUrl(tempUrl);
                // The analytics JS-bridge hook is given the same view and address after the load
                // starts.
                JSHookAop.loadUrl(temp, tempUrl);
            }
        }

    }

    /**
     * Captures the web view as currently drawn, so the saved image matches the screen; a failed
     * save shows no message.
     */
    private void view2Image() {
        //通过view获取到图片的bitmap
        Bitmap bmp = ShareHelper.loadBitmapFromView(mWebView);
        //保存到相册
        boolean isSuccess = PPFileManager.saveBitmapToAlbum(this, bmp);
        if (isSuccess) {
            PPToast.show("开店证明保存成功");
        }

    }

    /**
     * Result holder for request 2008; getInfo replaces an empty or null value with "0" and keeps
     * it.
     */
    public class Info {
        private String info;

        public String getInfo() {
            if (TextUtils.isEmpty(info)){
                info="0";
            }
            return info;
        }
    }

    public class Url {
        private String url;

        public String getUrl() {
            if (TextUtils.isEmpty(url)){
                url="0";
            }
            return url;
        }
    }

    private void saveImage() {
        // The permission result picks the path: granted runs view2Image, denied shows a toast
        // pointing to settings; the all and never flags are not read.
        PPPermission.with(this).permission("android.permission.MANAGE_EXTERNAL_STORAGE").request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                view2Image();
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                showToast("存储权限被拒绝，请在设置中打开存储权限");
            }
        });
    }

}
