/*
 * Hosts an H5 activity page in an X5 web view and bridges it to native screens. onCreate reads the
 * URL, type and activity name from the intent and builds the top bar. initWeb then registers
 * ActivityDetailJavascript under the name "pilaipiwang", appends platform and version query
 * parameters and loads the page, and onPageFinished pushes user and status-bar data into the page
 * through initData. The page drives the top bar, navigation, coupons and uploads through bridge
 * methods that hop to the UI thread, and native code answers by loading javascript: URLs. Once the
 * page reports an activity id, stay time builds up between onResume and onPause, is saved through
 * SPUtils and is reported in onDestroy.
 */
package com.galvito.pilaipiwang.ui.activity.activityweb;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.activityweb.ActivityConfigBean;
import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.model.web.WebInitData;
import com.galvito.pilaipiwang.net.LiveServerApi;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.presenter.user.LoginPresenter;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.buyer.BuyerIdentifyActivity;
import com.galvito.pilaipiwang.ui.activity.live.LiveRoomWatchActivity;
import com.galvito.pilaipiwang.ui.activity.release.EditReleaseActivity;
import com.galvito.pilaipiwang.ui.activity.user.NewLoginActivity;
import com.galvito.pilaipiwang.ui.activity.web.JavascriptClickListener;
import com.galvito.pilaipiwang.ui.activity.web.WebActivitiDetailListener;
import com.galvito.pilaipiwang.ui.view.X5WebView;
import com.galvito.pilaipiwang.util.cache.ActivitiesTaskManager;
import com.galvito.pilaipiwang.util.catche.SPUtils;
import com.galvito.pilaipiwang.util.sensorsdata.ModuleSourceHelper;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.biz.api.router.PRouter;
import com.sydato.app.biz.base.constants.Constants;
import com.sydato.app.biz.base.eventbus.impl.UserInfoMessage;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.analysis.annotation.BindSource;
import com.sydato.app.bundle.base.analysis.annotation.SourceType;
import com.sydato.app.bundle.base.analysis.core.PPSensorSource;
import com.sydato.app.bundle.base.utils.PPWxShareUtils;
import com.sydato.app.bundle.obs.PPObs;
import com.sydato.app.bundle.obs.constant.PPObsEnum;
import com.sydato.app.bundle.obs.core.IPPObsListener;
import com.sydato.app.bundle.obs.model.result.PPObsResult;
import com.sydato.app.lib.common.PPBuildConfig;
import com.sydato.app.lib.mario.config.SingleConfig;
import com.sydato.app.lib.mario.loader.Mario;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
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

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * H5活动页面容器
 */
@BindSource(value = "h5活动页")
public class ActivityDetailActivity extends BaseActivity {

    /**
     * Wraps the status bar and top bar. In gradient mode its background alpha follows the scroll
     * offset, and in image mode its background is replaced by a cropped bitmap.
     */
    LinearLayout mStatusBarContainer;

    private X5WebView mWebView;
    TextView mTitleTv;

    /**
     * Registered through LocalBroadcastManager in registerReceiver and unregistered in onDestroy,
     * so its lifetime matches the activity's.
     */
    private UploadReceiver mReceiver;
    // 请求网络库
    private PPRequest mRequest;
    /**
     * Carries the coupon and live-or-store lookups. onDestroy cancels it so no callback reaches a
     * destroyed web view.
     */
    private OkGoRequestUtil mOkGoRequest;
    /**
     * Used only by the toLive bridge callback. onDestroy calls cancelAll on it.
     */
    private LiveServerApi mLiveServerApi;

    /**
     * Starts as the intent's URL. initWeb rewrites it with the platform and versionCode
     * parameters, so later readers (the host check in setLoginInfo2H5 and goToActivityLiveList)
     * see the rewritten form.
     */
    String mUrl = "";
    private String mTitle = "";
    private String activityName;

    /**
     * Passed to the image picker as its default selection, but only when it holds at least one
     * path.
     */
    private ArrayList<String> mImageList = new ArrayList<>();

    /**
     * Message codes for mHandler. Upload callbacks post them so that showing and hiding the
     * loading dialog runs on the handler's thread.
     */
    private static final int DIMISS_DIALOG = 1;
    private static final int SHOW_DIALOG = 2;

    /**
     * Request code for the image picker. It shares its value with DIMISS_DIALOG, but the two are
     * separate namespaces: one goes to startActivityForResult and the other to the Handler.
     */
    private static final int REQUEST_CODE = 1;

    /**
     * Intent key for an int that defaults to -1 when absent. The value is handed to the bridge
     * listener and forwarded to BrandAreaActivity.
     */
    public static final String TYPE = "type";

    public static final String WEB_URL = "web_url";
    public static final String TASK_NAME = "task_name";
    public static final String ACTIVITY_NAME = "activity_name";
    public static final String KEY_IS_FROM_ACTIVITY_VIEW = "key_is_from_activity_view";

    private static final String PARAM_ACTIVITY_NAME = "activity_name";

    //是否展示分享入口
    private static final String PARAM_SHOW_SHARE = "show_share";
    /**
     * Also used as the ImmersionBar tag, so setImmersionBar finds the same configured bar on every
     * resume.
     */
    private static final String TAG = ActivityDetailActivity.class.getSimpleName();

    private int type = -1;
    private PUITopBar mTopBar;
    private ImageButton mLeftBackIb;

    /**
     * Makes the enter-page analytics and mActivityName happen only once per screen, even if the
     * page sends its type-1 message again.
     */
    private boolean mIsFirstLoadActivityPage = false;
    private boolean hasInitData = false;

    private long mStartTime = 0;

    /**
     * The last scroll Y the gradient callback applied, or -1 before any. It is updated only when a
     * change is applied, so small moves add up until they are 10 px from this value.
     */
    int mCacheWebViewScrollY = -1;

    /**
     * Kept as a field so onTrackEnterActivityPage can push the activity name and id into the
     * bridge object.
     */
    private ActivityDetailJavascript listener;


    /**
     * Status-bar spacer given to ImmersionBar. setTopbarImageStyle tints it together with the top
     * bar.
     */
    private View mStatusBarV;

    /**
     * Null until the page first sends non-empty right text. After that it is the text view whose
     * click calls the page's onRightBtnAction.
     */
    private TextView mTopBarRightTv;

    /**
     * Sets only the URL, so onCreate falls back to type -1.
     */
    public static Intent getIntent(Context context, String url) {
        Intent intent = new Intent(context, ActivityDetailActivity.class);
        intent.putExtra(WEB_URL, url);
        return intent;
    }

    /**
     * Same as the URL-only overload, plus the type that onCreate passes to the bridge listener.
     */
    public static Intent getIntent(Context context, String url, int type) {
        Intent intent = new Intent(context, ActivityDetailActivity.class);
        intent.putExtra(WEB_URL, url);
        intent.putExtra(TYPE, type);
        return intent;
    }

    /**
     * The intent extras are read before initView and initWeb, because initWeb uses mUrl and type.
     * When the URL is empty, the page is still set up and loaded and the activity finishes right
     * afterwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5_web_view_new);
        ARouter.getInstance().inject(this);
        // 注册EventBus
        registerEventBus();
        mRequest = new PPRequest();
        mOkGoRequest = new OkGoRequestUtil();

        mLiveServerApi = new LiveServerApi(this);
        // mUrl stays "" when the extra is absent. A present extra with a null value leaves mUrl
        // null, which initWeb skips when appending parameters.
        if (getIntent().hasExtra(WEB_URL)) {
            mUrl = getIntent().getStringExtra(WEB_URL);
        }
        // Kept separate from mActivityName, which only the page sets through the bridge.
        activityName = getIntent().getStringExtra(ACTIVITY_NAME);
        type = getIntent().getIntExtra(TYPE, -1);
        // 注册登录广播接收器
        registerReceiver();
        initView();

        initWeb();
        if (StringUtil.isEmpty(mUrl)) {
            finish();
        }
    }

    /**
     * Binds the status-bar views and the top bar. The left back button walks the web history first
     * and finishes the activity only when the history is empty.
     */
    private void initView() {
        mStatusBarV = findViewById(R.id.v_status_bar);
        mStatusBarContainer = findViewById(R.id.ll_status_bar_container);
        mTopBar = findViewById(com.sydato.app.biz.store.R.id.topbar);
        mLeftBackIb = mTopBar.addLeftBackImageButton();
        mLeftBackIb.setOnClickListener((view) -> {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                if (mWebView != null) {
                    ActivityDetailActivity.this.finish();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // The title view returned by the top bar. onSetTopBarGradientStyle replaces it, and every
        // later reader takes the field again.
        mTitleTv = mTopBar.setTitle("");
    }


    /**
     * Re-applies the immersion bar and restarts the web timers paused in onPause. Once an activity
     * id is known and a user is logged in, it asks the page to refresh its prize count and reports
     * visibility with callJSHandleExp(1).
     */
    @Override
    protected void onResume() {
        super.onResume();
        setImmersionBar(Color.TRANSPARENT);
        if (mWebView == null) return;
        mWebView.resumeTimers();
        mWebView.onResume();

        // Recorded on every resume, even before an activity id exists. onPause only turns it into
        // stay time once an id is set.
        mResumeTime = SystemClock.elapsedRealtime();
        if (!TextUtils.isEmpty(mActivityId)) {
            User user = AccountManager.getInstance().getUser();

            if (mWebView != null && user != null) {
                mWebView.loadUrl("javascript:refreshPrizeCount()");
                // Every script load in this class except callback_wap is followed by
                // JSHookAop.loadUrl with the same argument, the Sensors Analytics JS-bridge hook.
                JSHookAop.loadUrl(mWebView, "javascript:refreshPrizeCount()");
                mWebView.loadUrl("javascript:callJSHandleExp(1)");
                JSHookAop.loadUrl(mWebView, "javascript:callJSHandleExp(1)");
            }
        }
    }

    /**
     * Pauses the page and tells it with callJSHandleExp(0) that it is hidden. For example, a
     * resume at 10,000 ms elapsed and a pause at 25,000 ms add 15,000 ms to mStayTotalTime, which
     * is saved with a wall-clock timestamp and the activity name.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView == null) return;
        mWebView.onPause();
        mWebView.pauseTimers();
        if (!TextUtils.isEmpty(mActivityId)) {
            mWebView.loadUrl("javascript:callJSHandleExp(0)");
            JSHookAop.loadUrl(mWebView, "javascript:callJSHandleExp(0)");
            if (mResumeTime > 0) {
                // Duration comes from elapsedRealtime, which keeps counting through sleep and
                // ignores wall-clock changes. currentTimeMillis is used only to stamp when the
                // value was saved.
                mStayTotalTime = mStayTotalTime + (SystemClock.elapsedRealtime() - mResumeTime);
                SPUtils.setLong("key_stay_activity_h5", mStayTotalTime);
                SPUtils.setLong("key_stay_activity_time_h5", System.currentTimeMillis());
                SPUtils.setString("key_stay_name_h5", !TextUtils.isEmpty(mActivityName) ? mActivityName : "");
            }
        }
    }

    /**
     * Mirrors the top-bar back button: it goes back in web history first and finishes when there
     * is none.
     */
    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Releases the receiver, cancels all three request helpers and destroys the web view. It then
     * removes pending dialog messages, so no dialog is shown or dismissed after teardown.
     */
    @Override
    protected void onDestroy() {
        if (mReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        if (mLiveServerApi != null) mLiveServerApi.cancelAll();
        if (mRequest != null) mRequest.cancel();
        if (mOkGoRequest != null) mOkGoRequest.cancel();
        if (mWebView != null) {
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.setVisibility(View.GONE);
            mWebView.destroy();
        }
        mHandler.removeMessages(SHOW_DIALOG);
        mHandler.removeMessages(DIMISS_DIALOG);
        super.onDestroy();
        // Stay time is reported only for pages that reported an activity id. For example, 95,500
        // ms becomes 95 whole seconds for trackActivityPageTime. The saved value is then reset to
        // 0.
        if (!TextUtils.isEmpty(mActivityId)) {
            if (mStayTotalTime > 0) {
                SensorsDataUtil.trackActivityPageTime((int) (mStayTotalTime / 1000), mActivityName);
                //埋点 - 用户访问深度
                SensorsDataUtil.trackDepthOfUserAccess("0", "0", "H5活动页", mStayTotalTime);
                SPUtils.setLong("key_stay_activity_h5", 0L);
            }
        }
    }

    /**
     * Set only by the first type-1 bridge message, which already carries the bridge's name prefix.
     */
    private String mActivityName;
    /**
     * Set by the page's type-1 message or by loadActivityConfigData. When non-empty it turns on
     * stay-time tracking and the visibility scripts in onResume and onPause.
     */
    private String mActivityId;

    /**
     * The first call records the name, tracks page entry with the inherited module and internal
     * sources, and passes the name to the bridge. Every call with a non-empty id replaces the
     * current id, both here and in the bridge.
     */
    public void onTrackEnterActivityPage(String activityName, String activityId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            if (!mIsFirstLoadActivityPage) {
                mActivityName = activityName;
                mIsFirstLoadActivityPage = true;
                SensorsDataUtil.trackEnterActivityPage(activityName, mModuleSource, mInternalSource);
                listener.setActivityName(activityName);
            }
            if(!TextUtils.isEmpty(activityId)){
                mActivityId = activityId;
                listener.setActivityId(activityId);
            }


            }
        });

    }

    /**
     * Empty sources are dropped. Otherwise the update runs on the UI thread against this activity.
     */
    public void onPushSensorSource(String moduleSource) {
        if (!TextUtils.isEmpty(moduleSource)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PPSensorSource.getInstance().update(ActivityDetailActivity.this, moduleSource);
                }
            });

        }
    }

    /**
     * Pushes the source as INTERNAL only for "1". Any other value, including the bridge's default
     * "0", is pushed as EXTERNAL.
     */
    public void onPushViewSource(String moduleSource, String sourceType) {
        if (!TextUtils.isEmpty(moduleSource)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ("1".equals(sourceType)) {
                        PPSensorSource.getInstance().push(moduleSource, SourceType.INTERNAL);
                    } else {
                        PPSensorSource.getInstance().push(moduleSource, SourceType.EXTERNAL);
                    }
                }
            });
        }
    }

    /**
     * Non-empty text replaces all right-hand views with a new text view that calls the page's
     * onRightBtnAction. Empty text only blanks an existing view and keeps its click listener.
     * Calls from a background thread are posted in order, so the blanking done at the start of
     * toTransferData always runs before a later type-3 update.
     */
    public void onUpdateTopBarRightText(String rightText) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(rightText)) {
                    mTopBar.removeAllRightViews();
                    mTopBarRightTv = mTopBar.addRightTextView(rightText);
                    mTopBarRightTv.setOnClickListener((view) -> {
                        mWebView.loadUrl("javascript:onRightBtnAction()");
                        JSHookAop.loadUrl(mWebView, "javascript:onRightBtnAction()");
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    });
                } else {
                    if (mTopBarRightTv != null) {
                        mTopBarRightTv.setText(rightText);
                    }
                }
            }
        });
    }

    /**
     * Makes the title visible, because the gradient style may have left it at alpha 0.
     */
    public void onUpdateTopBarTitleText(String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTitleTv != null) {
                    mTitleTv.setText(title);
                    mTitleTv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 设置topBar渐变样式
     *
     * @param title             标题
     * @param topbarGradientRGB 渐变的色值RGB
     * @param topbarTextColor   标题文字的颜色
     */
    public void onSetTopBarGradientStyle(String title, String topbarGradientRGB, String topbarTextColor) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Aligns the web view to the parent top so the page draws under the bar. This only
                // happens when its parent is a RelativeLayout.
                ViewGroup.LayoutParams layoutParams = mWebView.getLayoutParams();
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    mWebView.setLayoutParams(params);
                    mWebView.requestLayout();
                }
                // Both colours are parsed in one try, so if parseColor rejects either one with
                // IllegalArgumentException, both fall back: a white background and dark text.
                int topbarTextColorInt, gradientColorInt;
                try {
                    gradientColorInt = Color.parseColor(topbarGradientRGB);
                    topbarTextColorInt = Color.parseColor(topbarTextColor);
                } catch (IllegalArgumentException iae) {
                    gradientColorInt = ContextCompat.getColor(ActivityDetailActivity.this, R.color.color_FFFFFF);
                    topbarTextColorInt = ContextCompat.getColor(ActivityDetailActivity.this, R.color.color_333333);
                }
                // Maps the scroll offset to the bar's opacity, clamped to 0–255. For example, t =
                // 100 gives background alpha 100 and title alpha 100/255 ≈ 0.39. Events are
                // skipped while the bar stays fully opaque, while it rests at the top, and for
                // moves under 10 px within the ramp: from a cached 100, t = 105 is skipped and t =
                // 112 is applied.
                mWebView.setOnScrollChangedCallback(new X5WebView.OnScrollChangedCallback() {
                    @Override
                    public void onScroll(int l, int t) {
                        if (mCacheWebViewScrollY > 255 && t > 255) {
                            return;
                        }
                        if (mCacheWebViewScrollY == 0 && t == 0) {
                            return;
                        }
                        if (t > 0 && t < 255 && Math.abs(t - mCacheWebViewScrollY) < 10) {
                            return;
                        }

                        if (t <= 0) {
                            mStatusBarContainer.getBackground().mutate().setAlpha(0);
                            mTitleTv.setAlpha(0);
                        } else if (t >= 255) {
                            mStatusBarContainer.getBackground().mutate().setAlpha(255);
                            mTitleTv.setAlpha(1);
                        } else {
                            mStatusBarContainer.getBackground().mutate().setAlpha(t);
                            mTitleTv.setAlpha(t * 1f / 255);
                        }
                        mCacheWebViewScrollY = t;
                    }
                });

                // Adds a white back icon whose click goes through onBackPressed, so it walks web
                // history like the system back key.
                mTopBar.addLeftBackImageButton(R.drawable.ic_back_white_new).setOnClickListener(v -> {
                    onBackPressed();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                // The container gets a solid colour and then starts fully transparent. mutate
                // gives it its own drawable state, so the alpha changes do not leak to other users
                // of the same drawable.
                mStatusBarContainer.setBackgroundColor(gradientColorInt);
                mStatusBarContainer.getBackground().mutate().setAlpha(0);
                // The field is reassigned, and the scroll callback reads mTitleTv on every event,
                // so it fades this new title view.
                mTitleTv = mTopBar.setTitle(title);
                mTitleTv.setTextColor(topbarTextColorInt);
                mTitleTv.setAlpha(0);
            }
        });
    }


    /**
     * 设置是否展示原生的topBar
     *
     * @param topbarStatus 1显示 其余隐藏
     */
    public void onSetNativeTopBarStatus(int topbarStatus) {
        // Value 1 shows the native bar and adds an ALIGN_BOTTOM rule anchored on the top bar; any
        // other value hides it and aligns the web view to the parent top. addRule adds to the
        // existing params, so a rule from an earlier call stays in place.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (topbarStatus == 1) {
                    mStatusBarContainer.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = mWebView.getLayoutParams();
                    if (layoutParams instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                        params.addRule(RelativeLayout.ALIGN_BOTTOM, com.sydato.app.biz.store.R.id.topbar);
                        mWebView.setLayoutParams(params);
                        mWebView.requestLayout();
                    }
                } else {
                    mStatusBarContainer.setVisibility(View.GONE);
                    ViewGroup.LayoutParams layoutParams = mWebView.getLayoutParams();
                    if (layoutParams instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        mWebView.setLayoutParams(params);
                        mWebView.requestLayout();
                    }
                }
            }
        });
    }

    /**
     * Both are in milliseconds from elapsedRealtime. mStayTotalTime builds up across pause cycles
     * until onDestroy reports it.
     */
    private long mResumeTime;
    private long mStayTotalTime;


    /**
     * Applies an optional background colour first, silently skipping values parseColor rejects. It
     * then loads an optional background image asynchronously. A topbarTextColor of 1 turns the
     * title, back icon and side text white; any other value leaves the colours as they were.
     */
    public void setTopbarImageStyle(String topBarImg, int topbarTextColor, String topBarBgcolor) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            if (!TextUtils.isEmpty(topBarBgcolor)) {
                try {
                    int bgColor = Color.parseColor(topBarBgcolor);
                    mTopBar.setBackgroundColor(bgColor);
                    mStatusBarV.setBackgroundColor(bgColor);
                } catch (IllegalArgumentException ignored) {
                }
            }
                if (!TextUtils.isEmpty(topBarImg)) {
                    Mario.with(ActivityDetailActivity.this)
                            .url(topBarImg)
                            .asBitmap(new SingleConfig.BitmapListener() {
                                @Override
                                public void onSuccess(Bitmap resource) {
                                    // Posting to the container runs the crop after layout, when
                                    // the measured size is known. A null bitmap or zero size
                                    // leaves the background unchanged.
                                    mStatusBarContainer.post(() -> {
                                        Bitmap bitmap = resource;
                                        final int width = mStatusBarContainer.getMeasuredWidth();
                                        final int height = mStatusBarContainer.getMeasuredHeight();

                                        if (bitmap == null || width <= 0 || height <= 0) {
                                            return;
                                        }

                                        float imgRatio = (float) bitmap.getWidth() / bitmap.getHeight();
                                        float destRatio = (float) width / height;

                                        // When the image is relatively taller than the bar, it is
                                        // scaled to the bar's width and only its bottom rows are
                                        // kept. For example, a 750×300 image in a 1080×200 bar
                                        // scales by 1.44 to 1080×432, and rows 232–431 are kept.
                                        // Because imgRatio ≤ destRatio, the scaled height is never
                                        // below the bar height. A wider image is used unscaled and
                                        // stretched as the background.
                                        if (imgRatio <= destRatio) {
                                            // 此处执行图片等比放大缩小算法，以fitWidth为基准，再截取底部
                                            float scaleRate = ((float) width) / bitmap.getWidth();
                                            Matrix matrix = new Matrix();
                                            matrix.preScale(scaleRate, scaleRate);

                                            Bitmap wrapBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                                            bitmap = Bitmap.createBitmap(wrapBitmap, 0, wrapBitmap.getHeight() - height, wrapBitmap.getWidth(), height, null, false);
                                        }

                                        mStatusBarContainer.setBackground(new BitmapDrawable(ActivityDetailActivity.this.getResources(), bitmap));
                                    });
                                }

                                @Override
                                public void onFail() {

                                }
                            });
                }
                if (topbarTextColor == 1) {
                    if (mTitleTv != null && mLeftBackIb != null) {
                        mTitleTv.setTextColor(ContextCompat.getColor(ActivityDetailActivity.this, R.color.color_FFFFFF));
                        mLeftBackIb.setImageResource(R.drawable.ic_back_white_new);
                        //右上角的角标颜色
                        mTopBar.setSideTextViewTextColor(ContextCompat.getColor(ActivityDetailActivity.this, R.color.color_FFFFFF));
                    }
                }
            }
        });
    }

    /**
     * 跳转到营销通标的品牌专场
     */
    public void goToActivityLiveList(String brandId, String brandName, String liveListType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = BrandAreaActivity.getIntent(ActivityDetailActivity.this, brandId, brandName, mActivityName, liveListType);
                intent.putExtra(ActivityDetailActivity.WEB_URL, mUrl);
                intent.putExtra(ActivityDetailActivity.TYPE, type);
                startActivity(intent);
            }
        });
    }

    /**
     * 请求活动配置，有有效活动时执行runnable
     *
     * @param showEmptyToast 没有有效活动时是否提示
     */
    private void loadActivityConfigData(Runnable runnable, boolean showEmptyToast) {
        showLoadingDialog("加载中...", true, true);
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.ACTIVITY_CONFIG, ActivityConfigBean.class);
        param.method(PPParamSet.Method.GET);
        mRequest.excute(new PPParamSet(param), response -> {
            if (response.hasException()) {
                dismissLoadingDialog();
                if (!TextUtils.isEmpty(response.getHeadExceptionMsg())) {
                    showToast(response.getHeadExceptionMsg());
                }
            } else {
                dismissLoadingDialog();
                ActivityConfigBean configBean = (ActivityConfigBean) response.getData(JavaUrl.ACTIVITY_CONFIG);
                if (configBean != null && configBean.getStatus() == 1 && !TextUtils.isEmpty(configBean.getId())) {
                    mActivityId = configBean.getId();
                    ActivitiesTaskManager.getInstance().updateActivityConfig(configBean);
                    if (runnable != null) {
                        runOnUiThread(runnable);
                    }
                } else if (showEmptyToast) {
                    showToast("当前时间内没有有效活动");
                }
            }
        });
    }


    /**
     * @desc: 供外部调用，跳转广场/直播间
     */
    public void goToLiveOrStore(String storeId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toPlayOrStoreDetail(storeId);
            }
        });
    }

    /**
     * 获取优惠券
     *
     * @param couponId 领取的优惠券id
     * @param flag     领取成功后原样回传给H5
     */
    public void getCoupon(String couponId, String flag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User user = AccountManager.getInstance().getUser();
                if (user == null) {
                    // 跳转登录
                    LoginPresenter.requestLoginState(ActivityDetailActivity.this, true, 0);
                } else {
                    // 领取优惠券
                    if (!TextUtils.isEmpty(couponId)) {
                        getCouponById(user, couponId, flag);
                    }
                }
            }
        });
    }

    /**
     * 跳转认证页面：0 买手认证，1 公众人物认证
     */
    public void toAuthPage(String authType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            switch (authType) {
                case "0": //0--买手
                    String mSourceName;
                    if (!TextUtils.isEmpty(mActivityName)){
                        mSourceName = String.format("h5活动-%s",mActivityName);
                    }else{
                        mSourceName = "h5活动";
                    }
                    startActivity(BuyerIdentifyWebActivity.getIntent(ActivityDetailActivity.this,mSourceName));
                    SensorsDataUtil.trackIdentifyClk(mSourceName);
                    break;
                case "1": //1--公众人物
                    startActivity(new Intent(ActivityDetailActivity.this, BuyerIdentifyActivity.class));
                    break;
            }
            }
        });

    }


    /**
     * 领取优惠券
     */
    private void getCouponById(User user, String couponId, String flag) {
        MapServerValue mapServerValue = new MapServerValue();
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("31002");

        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("coupon_id", couponId);
        serverValue.addParam("receive_position", 10009);
        serverValue.setDataClass(Boolean.class);
        mapServerValue.addValue(serverValue);

        mOkGoRequest.postRequest(ApiURLConfig.memberUrl(), mapServerValue, new PPApi() {

            @Override
            public void onResponse(ResponseData data) {
                if (data.hasError()) {
                    if (!TextUtils.isEmpty(data.getErrorMsg())) {
                        showToast(data.getErrorMsg());
                    }
                } else {
                    Boolean isSuccess = (Boolean) data.getData("31002");
                    if (isSuccess != null && isSuccess) {
                        showToast("领取成功");
                        HashMap<String, String> data2 = new HashMap<>();
                        data2.put("coupon_id", couponId);
                        data2.put("flag", flag);
                        String json = new Gson().toJson(data2);
                        String url = String.format("javascript:onChangeCouponState(%s)", json);
                        mWebView.loadUrl(url);
                        JSHookAop.loadUrl(mWebView, url);
                    }
                }
            }
        });
    }


    /**
     * 查询直播间和店铺是否存在，进入直播间或者店铺
     */
    private void toPlayOrStoreDetail(String customStoreId) {
        showLoadingDialog(true, true);

        MapServerValue mapServerValue = new MapServerValue();
        ServerValue value = StoreServerApi.createParam25030(customStoreId);
        mapServerValue.addValue(value);

        mOkGoRequest.postRequest(ApiURLConfig.goodsUrl(), mapServerValue, (PPApi) data -> {
            dismissLoadingDialog();
            if (!data.hasError()) {
                // 25030
                Live live = (Live) data.getData("25030");
                if (live != null && live.isOpen()) {
                    String entersource = "";
                    if (!TextUtils.isEmpty(mActivityName)) {
                        entersource = String.format("h5活动-%s", mActivityName);
                    }
                    Intent intent = LiveRoomWatchActivity.getIntent(ActivityDetailActivity.this, live, entersource);
                    intent.putExtra("key_is_from_activity", true);
                    startActivity(intent);
                } else {
                    PRouter.build("/store/detail")
                            .withString("storeId", customStoreId)
                            .withInt("sourceType", 17)
                            .navigation();
                }
            }
        });
    }


    /**
     * Only the first selected path is uploaded; addPictrue limits the picker to one image.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            ArrayList<String> mImagePathList = data.getStringArrayListExtra("select_result");
            if (mImagePathList != null && mImagePathList.size() > 0) {
                upLoadImage(mImagePathList.get(0));
            }
        }
    }

    /**
     * 上传图片
     *
     * @param imagePath
     */
    private void upLoadImage(final String imagePath) {
        mHandler.sendEmptyMessage(SHOW_DIALOG);
        List<String> localUrls = new ArrayList<>();
        localUrls.add(imagePath);

        PPObs.getInstance().excute(localUrls, PPObsEnum.ObsScenario.STORE, PPObsEnum.PathPrefix.ACTIVITY_REGISTRATION, new IPPObsListener() {
            @Override
            public void onUploadSuccess(PPObsResult result) {

            }

            @Override
            public void onUploadFail(PPObsResult result) {
                mHandler.sendEmptyMessage(DIMISS_DIALOG);
            }

            @Override
            public void onUploadComplete(boolean allUploadSuccess, ArrayList<PPObsResult> results) {
                if (allUploadSuccess && results.size() > 0) {
                    PPObsResult obsResult = results.get(0);
                    mWebView.loadUrl("javascript:callback_img('" + obsResult.getAccessUrl() + "')");
                    JSHookAop.loadUrl(mWebView, "javascript:callback_img('" + obsResult.getAccessUrl() + "')");
                }
                mHandler.sendEmptyMessage(DIMISS_DIALOG);
            }

            @Override
            public void onUploadProgress(int total) {

            }
        });
    }

    /**
     * The JavaScript bridge. It holds the activity through a WeakReference, so the bridge does not
     * keep a finished activity reachable. Most methods check get() for null and skip their work
     * when it is.
     */
    public static class ActivityDetailJavascript extends JavascriptClickListener {

        private WeakReference<ActivityDetailActivity> mActivityDetailActivity;

        public ActivityDetailJavascript(ActivityDetailActivity activity) {
            super(activity);
            mActivityDetailActivity = new WeakReference<>(activity);
        }

        /**
         * 目前只支持集合
         *
         * @param datas
         */
        @JavascriptInterface
        public void toTransferData(String datas) {
            if (mActivityDetailActivity.get() != null) {
                //清空右上角的文字
                mActivityDetailActivity.get().onUpdateTopBarRightText("");
            }
            try {
                JSONArray jsonArray = new JSONArray(datas);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject childObj = (JSONObject) jsonArray.get(i);
                    int type = childObj.optInt("type");
                    switch (type) {
                        case 1:
                            //获取活动名称
                            String activityName = String.format("h5活动-%s", childObj.optString("activity_name"));
                            // Stays null when the key is absent, and onTrackEnterActivityPage then
                            // keeps the current id.
                            String activityId = null;
                            //获取活动ID
                            if(childObj.has("activityId")){
                                activityId = childObj.optString("activityId");
                            }
                            mActivityDetailActivity.get().onTrackEnterActivityPage(activityName, activityId);
                            break;
                        case 2:
                            //设置topBar图片样式
                            String topBarImg = childObj.optString("topbarImg");
                            // Defaults to 0 when missing, which leaves the text colours unchanged.
                            int topbarTextColor = childObj.optInt("topbarStyle");
                            String topBarBgcolor = childObj.optString("topbarColor");
                            if (mActivityDetailActivity.get() != null) {
                                mActivityDetailActivity.get().setTopbarImageStyle(topBarImg, topbarTextColor, topBarBgcolor);
                            }
                            break;
                        case 3:
                            //设置topBar右边标题
                            String rightText = childObj.optString("rightText");
                            if (mActivityDetailActivity.get() != null) {
                                mActivityDetailActivity.get().onUpdateTopBarRightText(rightText);
                            }
                            break;
                        case 4:
                            //设置topBar title标题
                            if (childObj.has("title")) {
                                String barTitle = childObj.getString("title");
                                if (mActivityDetailActivity.get() != null) {
                                    mActivityDetailActivity.get().onUpdateTopBarTitleText(barTitle);
                                }
                            }
                            break;
                        case 5:
                            //设置topBar渐变样式
                            String topbarGradientRGB = childObj.optString("topbarColor");
                            String topBarText = childObj.optString("titleColor");
                            // getString throws when "title" is absent, which ends the whole batch
                            // through the catch below.
                            String titleText = childObj.getString("title");
                            if (mActivityDetailActivity.get() != null)
                                mActivityDetailActivity.get().onSetTopBarGradientStyle(titleText, topbarGradientRGB, topBarText);
                            break;
                        case 6:
                            //是否展示原生的topBar
                            int topbarType = childObj.optInt("topbarStatus", 0);
                            if (mActivityDetailActivity.get() != null) {
                                mActivityDetailActivity.get().onSetNativeTopBarStatus(topbarType);
                            }
                            break;
                        case 7:
                            //H5传入的moduleSource，更新埋点来源
                            if (childObj.has("moduleSource")) {
                                String moduleSource = childObj.getString("moduleSource");
                                if (mActivityDetailActivity.get() != null) {
                                    mActivityDetailActivity.get().onPushSensorSource(moduleSource);
                                }
                            }
                            break;
                        case 8:
                            //H5传入的ViewSource(并且指定资源类型)，压入埋点来源
                            if (childObj.has("moduleSource")) {
                                String moduleSource = childObj.getString("moduleSource");
                                // Defaults to "0", so the source is pushed as EXTERNAL.
                                String sourceType = childObj.optString("sourceType", "0");
                                if (mActivityDetailActivity.get() != null) {
                                    mActivityDetailActivity.get().onPushViewSource(moduleSource, sourceType);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception ex) {

            }
        }

        /**
         * 路由跳转
         *
         * @param path
         */
        @JavascriptInterface
        public void toRouter(String path) {
            PRouter.build(path)
                    .navigation();
        }

        /**
         * 分享微信小程序
         *
         * @param path     小程序的页面路径
         * @param title    标题
         * @param newTitle 内容
         * @param image    图片
         */
        @JavascriptInterface
        public void shareToMiniProgram(final String path, final String title, final String newTitle, String image) {
            Mario.with(mActivityDetailActivity.get()).url(image).asBitmap(new SingleConfig.BitmapListener() {
                @Override
                public void onSuccess(Bitmap resource) {
                    PPWxShareUtils.shareWXMiniApp(mActivityDetailActivity.get(), path, title, newTitle, resource,
                            PPBuildConfig.isRelease());
                }

                @Override
                public void onFail() {
                    PPToast.show("分享失败");
                }
            });

        }

        /**
         * 供外部调用，跳转广场/直播间
         */
        @JavascriptInterface
        public void toLiveOrStore(String customStoreId) {
            if (mActivityDetailActivity.get() != null) {
                if (!TextUtils.isEmpty(customStoreId)) mActivityDetailActivity.get()
                        .goToLiveOrStore(customStoreId);
            }
        }

        /**
         * 跳转营销通--品牌专场
         */
        @JavascriptInterface
        public void toCustomLiveListV2(String brandId, String brandName) {
            if (mActivityDetailActivity.get() != null) {
                if (!TextUtils.isEmpty(brandId)) mActivityDetailActivity.get()
                        .goToActivityLiveList(brandId, brandName, null);
            }
        }


        /**
         * 领取活动优惠券
         */
        @JavascriptInterface
        public void toGetActivitiesCoupon(String couponId, String flag) {
            if (mActivityDetailActivity.get() != null) {
                if (!TextUtils.isEmpty(couponId)) mActivityDetailActivity.get()
                        .getCoupon(couponId, flag);
            }
        }

        /**
         * 跳转认证页面
         */
        @JavascriptInterface
        public void toAuthPage(String authType) {
            if (mActivityDetailActivity.get() != null) {
                mActivityDetailActivity.get().toAuthPage(authType);
            }
        }

        /**
         * 关闭当前页面
         */
        @JavascriptInterface
        public void toClosePage(){
            Activity currentActivity = mActivityDetailActivity.get();
            if (currentActivity != null){
                currentActivity.runOnUiThread(() -> currentActivity.finish());
            }
        }
    }

    /**
     * Configures the web view: mixed content in compatibility mode on Lollipop and above,
     * JavaScript on, and the chrome and view clients. It then creates the bridge with the intent
     * type, registers it as "pilaipiwang", and loads mUrl with the platform parameters added.
     */
    private void initWeb() {
        mWebView = (X5WebView) findViewById(R.id.web_view);
        WebSettings settings = mWebView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setJavaScriptEnabled(true); // 支持js
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mWebViewClient);
        listener = new ActivityDetailJavascript(this);
        listener.setType(type);

        // js回调
        listener.setDetailListener(new WebActivitiDetailListener() {

            // Passes a null background colour, so only the image and the text colour are applied.
            @Override
            public void onSetupTopBarImg(String url, int topbarTextColor) {
                setTopbarImageStyle(url, topbarTextColor, null);
            }

            @Override
            public void toLiveList() {
                Intent intent2 = new Intent(ActivityDetailActivity.this, HomeLiveListActivity.class);
                startActivity(intent2);
            }

            // Shows the dialog on the UI thread, then fetches live details with the current user,
            // which may be null. An open room launches LiveRoomWatchActivity with an entry text; a
            // closed one shows a "host left" toast; an error only dismisses the dialog.
            @Override
            public void toLive(String liveId) {
                runOnUiThread(() -> showLoadingDialog("加载中...", true, true));
                mLiveServerApi.getLiveDetail(AccountManager.getInstance().getUser(), liveId, new
                        ApiListener<Live>() {
                            @Override
                            public void onResponse(ApiResponse<Live> response) {
                                dismissLoadingDialog();
                                if (!response.hasError()) {
                                    String entranceText = "";
                                    if (!TextUtils.isEmpty(mActivityName)){
                                        entranceText = String.format("h5活动-%s",mActivityName);
                                    }
                                    Live live = response.get();
                                    if (live != null && live.isOpen()) {
                                        Intent intent = LiveRoomWatchActivity.getIntent(ActivityDetailActivity.this, live,entranceText);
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
            public void toClose() {
                ActivityDetailActivity.this.finish();
            }

            // The picker opens only after the camera permission is granted.
            @Override
            public void toImg() {
                checkPermissions();
            }

            @Override
            public void toLoginActivity() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent2 = new Intent(ActivityDetailActivity.this, NewLoginActivity.class);
                        startActivity(intent2);
                    }
                });
            }

            @Override
            public void toEditGood(String goodsId) {
                startActivity(EditReleaseActivity.Companion.getIntent(ActivityDetailActivity.this, goodsId, true, 0, null));
            }

            @Override
            public void toClock(String channelId, String videoUrl, String imgUrl, String des) {

            }

            @Override
            public void toBrandBuyer(String brandId) {

            }

        });

        mWebView.addJavascriptInterface(listener, "pilaipiwang");
        Log.d(TAG, mUrl);
        if (mUrl != null) {
            if (mUrl.contains("?")) {
                mUrl = mUrl + "&platform=Android&versionCode=" + DeviceUtil.getVersionCode(this);
            } else {
                mUrl = mUrl + "?platform=Android&versionCode=" + DeviceUtil.getVersionCode(this);
            }
        }

        mWebView.loadUrl(mUrl);
        JSHookAop.loadUrl(mWebView, mUrl);
    }


    /**
     * A non-empty title replaces the bar title unless it appears inside the current URL. A title
     * set by the page through a type-4 message can be overwritten here.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            if (!TextUtils.isEmpty(title)) {
                if (!webView.getUrl().contains(title)) {
                    mTitle = title;
                    mTopBar.setTitle(mTitle);
                }
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    };
    /**
     * Any SSL error cancels the load.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            sslErrorHandler.cancel();
        }

        // Every page start shows the loading dialog; onPageFinished dismisses it.
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLoadingDialog("加载中...", true, true);
        }

        // After each finished load, the page receives initData with the login flag set to 1, even
        // when no user is logged in, and then callback_wap.
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissLoadingDialog();
            hasInitData = true;
            initWebData(true);
            mWebView.loadUrl("javascript:callback_wap()");
        }
    };

    /**
     * Built as a field, so it runs on the thread that creates the activity. Returning false leaves
     * the message unconsumed, which does not matter with no handleMessage override.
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

    /**
     * Sends a WebInitData JSON, wrapped in single quotes, to the page's initData. It carries the
     * login flag, user id and token (empty when logged out), the status-bar height in dp, and the
     * module source. For example, a 72 px bar at density 3.0 comes to about 24; a result of 0 or
     * less falls back to 20.
     */
    private void initWebData(boolean isLogin) {
        WebInitData webInitData = new WebInitData();
        User user = AccountManager.getInstance().getUser();
        String userId = "";
        String token = "";

        if (user != null) {
            userId = user.getUserId();
            token = user.getToken();
        }
        webInitData.setCustomInfo(isLogin ? 1 : 0, userId, token);
        //设置状态栏高度
        int statusBarHeight2 = ImmersionBar.getStatusBarHeight(ActivityDetailActivity.this);
        int statusHeight = DeviceUtil.px2Dip(this, statusBarHeight2);
        if (statusHeight <= 0) {
            statusHeight = 20;
        }
        webInitData.setStatusBarHeight(statusHeight);
        webInitData.setSensorsInfo(ModuleSourceHelper.getInstance().getModuleSource());
        String json = new Gson().toJson(webInitData);
        String url1 = String.format("javascript:initData('%s')", json);
        mWebView.loadUrl(url1);
        JSHookAop.loadUrl(mWebView, url1);
    }

    /**
     * Sends login data only while the current page is on the same host as mUrl, so a page the user
     * navigated to elsewhere does not receive it. The JSON carries the user id and token (empty
     * when logged out) plus two values from Constants as "state" and "code".
     */
    private void setLoginInfo2H5() {
        String currentUrl = mWebView.getUrl();
        if (currentUrl == null || TextUtils.isEmpty(mUrl)
                || !TextUtils.equals(Uri.parse(currentUrl).getHost(), Uri.parse(mUrl).getHost())) {
            return;
        }
        User user = AccountManager.getInstance().getUser();
        String userId = "";
        String token = "";
        if (user != null) {
            userId = user.getUserId();
            token = user.getToken();
        }

        String json = String.format("{\n" +
                "\"userId\":\"%s\",\n" +
                "\"token\":\"%s\",\n" +
                "\"state\":\"%s\",\n" +
                "\"code\":\"%s\"\n" +
                "}", userId, token, Constants.getYingYuAppId(), Constants.getYingYuAppSecret());
        String url = String.format("javascript:get_login_info('%s')", json);

        mWebView.loadUrl(url);
        JSHookAop.loadUrl(mWebView, url);
    }

    //设置沉浸状态栏
    private ImmersionBar mImmersionBar;

    /**
     * Creates the tagged ImmersionBar once and re-initialises it on each call. A colour of 0 skips
     * statusBarColorInt, so onResume's Color.TRANSPARENT, which is 0, only re-runs init.
     */
    private void setImmersionBar(int statusBarColor) {
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this)
                    .transparentStatusBar()
                    .statusBarView(mStatusBarV)
                    .statusBarDarkFont(true)
                    .addTag(TAG);
        }
        if (mImmersionBar.getTag(TAG) != null) {
            ImmersionBar wholeImmersionBar = mImmersionBar.getTag(TAG);
            // 根据TAG获取ImmersionBar
            // 重新配置ImmersionBar
            if (statusBarColor != 0) {
                wholeImmersionBar.statusBarColorInt(statusBarColor);
            }
            wholeImmersionBar.init();
        }
    }

    //检查权限
    private void checkPermissions() {
        PermissionsUtils.requestCameraPermissions(ActivityDetailActivity.this, new PermissionsUtils.RequestPermissionsListener() {
            @Override
            public void onSuccess() {
                addPictrue();
            }
        });
    }

    /**
     * 添加图片
     */
    private void addPictrue() {
        Intent intent = new Intent(ActivityDetailActivity.this, MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra("show_camera", true);
        // 最大可选择图片数量
        intent.putExtra("max_select_count", 1);
        // 选择模式
        intent.putExtra("select_count_mode", 1);
        // 默认选择
        if (mImageList != null && mImageList.size() != 0) {
            intent.putExtra("default_list", mImageList);
        }
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Listens for the local login action and re-sends initData with the login flag 0.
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

    /**
     * 注册广播接收器
     */
    private void registerReceiver() {
        mReceiver = new UploadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pipi.action.login");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    /**
     * Only messages of type 1 re-send login data to the page. The EventBus subscription comes from
     * registerEventBus in onCreate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginChangeEvent(UserInfoMessage message) {
        if (message.getType() == 1) {
            setLoginInfo2H5();
        }
    }
}
