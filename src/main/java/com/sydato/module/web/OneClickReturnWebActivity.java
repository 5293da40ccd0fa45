/*
 * Hosts an H5 campaign page in a Tencent X5 WebView and bridges it both ways with native screens.
 * The URL comes from the intent, gets platform and version query parameters appended, and is
 * loaded once the bridge object is registered under "pilaipiwang". The page calls that object to
 * restyle the top bar, open live rooms, stores or live lists, claim coupons, open buyer-auth
 * screens or pick an image. Native code answers by loading "javascript:" URLs such as initData,
 * get_login_info, callback_img and onChangeCouponState, each also passed to JSHookAop.loadUrl.
 * While mActivityId is non-empty, resume and pause bracket a stay timer kept in SPUtils and
 * reported in onDestroy.
 */
package com.sydato.module.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.activityweb.ActivityTaskBean;
import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.model.web.WebInitData;
import com.galvito.pilaipiwang.net.LiveServerApi;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.presenter.user.LoginPresenter;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.activityweb.ActivityTaskDialog;
import com.galvito.pilaipiwang.ui.activity.activityweb.BrandAreaActivity;
import com.galvito.pilaipiwang.ui.activity.buyer.BuyerIdentifyActivity;
import com.galvito.pilaipiwang.ui.activity.live.LiveRoomWatchActivity;
import com.galvito.pilaipiwang.ui.activity.release.EditReleaseActivity;
import com.galvito.pilaipiwang.ui.activity.user.NewLoginActivity;
import com.galvito.pilaipiwang.ui.activity.web.JavascriptClickListener;
import com.galvito.pilaipiwang.ui.activity.web.WebActivitiDetailListener;
import com.galvito.pilaipiwang.ui.view.X5WebView;
import com.galvito.pilaipiwang.util.catche.SPUtils;
import com.galvito.pilaipiwang.util.sensorsdata.ModuleSourceHelper;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.biz.api.router.PRouter;
import com.sydato.app.biz.base.constants.Constants;
import com.sydato.app.biz.base.eventbus.impl.UserInfoMessage;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.obs.PPObs;
import com.sydato.app.bundle.obs.constant.PPObsEnum;
import com.sydato.app.bundle.obs.core.IPPObsListener;
import com.sydato.app.bundle.obs.model.result.PPObsResult;
import com.sydato.app.lib.mario.config.SingleConfig;
import com.sydato.app.lib.mario.loader.Mario;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.module.live.ui.HomeLiveListActivity;
import com.sydato.module.web.userauth.BuyerIdentifyWebActivity;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.parse.PPApi;
import com.sydato.ppbase.base.net.parse.ResponseData;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.utils.PermissionsUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every screen change asked for by the page goes through runOnUiThread in the public methods
 * below, because the bridge calls them off the main thread.
 */
public class OneClickReturnWebActivity extends BaseActivity {


    private PUITopBar mTopBar;
    private ImmersionBar mImmersionBar;
    LinearLayout mStatusBarContainer;
    private ImageButton mLeftBackIb;
    private TextView mTopBarRightTv;
    private TextView mTitleTv;
    /**
     * Bridge object handed to the WebView; it is built in initWeb with the launch type and a
     * WebActivitiDetailListener whose callbacks run native navigation.
     */
    private ActivityDetailJavascript listener;
    /**
     * Filled from the "activity_name" extra together with mActivityName; the rest of the class
     * reads mActivityName.
     */
    private String activityName;

    /**
     * When an incoming intent carries this extra, onNewIntent reports that the "watch venue live
     * room" task is finished.
     */
    public final static String KEY_IS_FROM_ACTIVITY_VIEW = "key_is_from_activity_view";

    private static final String TAG = OneClickReturnWebActivity.class.getSimpleName();
    /**
     * Kept so onDestroy can unregister the same instance from LocalBroadcastManager.
     */
    private UploadReceiver mReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The request helpers and the intent extras must be set before initWeb, which reads mUrl
        // and type and wires callbacks that use mLiveServerApi.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5_web_view_new);
        registerEventBus();
        mRequest = new PPRequest();
        mOkGoRequest = new OkGoRequestUtil();
        mLiveServerApi = new LiveServerApi(this);
        mUrl = getIntent().getStringExtra(WEB_URL);
        activityName = mActivityName = getIntent().getStringExtra(PARAM_ACTIVITY_NAME);
        type = getIntent().getIntExtra(TYPE,-1);
        // 注册广播
        registerReceiver();
        initView();
        initWeb();
        // An empty or missing URL closes the screen; the check runs after initWeb, so the WebView
        // has already been set up by then.
        if(StringUtil.isEmpty(mUrl)){
            finish();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only this flag is read from the new intent; it neither replaces the stored intent nor
        // reloads the page.
        if (intent.hasExtra(KEY_IS_FROM_ACTIVITY_VIEW) && !TextUtils.isEmpty(mActivityName)) {
            SensorsDataUtil.taskFinishClk("观看会场直播间", mActivityName);
        }
    }

    /**
     * 初始化控件
     */
    private void initView(){
        mStatusBarV = findViewById(R.id.v_status_bar);
        mStatusBarContainer = findViewById(R.id.ll_status_bar_container);
        mTopBar = findViewById(com.sydato.app.biz.store.R.id.topbar);
        mLeftBackIb = mTopBar.addLeftBackImageButton();
        // The toolbar back button takes the same path as the hardware back key, so the page can
        // veto closing.
        mLeftBackIb.setOnClickListener((View v) -> {
            onClickBack();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mTitleTv = mTopBar.setTitle("");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            onClickBack();
            // Returning false without calling super skips the default back handling; the screen
            // closes only if onClickBack decides to finish.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks the page's onClickBack() and waits for its result: a trimmed "1" means the page handled
     * back itself and the screen stays, any other value such as "0" finishes. If evaluating the
     * script throws, the screen finishes straight away.
     */
    private void onClickBack(){
        try{
            mWebView.evaluateJavascript("javascript:onClickBack()", value -> {
                if(!"1".equals(value.trim())){
                    finish();
                }
            });
        } catch (Exception e){
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applied on every resume because other screens may have changed the status bar.
        setImmersionBar();
        if (mWebView == null) return;
        mWebView.resumeTimers();
        mWebView.onResume();

        // Start of the current visible span; onPause adds the elapsed part of it to
        // mStayTotalTime.
        mResumeTime = SystemClock.elapsedRealtime();
        if (!TextUtils.isEmpty(mActivityId)) {
            User user = AccountManager.getInstance().getUser();
            // With a logged-in user the page refreshes its prize count and gets
            // callJSHandleExp(1), the counterpart of callJSHandleExp(0) sent on pause.
            if (mWebView != null && user != null) {
                mWebView.loadUrl("javascript:refreshPrizeCount()");
                JSHookAop.loadUrl(mWebView, "javascript:refreshPrizeCount()");
                mWebView.loadUrl("javascript:callJSHandleExp(1)");
                JSHookAop.loadUrl(mWebView, "javascript:callJSHandleExp(1)");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView == null) return;
        mWebView.onPause();
        mWebView.pauseTimers();
        if (!TextUtils.isEmpty(mActivityId)) {
            mWebView.loadUrl("javascript:callJSHandleExp(0)");
            JSHookAop.loadUrl(mWebView, "javascript:callJSHandleExp(0)");
            // mResumeTime is only positive after a resume. Example: resumed at 10,000 ms and
            // paused at 25,000 ms of elapsedRealtime adds 15,000 ms. The running total, the
            // wall-clock time of this pause and the activity name (empty string when none) are
            // written to SPUtils.
            if (mResumeTime > 0) {
                mStayTotalTime += SystemClock.elapsedRealtime() - mResumeTime;
                SPUtils.setLong("key_stay_activity_h5", mStayTotalTime);
                SPUtils.setLong("key_stay_activity_time_h5", System.currentTimeMillis());
                SPUtils.setString("key_stay_name_h5", !TextUtils.isEmpty(mActivityName) ? mActivityName : "");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the same LocalBroadcastManager that registerReceiver used.
        if(mReceiver != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        }
        // Cancels the outstanding requests of all three request helpers before the WebView is torn
        // down.
        if (mLiveServerApi != null) {
            mLiveServerApi.cancelAll();
        }

        if(mRequest != null){
            mRequest.cancel();
        }
        if(mOkGoRequest != null){
            mOkGoRequest.cancel();
        }
        if(mWebView != null){
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.setVisibility(View.GONE);
            mWebView.destroy();
        }
        // Queued show and dismiss messages are dropped so the handler does not toggle the loading
        // dialog after the screen is gone.
        mHandler.removeMessages(SHOW_DIALOG);
        mHandler.removeMessages(DIMISS_DIALOG);
        super.onDestroy();

        // Runs after super.onDestroy. Milliseconds become whole seconds by integer division, so
        // 15,000 ms reports 15 and 1,999 ms reports 1. The stored total is then reset to 0.
        if (!TextUtils.isEmpty(mActivityId) && mStayTotalTime > 0) {
            SensorsDataUtil.trackActivityPageTime((int) (mStayTotalTime / 1000), mActivityName);
            SensorsDataUtil.trackDepthOfUserAccess("0", "0", "H5活动页", mStayTotalTime);
            SPUtils.setLong("key_stay_activity_h5", 0L);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the image picker is handled. REQUEST_CODE shares the value
        // 1 with DIMISS_DIALOG, but one is a request code and the other a handler message code, so
        // they don't clash.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                List<String> pathList = data.getStringArrayListExtra("select_result");
                if (pathList != null && pathList.size() > 0) {
                    // The picker allows one image, so only the first returned path is uploaded.
                    upLoadImage(pathList.get(0));
                }
            }
        }
    }

    /**
     * The loading dialog is driven through mHandler because the upload listener callbacks may not
     * run on the main thread. The handler processes messages on the looper of the thread that
     * built the activity.
     */
    private void upLoadImage(String path) {
        mHandler.sendEmptyMessage(SHOW_DIALOG);
        List<String> filePathList = new ArrayList<>();
        filePathList.add(path);

        // Uploads the single file to OBS under the STORE scenario and the ACTIVITY_REGISTRATION
        // path prefix.
        PPObs.getInstance().excute(filePathList, PPObsEnum.ObsScenario.STORE, PPObsEnum.PathPrefix.ACTIVITY_REGISTRATION, new IPPObsListener() {

            @Override
            public void onUploadSuccess(PPObsResult result) {

            }

            @Override
            public void onUploadFail(PPObsResult result) {
                // A failed upload closes the dialog; the page gets no callback.
                mHandler.sendEmptyMessage(DIMISS_DIALOG);
            }

            @Override
            public void onUploadProgress(int progress) {

            }

            @Override
            public void onUploadComplete(boolean isAllSuccess,
                                         ArrayList<PPObsResult> obsResultList) {
                // The page's callback_img receives the first result's access URL, in single
                // quotes, only when every upload succeeded and at least one result exists. The
                // dialog is dismissed in every case.
                if (isAllSuccess && obsResultList.size() > 0) {
                    String url = "javascript:callback_img('" + obsResultList.get(0).getAccessUrl() + "')";
                    mWebView.loadUrl(url);
                    JSHookAop.loadUrl(mWebView, url);
                }
                mHandler.sendEmptyMessage(DIMISS_DIALOG);
            }
        });
    }

    private void checkPermissions() {
        // The picker opens only on granted camera permission; this code does nothing on denial.
        PermissionsUtils.requestCameraPermissions(this, new PermissionsUtils.RequestPermissionsListener() {
            @Override
            public void onSuccess() {
                addPictrue();
            }
        });
    }

    /**
     * Launches the multi-image selector for a single picture. Earlier selections are preselected
     * through "default_list" only when mImageList is non-empty.
     */
    private void addPictrue() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", true);
        // 最大可选择图片数量
        intent.putExtra("max_select_count", 1);
        // 选择模式
        intent.putExtra("select_count_mode", 1);
        // 默认选择
        if(mImageList != null && mImageList.size() != 0){
            intent.putExtra("default_list", mImageList);
        }
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Request code for the picker; DIMISS_DIALOG and SHOW_DIALOG are the what-codes that mHandler
     * understands.
     */
    private final static int REQUEST_CODE = 1;
    private final static int DIMISS_DIALOG = 1;
    private final static int SHOW_DIALOG = 2;

    private void initWeb(){
        mWebView = findViewById(R.id.web_view);
        WebSettings mWebSettings = mWebView.getSettings();
        // The mode constant comes from android.webkit.WebSettings but is passed to the X5
        // settings; it is only set on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            // 允许混合的图片等内容，不允许 http 脚本（页面可调用 JS 桥）
            mWebSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // JavaScript must be on for both the bridge object and every "javascript:" URL this class
        // loads.
        mWebSettings.setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mWebViewClient);
        //添加屏幕当中的点击事件
        listener = new ActivityDetailJavascript(this);
        listener.setType(type);
        listener.setDetailListener(new WebActivitiDetailListener() {

            @Override
            public void onSetupTopBarImg(String topBarImg, int topbarStyle) {
                setTopbarImageStyle(topBarImg,topbarStyle);
            }

            @Override
            public void toLive(String liveId) {
                // The dialog is shown via runOnUiThread because this callback can arrive from the
                // bridge thread.
                runOnUiThread(() -> showLoadingDialog("加载中...", true, true));
                mLiveServerApi.getLiveDetail(AccountManager.getInstance().getUser(), liveId, new ApiListener<Live>() {
                    @Override
                    public void onResponse(ApiResponse<Live> response) {
                        // The dialog closes before the error check, so it also closes on failure,
                        // when nothing else happens.
                        dismissLoadingDialog();
                        if (!response.hasError()) {
                            // Entrance label for the live room: an activity name "X" gives
                            // "h5活动-X", and no name gives an empty string.
                            String entrance = (!TextUtils.isEmpty(mActivityName)) ? String.format("h5活动-%s", mActivityName) : "";
                            Live live = response.get();
                            // Only a live stream that is open leads to the room; otherwise a toast
                            // says the host has left.
                            if (live != null && live.isOpen()) {
                                Intent intent = LiveRoomWatchActivity.getIntent(OneClickReturnWebActivity.this, live, entrance);
                                intent.putExtra("key_is_from_activity", true);
                                startActivity(intent);
                            } else {
                                showToast("主播已离开");
                            }
                        }
                    }
                });
            }

            @Override
            public void toImg() {
                checkPermissions();
            }

            @Override
            public void toLoginActivity() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(OneClickReturnWebActivity.this, NewLoginActivity.class);
                        startActivity(intent);
                    }

                });

            }

            @Override
            public void toEditGood(String goodId) {
                startActivity(EditReleaseActivity.Companion.getIntent(OneClickReturnWebActivity.this, goodId, true, 0, null));
            }

            @Override
            public void toClock(String url, String gtLabel, String gtKeyword,String __pc_driver__) {

            }

            @Override
            public void toClose() {
                finish();
            }

            @Override
            public void toBrandBuyer(String brandId) {

            }

            @Override
            public void toLiveList() {
                Intent intent = new Intent(OneClickReturnWebActivity.this, HomeLiveListActivity.class);
                startActivity(intent);
            }

        });
        //String -- WEB端用于访问接口的前缀
        mWebView.addJavascriptInterface(listener, "pilaipiwang");

        Log.d(TAG, String.valueOf(mUrl));

        if(mUrl != null){
            if(mUrl.contains("?")){
                mUrl += "&platform=Android&versionCode="+DeviceUtil.getVersionCode(this);
            } else {
                mUrl += "?platform=Android&versionCode="+DeviceUtil.getVersionCode(this);
            }
        }
        mWebView.loadUrl(mUrl);
        JSHookAop.loadUrl(mWebView, mUrl);
    }

    public void setTopbarColor(String color) {
        runOnUiThread(() -> {
            // Only seven-character "#RRGGBB" values such as "#FF3300" are applied; "#F30" or
            // "#80FF3300" are ignored.
            if (color.length() == 7 && color.startsWith("#")) {
                mTopBar.setBackgroundColor(Color.parseColor(color));
            }
        });
    }

    public void setTitleColor(String color) {
        runOnUiThread(() -> {
            // One colour tints both the title text and the back arrow, so they stay matched.
            if (color.length() == 7 && color.startsWith("#")) {
                int colorValue = Color.parseColor(color);
                mTopBar.setTitleTextColor(colorValue);
                mLeftBackIb.setColorFilter(colorValue);
            }
        });
    }

    public void setTopbarImageStyle(String topbarImg, int topbarStyle) {
        runOnUiThread(() -> {
            if (!TextUtils.isEmpty(topbarImg)) {
                // The bar turns transparent so the image set on mStatusBarContainer shows through
                // behind it.
                mTopBar.setBackgroundColor(Color.TRANSPARENT);
                Mario.with(getApplicationContext()).url(topbarImg).asBitmap(new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // Posted to the container so its measured size is known before cropping; a
                        // zero width or height skips the background entirely.
                        mStatusBarContainer.post(() -> {
                            Bitmap resultBitmap = bitmap;
                            int barWidth = mStatusBarContainer.getMeasuredWidth();
                            int barHeight = mStatusBarContainer.getMeasuredHeight();
                            if (resultBitmap != null && barWidth > 0 && barHeight > 0) {
                                // 顶部导航条宽高比
                                float topBarRatio = barWidth / (float) barHeight;
                                // 背景图宽高比
                                float bgRatio = resultBitmap.getWidth() / (float) resultBitmap.getHeight();
                                // If the image is relatively taller than the bar, it is scaled to
                                // the bar width and only its bottom bar-height rows are kept.
                                // Example: a 1080x200 bar (ratio 5.4) and a 750x300 image (ratio
                                // 2.5) give scale 1.44, a 1080x432 bitmap and rows 232 to 431. A
                                // relatively wider image is used unscaled and stretched by the
                                // drawable.
                                if (bgRatio <= topBarRatio) {
                                    // 图片按导航条宽度缩放
                                    float scale = barWidth / (float) resultBitmap.getWidth();
                                    Matrix matrix = new Matrix();
                                    matrix.preScale(scale, scale);
                                    // 按比例缩放
                                    Bitmap scaleBitmap = Bitmap.createBitmap(resultBitmap, 0, 0, resultBitmap.getWidth(), resultBitmap.getHeight(), matrix, false);
                                    // 截取底部
                                    resultBitmap = Bitmap.createBitmap(scaleBitmap, 0, scaleBitmap.getHeight() - barHeight, scaleBitmap.getWidth(), barHeight, null, false);
                                }
                                mStatusBarContainer.setBackground(new BitmapDrawable(getResources(), resultBitmap));
                            }
                        });
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
            // Style 1 switches the title, back icon and side texts to white; any other value
            // leaves their colours as they are. This runs even when no image URL was given.
            if (topbarStyle == 1) {
                if (mTitleTv != null && mLeftBackIb != null) {
                    mTitleTv.setTextColor(ContextCompat.getColor(this, com.sydato.app.lib.R.color.color_FFFFFF));
                    mLeftBackIb.setImageResource(R.drawable.ic_back_white_new);
                    mTopBar.setSideTextViewTextColor(ContextCompat.getColor(this, com.sydato.app.lib.R.color.color_FFFFFF));
                }
            }
        });
    }

    public void onUpdateTopBarRightText(String rightText) {
        runOnUiThread(() -> {
            // Non-empty text replaces every right-hand view with a new text view that calls the
            // page's onRightBtnAction(). Empty text only blanks an existing view, which keeps its
            // click listener.
            if (!TextUtils.isEmpty(rightText)) {
                mTopBar.removeAllRightViews();
                mTopBarRightTv = mTopBar.addRightTextView(rightText);
                mTopBarRightTv.setOnClickListener(v -> {
                    mWebView.loadUrl("javascript:onRightBtnAction()");
                    JSHookAop.loadUrl(mWebView, "javascript:onRightBtnAction()");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            } else {
                if (mTopBarRightTv != null) {
                    mTopBarRightTv.setText(rightText);
                }
            }
        });
    }

    public void onUpdateTopBarTitleText(String titleBar) {
        // No check on the value, so null or empty titles are passed to the top bar as they are.
        runOnUiThread(() -> mTopBar.setTitle(titleBar));
    }

    public void goToLiveOrStore(String liveId) {
        runOnUiThread(() -> {
            //需要判断是否正在直播  存在跳转到直播间/跳转到个人主页
            toPlayOrStoreDetail(liveId);
        });
    }

    public void goToActivityLiveList(String activityId,String activityName) {
        runOnUiThread(() -> {
            // Forwards the launch name, the given name (null when called from toCustomLiveList),
            // the URL with its appended parameters and the launch type.
            Intent intent = BrandAreaActivity.getIntent(this, activityId, "", mActivityName,activityName);
            intent.putExtra("web_url", mUrl);
            intent.putExtra("type", type);
            startActivity(intent);
        });
    }

    /**
     * Sends request 25030 for the id to the goods endpoint and reads the reply under the same key.
     * An open live stream opens the room; otherwise the same id is routed to "/store/detail" as
     * storeId with sourceType 17. On an error response only the dialog closes.
     */
    private void toPlayOrStoreDetail(String liveId) {
        showLoadingDialog(true, true);
        final MapServerValue mapServerValue = new MapServerValue();
        //添加获取直播信息接口
        ServerValue getLiveDetail = StoreServerApi.createParam25030(liveId);
        mapServerValue.addValue(getLiveDetail);
        mOkGoRequest.postRequest(ApiURLConfig.goodsUrl(), mapServerValue, (PPApi) data -> {
            dismissLoadingDialog();
            if (!data.hasError()) {
                Live live = (Live) data.getData("25030");
                if (live != null && live.isOpen()) {
                    Intent intent = LiveRoomWatchActivity.getIntent(this, live, !TextUtils.isEmpty(mActivityName) ? String.format("h5活动-%s", mActivityName) : "");
                    intent.putExtra("key_is_from_activity", true);
                    startActivity(intent);
                } else {
                    PRouter.build("/store/detail")
                            .withString("storeId", liveId)
                            .withInt("sourceType", 17)
                            .navigation();
                }
            }
        });
    }

    /**
     * Holds the activity only weakly, and each method checks get() before forwarding, so the
     * bridge object kept by the WebView doesn't hold the screen in memory.
     */
    public static class ActivityDetailJavascript extends JavascriptClickListener {

        private WeakReference<OneClickReturnWebActivity> mActivityDetailActivity;

        public ActivityDetailJavascript(OneClickReturnWebActivity activity) {
            super(activity);
            mActivityDetailActivity = new WeakReference<>(activity);
        }

        /**
         * Clears the right-hand text first, then applies each config object by its "type": 2 sets
         * image, colour, title and title colour, each only when non-empty; 3 sets right text; 4
         * sets the title only if the key exists. Missing or other types are skipped. Example:
         * [{"type":2,"title":"Sale"},{"type":3,"rightText":"Rules"}]. Any parse or cast error
         * stops the loop quietly, and entries already applied stay.
         */
        @JavascriptInterface
        public void toTransferData(String json) {
            if (mActivityDetailActivity.get() != null) {
                mActivityDetailActivity.get().onUpdateTopBarRightText("");
            }
            try {
                JSONArray chJsonArray = new JSONArray(json);
                for (int i = 0; i < chJsonArray.length(); i++) {
                    // 对配置的页面区域的配置进行解析
                    JSONObject chObj = (JSONObject) chJsonArray.get(i);
                    int type = chObj.optInt("type");
                    switch (type) {
                        case 2: // topbar
                            String topbarImg = chObj.optString("topbarImg");
                            int topbarStyle = chObj.optInt("topbarStyle");
                            String topbarColor = chObj.optString("topbarColor");
                            String titleBar = chObj.optString("title");
                            String titleColor = chObj.optString("titleColor");
                            if (mActivityDetailActivity.get() != null) {
                                if (!TextUtils.isEmpty(topbarImg))
                                    mActivityDetailActivity.get().setTopbarImageStyle(topbarImg, topbarStyle);
                                if (!TextUtils.isEmpty(topbarColor))
                                    mActivityDetailActivity.get().setTopbarColor(topbarColor);
                                if (!TextUtils.isEmpty(titleBar))
                                    mActivityDetailActivity.get().onUpdateTopBarTitleText(titleBar);
                                if (!TextUtils.isEmpty(titleColor))
                                    mActivityDetailActivity.get().setTitleColor(titleColor);
                            }
                            break;
                        case 3: // rightText
                            String rightText = chObj.optString("rightText");
                            if (mActivityDetailActivity.get() != null) {
                                mActivityDetailActivity.get().onUpdateTopBarRightText(rightText);
                            }
                            break;
                        case 4: // titleBar
                            if (chObj.has("title")) {
                                String title = chObj.getString("title");
                                if (mActivityDetailActivity.get() != null) {
                                    mActivityDetailActivity.get().onUpdateTopBarTitleText(title);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception ignored) {
            }
        }

        @JavascriptInterface
        public void toLiveOrStore(String id) {
            //需要判断是否正在直播  存在跳转到直播间/跳转到个人主页
            if (mActivityDetailActivity.get() != null && !TextUtils.isEmpty(id)) {
                // An empty id is ignored; the live-or-store decision is made in
                // toPlayOrStoreDetail.
                mActivityDetailActivity.get().goToLiveOrStore(id);
            }

        }

        /**
         * 去自己的活动场观看
         */
        @JavascriptInterface
        public void toCustomLiveList(String activityId) {
            if (mActivityDetailActivity.get() != null && !TextUtils.isEmpty(activityId)) {
                mActivityDetailActivity.get().goToActivityLiveList(activityId, null);
            }

        }

        /**
         * @param couponId //优惠券id
         * @param flag     标识符
         */
        @JavascriptInterface
        public void toGetActivitiesCoupon(String couponId, String flag) {
            // An empty couponId is ignored; flag is passed through and later echoed back to the
            // page with the claim result.
            if (mActivityDetailActivity.get() != null && !TextUtils.isEmpty(couponId)) {
                mActivityDetailActivity.get().getCoupon(couponId, flag);
            }
        }

        @JavascriptInterface
        public void toAuthPage(String type) {
            if (mActivityDetailActivity.get() != null) {
                // type is passed through unchanged; toAuthPage handles "0" and "1" and ignores
                // every other value.
                mActivityDetailActivity.get().toAuthPage(type);
            }
        }

    }

    private void setImmersionBar(){
        if (mImmersionBar == null) {
            // Built once with a transparent status bar and mStatusBarV as the spacer view, then
            // re-initialised through its TAG on every resume.
            mImmersionBar = ImmersionBar.with(this).transparentStatusBar().statusBarView(mStatusBarV).addTag(TAG);
        }

        if(mImmersionBar.getTag(TAG) != null) {
            mImmersionBar.getTag(TAG).init();
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginChangeEvent(UserInfoMessage message) {
        // Delivered on the main thread; only message type 1 pushes login info into the page.
        if (message.getType() == 1) {
            setLoginInfo2H5();
        }
    }

    /**
     * 广播接收者，收到登录广播后重新给页面初始化数据
     */
    private class UploadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if ("com.pipi.action.login".equals(intent.getAction())) {
                initWebData(false);
            }
        }
    }

    private void registerReceiver(){
        mReceiver = new UploadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.pipi.action.login");
        // Registered with LocalBroadcastManager, so only broadcasts sent through it within the app
        // reach this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);
    }

    public void getCoupon(String id, String tag) {
        runOnUiThread(() -> {
            User user = AccountManager.getInstance().getUser();
            // With no user, a login request is started and no claim is made; the page is not told.
            if (user == null) {
                LoginPresenter.requestLoginState(this, true, 0);
            } else {
                if (!TextUtils.isEmpty(id)) {
                    getCouponById(user, id, tag);
                }
            }

        });
    }

    public void toAuthPage(String type) {
        runOnUiThread(() -> {
            switch (type) {
                // 进入买手认证页面
                case "0":
                    // Entrance label is "h5活动-X" for an activity name "X", otherwise "h5活动"; it
                    // goes both to the auth page and to the click tracking.
                    String buyEntranceName = !TextUtils.isEmpty(mActivityName) ? String.format("h5活动-%s", mActivityName) : "h5活动";
                    startActivity(BuyerIdentifyWebActivity.getIntent(this, buyEntranceName));
                    SensorsDataUtil.trackIdentifyClk(buyEntranceName);
                    break;

                // 进入买手身份认证原生页面
                case "1":
                    startActivity(new Intent(this, BuyerIdentifyActivity.class));
                    break;

                default:
                    break;
            }
        });
    }

    private void setLoginInfo2H5(){
        String userId = "";
        String token = "";
        // When logged out, userId and token stay empty strings, but the two Constants values are
        // still sent.
        User mUser = AccountManager.getInstance().getUser();
        if(mUser != null){
            userId = mUser.getUserId();
            token = mUser.getToken();
        }

        String state = Constants.getYingYuAppId();
        String code = Constants.getYingYuAppSecret();
        String info = String.format("{\n" +
                "\"userId\":\"%s\",\n" +
                "\"token\":\"%s\",\n" +
                "\"state\":\"%s\",\n" +
                "\"code\":\"%s\"\n" +
                "}", userId, token, state, code);
        // The formatted JSON text becomes the single-quoted string argument of the page's
        // get_login_info.
        String url = String.format("javascript:get_login_info('%1$s')", info);
        mWebView.loadUrl(url);
        JSHookAop.loadUrl(mWebView, url);
    }


    /**
     * Posts command 31002 with the user id, token and coupon_id to the member endpoint and expects
     * a Boolean. An error shows its message if one exists. Only true shows a success toast and
     * calls onChangeCouponState with an unquoted JSON object such as
     * {"coupon_id":"88","flag":"a"}; false or null does nothing.
     */
    private void getCouponById(User user, String id, String tag) {
        final MapServerValue mapServerValue = new MapServerValue();
        //添加领取优惠券接口参数
        ServerValue getVerifyCode = new ServerValue();
        getVerifyCode.setCmd("31002");
        getVerifyCode.addParam("user_id", user.getUserId());
        getVerifyCode.addParam("token", user.getToken());
        getVerifyCode.addParam("coupon_id", id);
        getVerifyCode.setDataClass(Boolean.class);
        mapServerValue.addValue(getVerifyCode);
        mOkGoRequest.postRequest(ApiURLConfig.memberUrl(), mapServerValue, new PPApi() {
            @Override
            public void onResponse(ResponseData data) {
                if (data.hasError()) {
                    if (!TextUtils.isEmpty(data.getErrorMsg()))
                        showToast(data.getErrorMsg());
                } else {
                    Boolean has = (Boolean) data.getData("31002");
                    if (has != null && has) {
                        showToast("领取成功");
                        Map<String, String> map = new HashMap<>();
                        map.put("coupon_id", id);
                        map.put("flag", tag);
                        String json = new Gson().toJson(map);
                        String url = String.format("javascript:onChangeCouponState(%s)", json);
                        mWebView.loadUrl(url);
                        JSHookAop.loadUrl(mWebView, url);
                    }
                }
            }
        });
    }

    private void initWebData(boolean isInit){
        WebInitData webInitData = new WebInitData();
        User user = AccountManager.getInstance().getUser();
        String uid = "";
        String token = "";
        if(user!= null){
            uid = user.getUserId();
            token = user.getToken();
        }
        // The flag is 1 for the first page load and 0 for a re-send after a login broadcast; a
        // logged-out user sends empty uid and token.
        webInitData.setCustomInfo(isInit ? 1 : 0, uid, token);
        webInitData.setSensorsInfo(ModuleSourceHelper.getInstance().getModuleSource());
        String json = new Gson().toJson(webInitData);
        // Gson output is wrapped in single quotes, so the page's initData receives it as a string.
        String url = String.format("javascript:initData('%s')", json);
        mWebView.loadUrl(url);
        JSHookAop.loadUrl(mWebView, url);
    }


    /**
     * Without a TYPE extra, onCreate reads the type as -1.
     */
    public static Intent getIntent(Context context, String url){
        Intent intent = new Intent(context, OneClickReturnWebActivity.class);
        intent.putExtra(WEB_URL, url);
        return intent;
    }

    public static Intent getIntent(Context context, String url, int type){
        Intent intent = new Intent(context, OneClickReturnWebActivity.class);
        intent.putExtra(WEB_URL, url);
        intent.putExtra(TYPE, type);
        return intent;
    }

    public static final String WEB_URL = "web_url";
    public static final String TYPE = "type";
    private static final String PARAM_ACTIVITY_NAME = "activity_name";
    /**
     * Grows by the appended query parameters in initWeb; that longer URL is what
     * goToActivityLiveList forwards.
     */
    private String mUrl = "";
    private String mTitle = "";
    private int type = -1;
    private ArrayList<String> mImageList = new ArrayList<>();
    private X5WebView mWebView;
    private View mStatusBarV;
    private OkGoRequestUtil mOkGoRequest;
    private LiveServerApi mLiveServerApi;
    private PPRequest mRequest;
    private boolean mIsFirstLoadActivityPage = false;
    /**
     * Makes onPageFinished send initData and callback_wap only on the first finished load; later
     * navigations inside the WebView are not re-initialised.
     */
    private boolean hasInitData = false;
    private long mStartTime = 0L;

    /**
     * mResumeTime is the elapsedRealtime of the last resume, and mStayTotalTime the milliseconds
     * summed over all pauses.
     */
    private long mResumeTime, mStayTotalTime;


    private WebChromeClient mWebChromeClient = new WebChromeClient(){

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            String url = view.getUrl();
            if(!TextUtils.isEmpty(title) && url.contains(title)){
            }
        }

        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
        }
    };

    private WebViewClient mWebViewClient = new WebViewClient(){
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,SslError error) {
            super.onReceivedSslError(view, handler, error);
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String s, Bitmap bitmap) {
            super.onPageStarted(view, s, bitmap);
            // A loading dialog appears for every page start and is dismissed in onPageFinished.
            showLoadingDialog("加载中...", true, true);
        }

        @Override
        public void onPageFinished(WebView view, String s) {
            super.onPageFinished(view, s);
            dismissLoadingDialog();
            // H5页面加载完毕后再给页面初始化数据
            if (!hasInitData) {
                hasInitData = true;
                // initData is sent before callback_wap, so the page has user data before its load
                // callback runs.
                initWebData(true);
                mWebView.loadUrl("javascript:callback_wap()");
            }
        }
    };


    private String mActivityId;
    private String mActivityName;
    /**
     * Built at field initialisation on the activity's thread, so it runs dialog calls on that
     * looper; returning false leaves messages unconsumed by the callback.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case DIMISS_DIALOG:
                    dismissLoadingDialog();
                    break;
                case SHOW_DIALOG:
                    showLoadingDialog("加载中...", true, true);
                    break;
            }
            return false;
        }
    });
    private ActivityTaskDialog mActivityTaskDialog;
    private ActivityTaskDialog.OnTaskItemClickListener mOnTaskItemClickListener = new ActivityTaskDialog.OnTaskItemClickListener() {
        @Override
        public void onClickItemClick(ActivityTaskBean item) {
            // Mission type 0 opens the venue live list when mActivityId is set; every other type
            // asks the page to run letRoomToTop().
            int type = item.getMissionType();
            if (type == 0) { // 跳转到会场直播间
                if (mActivityId != null) {
                    goToActivityLiveList(mActivityId,item.getTitle());
                }
            } else { // 跳转集客
                mWebView.loadUrl("javascript:letRoomToTop()");
                JSHookAop.loadUrl(mWebView, "javascript:letRoomToTop()");
            }
        }
    };


    /**
     * Requests the mission list for mActivityId, typed as ArrayList<ActivityTaskBean>. An
     * exception shows the header message if any. A non-empty list opens ActivityTaskDialog wired
     * to mOnTaskItemClickListener, and an empty or null list shows a retry toast.
     */
    private void loadActivityTaskData() {
        showLoadingDialog(true, true);
        PPParamSet.JavaParam javaParam = new PPParamSet.JavaParam(JavaUrl.ACTIVITY_MISSION_LIST, new TypeToken<ArrayList<ActivityTaskBean>>() {
        }.getType());
        javaParam.put("activityId", mActivityId);
        PPParamSet paramSet = new PPParamSet(javaParam);
        mRequest.excute(paramSet, response -> {
            if (response.hasException()) {
                dismissLoadingDialog();
                if (!TextUtils.isEmpty(response.getHeadExceptionMsg())) {
                    showToast(response.getHeadExceptionMsg());
                }
            } else {
                dismissLoadingDialog();
                ArrayList<ActivityTaskBean> activityTaskList = (ArrayList<ActivityTaskBean>) response.getData(JavaUrl.ACTIVITY_MISSION_LIST);
                if (activityTaskList != null && activityTaskList.size() > 0) {
                    mActivityTaskDialog = new ActivityTaskDialog(this, mActivityId, mActivityName, activityTaskList);
                    mActivityTaskDialog.setmOnTaskItemClickListener(mOnTaskItemClickListener);
                    mActivityTaskDialog.show(false);
                } else {
                    showToast("加载异常，请重试");
                }
            }
        });
    }

}
