/*
 * Hosts the web page named by the url intent extra and links it to native features through a
 * JavaScript object named pilaipiwang. Through it the page can start a chat, close the screen,
 * open the goods editor or ask for a picture. A picture request goes through MyHandler to a camera
 * permission check and then the image selector. The chosen file is uploaded, and its access url is
 * handed back to the page through callback_img. Links to other hosts leave the WebView for an
 * external app, and back first steps through the WebView history.
 */
package com.galvito.pilaipiwang.ui.activity.other;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.chat.Handler2Chat;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.release.EditReleaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.obs.PPObs;
import com.sydato.app.bundle.obs.constant.PPObsEnum;
import com.sydato.app.bundle.obs.core.IPPObsListener;
import com.sydato.app.bundle.obs.model.result.PPObsResult;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.utils.PermissionsUtils;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class SignUpWapActivity extends BaseActivity {

    private static final String URL_CODE = "url";
    /**
     * Request code for the image selector launched by addPictrue.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * The message what that toImg posts and MyHandler handles.
     */
    private static final int MESSAGE_EVENT_ADD_PICTRUE = 1;

    private String webUrl = "";
    private PUIMultiStatesLayout mMultiStatusLayout;
    private StoreServerApi mServerApi;
    private WebView mWebView;
    private Topbar topbar;
    private MyHandler mHandler;
    private Handler2Chat handler2Chat;

    /**
     * Passed to the image selector as default_list when it holds any paths.
     */
    protected ArrayList<String> mImageList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_activity_detail);
        getImmersionBar();

        mMultiStatusLayout = findViewById(R.id.multistatus_layout);
        mServerApi = new StoreServerApi(this);
        webUrl = getIntent().getStringExtra(URL_CODE);
        topbar = Topbar.createTopbar(this);
        topbar.setBackgroundResource(R.color.color_F1F1F1);

        topbar.setOnLeftClickListener(new Topbar.onLeftClickListener() {
            @Override
            public void onClick() {
                back();
            }
        });

        // Without a url there is nothing to show, so the screen finishes before the handler and
        // WebView are set up; back() and onResume both allow for the null mWebView this leaves.
        if (StringUtil.isEmpty(webUrl)) {
            finish();
            return;
        }

        // The handler is created in onCreate, so it binds to the main looper; toImg posts to it
        // because JavaScript interface methods are called on a WebView background thread.
        mHandler = new MyHandler(this);

        mMultiStatusLayout.showLoadingLayout();

        initWeb();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            // The page reloads on every resume, including the first one after onCreate, so its
            // content refreshes after the user returns from any screen opened from it.
            mWebView.reload();
        }
    }

    @Override
    protected void onDestroy() {

        if (mServerApi != null) {
            mServerApi.cancelAll();
        }

        if (handler2Chat != null){
            // Releases the chat handler most recently built by toIm, if one was built.
            handler2Chat.onDestory();
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        back();

    }

    /**
     * Steps back through the WebView history while it can, and finishes only at the first page or
     * when no WebView was created.
     */
    private void back() {
        if (mWebView != null) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return;
            }
            finish();
            return;
        }
        finish();

    }

    private void initWeb() {
        this.mWebView = findViewById(R.id.web_view);
        WebSettings settings = this.mWebView.getSettings();
        settings.setJavaScriptEnabled(true);

        WebChromeClient mWebChromeClient = new WebChromeClient() {


            @Override
            public void onReceivedTitle(final WebView view, String title) {
                super.onReceivedTitle(view, title);

                // The page's title becomes the top bar text, since the bar is created without one.
                topbar.setCenterContent(title);

            }

            @Override
            public void onProgressChanged(final WebView view, int newProgress) {
            }
        };

        this.mWebView.setWebChromeClient(mWebChromeClient);

        WebViewClient mWebViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Replaces the loading layout shown in onCreate once a page finishes; later pages
                // call it again.
                mMultiStatusLayout.showContentLayout();

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The target host is compared with the starting url's host, ignoring case. For
                // example, if the start page is on host A, a link to host B opens in an external
                // app while a link back to A stays here. A starting url with no host sends every
                // link out.
                Uri target = Uri.parse(url);
                String host = Uri.parse(webUrl).getHost();
                if (host == null || !host.equalsIgnoreCase(target.getHost())) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, target));
                    } catch (ActivityNotFoundException e) {
                        // no app can open this link
                    }
                    // When no app can open the link, the exception is swallowed and the link is
                    // still consumed, so the WebView stays on its current page.
                    return true;
                }
                // Same-host links are loaded explicitly and true is returned, which keeps them
                // inside this WebView.
                mWebView.loadUrl(url);
                JSHookAop.loadUrl(mWebView, url);

                return true;
            }
        };
        this.mWebView.setWebViewClient(mWebViewClient);

        // The object is exposed to page scripts as pilaipiwang, and only methods marked
        // @JavascriptInterface can be called from the page.
        this.mWebView.addJavascriptInterface(new Object() {

            @SuppressWarnings("unused")//必须不能省略@JavascriptInterface
            @JavascriptInterface
            public void toIm(String userid, String titleName) {
                // The latest chat handler is kept in handler2Chat so onDestroy can release it.
                handler2Chat = new Handler2Chat.Builder(SignUpWapActivity.this).setTitleName(titleName)
                        .setRequestChatType(2).setUserId(userid).build();
                handler2Chat.startChat();
            }

            @JavascriptInterface
            public void toClose(){
                finish();
            }

            @JavascriptInterface
            public void toEditGood(String goodID){
                startActivity(EditReleaseActivity.Companion.getIntent(SignUpWapActivity.this,goodID,true,0,null));
            }

            @JavascriptInterface
            public void toImg(){
                // Does no UI work itself; the message runs the permission check and selector
                // launch on the main thread through MyHandler.
                mHandler.sendEmptyMessage(MESSAGE_EVENT_ADD_PICTRUE);
            }

        }, "pilaipiwang");

        // The first load comes after the clients and the bridge object are installed, so the first
        // page already has them.
        mWebView.loadUrl(webUrl);
        JSHookAop.loadUrl(mWebView, webUrl);

    }





    /**
     * The selector opens from onSuccess, so it only follows a granted camera permission.
     */
    private void checkPermissions() {

        PermissionsUtils.requestCameraPermissions(this, new PermissionsUtils.RequestPermissionsListener() {
            @Override
            public void onSuccess() {

                addPictrue();

            }
        });

    }

    public static Intent getIntent(Context context, String url) {
        Intent intent = new Intent(context, SignUpWapActivity.class);
        intent.putExtra(URL_CODE, url);
        return intent;
    }

    /**
     * Opens the selector for a single image with the camera option shown; the result comes back to
     * onActivityResult.
     */
    private void addPictrue() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);

        // 是否显示调用相机拍照
        intent.putExtra("show_camera", true);
        // 最大图片选择数量
        intent.putExtra("max_select_count", 1);
        // 设置选择模式
        intent.putExtra("select_count_mode", 1);
        // 默认选择
        if (mImageList != null && mImageList.size() != 0) {
            intent.putExtra("default_list", mImageList);
        }
        startActivityForResult(intent, REQUEST_CODE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are read, and only the first path in select_result is uploaded;
        // any others are ignored.
        if (resultCode == RESULT_OK) {
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            if (images != null && images.size() > 0) {

                upLoadImage(images.get(0));

            }
        }
    }

    private void upLoadImage(String imagePath) {

        List<String> paths = new ArrayList<>();

        paths.add(imagePath);

        // Uploads the one path for the STORE scenario under PathPrefix.ACTIVITY_REGISTRATION; only
        // the completion callback acts on the outcome.
        PPObs.getInstance().excute(paths, PPObsEnum.ObsScenario.STORE, PPObsEnum.PathPrefix.ACTIVITY_REGISTRATION, new IPPObsListener() {
            @Override
            public void onUploadProgress(int totalProgress) {

            }

            @Override
            public void onUploadSuccess(PPObsResult result) {

            }

            @Override
            public void onUploadFail(PPObsResult result) {

            }

            @Override
            public void onUploadComplete(boolean allSuccess, ArrayList<PPObsResult> obsResults) {
                // The page hears nothing unless every upload succeeded and at least one result
                // came back. The first result's access url U is then passed as a quoted string, as
                // javascript:callback_img('U').
                if (allSuccess && obsResults.size() > 0) {

                    String url = obsResults.get(0).getAccessUrl();

                    mWebView.loadUrl("javascript:callback_img('" + url + "')");
                    JSHookAop.loadUrl(mWebView, "javascript:callback_img('" + url + "')");

                }
            }
        });


    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep a finished activity
     * alive; a message that arrives after the activity is gone is dropped.
     */
    private static class MyHandler extends Handler{

        private WeakReference<SignUpWapActivity> weakReference;

        public MyHandler(SignUpWapActivity activity) {
            this.weakReference = new WeakReference<>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // MESSAGE_EVENT_ADD_PICTRUE is the only message acted on; any other what value falls
            // through and does nothing.
            switch (msg.what){
                case MESSAGE_EVENT_ADD_PICTRUE :
                    if (weakReference == null ){
                        return;
                    }
                    if (weakReference.get() == null ){
                        return;
                    }
                    weakReference.get().checkPermissions();

                    break;
            }
        }
    }



}
