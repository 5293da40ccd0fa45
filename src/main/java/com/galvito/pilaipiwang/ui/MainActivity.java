/*
 * Runs the app's main screen, which swaps full-screen tab fragments in one content container from
 * the bottom navigation bar and routes launch, push, clipboard and IM events to other pages.
 * onCreate reads its launch extras, registers broadcast receivers and EventBus, starts background
 * work and the presenter's loads, and then opens the first tab. After that, presenter callbacks,
 * broadcasts, EventBus events and new intents all go through switchFragmentByType or
 * switchFragment, which keep mCurrentStatus and mCurrentFragment in step with the bar. MyHandler
 * holds the activity weakly and carries the delayed jobs: the unread refresh, the cached-push
 * check, the exit toast and process exit.
 */
package com.galvito.pilaipiwang.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.SmartPushManager;
import com.galvito.pilaipiwang.TimeManager;
import com.galvito.pilaipiwang.db.PhoneInfoDB;
import com.galvito.pilaipiwang.db.QueryResult;
import com.galvito.pilaipiwang.db.RegionHelper;
import com.galvito.pilaipiwang.intent.PushIntent;
import com.galvito.pilaipiwang.logic.TCLoginMgr;
import com.galvito.pilaipiwang.model.base.ResultData;
import com.galvito.pilaipiwang.model.customer.BlackListConfigBean;
import com.galvito.pilaipiwang.model.datastatis.BrandADGather;
import com.galvito.pilaipiwang.model.device.DeviceInfo;
import com.galvito.pilaipiwang.model.eventbus.ShopCartEvent;
import com.galvito.pilaipiwang.model.eventbus.TencenChatMsgCountMessage;
import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.model.live.LiveEvent;
import com.galvito.pilaipiwang.model.main.ActivityModel;
import com.galvito.pilaipiwang.model.main.MenuIcon;
import com.galvito.pilaipiwang.model.main.VersionCheck;
import com.galvito.pilaipiwang.model.message.CustomerService;
import com.galvito.pilaipiwang.model.push.NotificationChannelUtil;
import com.galvito.pilaipiwang.model.push.PushNotification;
import com.galvito.pilaipiwang.model.seller.CommandModel;
import com.galvito.pilaipiwang.model.stroll.RecordParam;
import com.galvito.pilaipiwang.model.user.BatchPushManager;
import com.galvito.pilaipiwang.model.user.NewUserDicountCoupon;
import com.galvito.pilaipiwang.net.AttributeServerApi;
import com.galvito.pilaipiwang.net.LiveServerApi;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.presenter.app.UpgradeAppPresenter;
import com.galvito.pilaipiwang.presenter.base.BaseMvpActivity;
import com.galvito.pilaipiwang.presenter.contract.MainContract;
import com.galvito.pilaipiwang.presenter.user.LoginPresenter;
import com.galvito.pilaipiwang.receiver.DownLoadReceiver;
import com.galvito.pilaipiwang.receiver.UpgradeBroadcastReceiver;
import com.galvito.pilaipiwang.service.DownLoadService;
import com.galvito.pilaipiwang.service.IMChatService;
import com.galvito.pilaipiwang.tencent.IMUnReadCountManager;
import com.galvito.pilaipiwang.tencent.ThirdPushTokenMgr;
import com.galvito.pilaipiwang.tencent.customer.BalckListUtils;
import com.galvito.pilaipiwang.tencent.presenter.MainPresenter;
import com.galvito.pilaipiwang.tencent.presenter.view.MainView;
import com.galvito.pilaipiwang.tencent.request.ImRequest;
import com.galvito.pilaipiwang.ui.activity.activityweb.ActivityDetailActivity;
import com.galvito.pilaipiwang.ui.activity.live.LiveRoomWatchActivity;
import com.galvito.pilaipiwang.ui.activity.members.MembersActivity;
import com.galvito.pilaipiwang.ui.activity.message.IncrementMessageActivity;
import com.galvito.pilaipiwang.ui.activity.message.OrderMessageActivity;
import com.galvito.pilaipiwang.ui.activity.message.SystemMessageActivity;
import com.galvito.pilaipiwang.ui.activity.user.MyDiscountListActivity;
import com.galvito.pilaipiwang.ui.activity.user.NewLoginActivity;
import com.galvito.pilaipiwang.ui.activity.user.RegisterActivity;
import com.galvito.pilaipiwang.ui.activity.user.SetPassNicknameActivity;
import com.galvito.pilaipiwang.ui.dialog.ExpansionCouponDialog;
import com.galvito.pilaipiwang.ui.dialog.MainActivityDialog;
import com.galvito.pilaipiwang.ui.dialog.authentication.NewUserDialog;
import com.galvito.pilaipiwang.ui.dialog.common.CommandDialog;
import com.galvito.pilaipiwang.ui.dialog.common.ShareActivity;
import com.galvito.pilaipiwang.ui.dialog.user.IMNotificationManager;
import com.galvito.pilaipiwang.ui.dialog.user.OfflineNotifyDialog;
import com.galvito.pilaipiwang.ui.fragment.SellerFragment;
import com.galvito.pilaipiwang.ui.fragment.main.MainIMFragment;
import com.galvito.pilaipiwang.ui.fragment.shopcar.ShopCartFragment;
import com.galvito.pilaipiwang.ui.view.bottomnavigation.BottomNavigationLayout;
import com.galvito.pilaipiwang.ui.view.bottomnavigation.OnBottomClickListener;
import com.galvito.pilaipiwang.ui.view.live.LivePreviewWindowManager;
import com.galvito.pilaipiwang.util.ExtensionsKt;
import com.galvito.pilaipiwang.util.PushUtil;
import com.galvito.pilaipiwang.util.V2ImUtil;
import com.galvito.pilaipiwang.util.cache.ActivitiesTaskManager;
import com.galvito.pilaipiwang.util.cache.AuthenticationStateManager;
import com.galvito.pilaipiwang.util.catche.SPUtils;
import com.galvito.pilaipiwang.util.global.PPGlobalTimer;
import com.galvito.pilaipiwang.util.intent.PPIntentUtil;
import com.galvito.pilaipiwang.util.intent.PPIntentUtils;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.galvito.ui.upgrade.DownloadService;
import com.galvito.util.SharedPreferencesHelper;
import com.sydato.app.biz.api.router.PRouter;
import com.sydato.app.biz.base.eventbus.impl.LoginStateMessage;
import com.sydato.app.biz.base.utils.PPPageSkipUtils;
import com.sydato.app.biz.flutter.PPFlutterEngineBuilder;
import com.sydato.app.biz.flutter.eventbus.FlutterEventMsg;
import com.sydato.app.biz.home.model.home.TrackKeyModel;
import com.sydato.app.biz.home.module.classify.ui.HomeLiveFragment;
import com.sydato.app.biz.home.net.AdsEngineApi;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.ChatSettingManager;
import com.sydato.app.bundle.account.IChatSettingManagerListener;
import com.sydato.app.bundle.account.WechatSubscribeManager;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.analysis.core.PPSensorSource;
import com.sydato.app.bundle.base.utils.PPWxShareUtils;
import com.sydato.app.bundle.sensors.PPSensors;
import com.sydato.app.lib.cache.PPCache;
import com.sydato.app.lib.common.PPBuildConfig;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.mario.config.SingleConfig;
import com.sydato.app.lib.mario.loader.Mario;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.request.interfaces.IPPApiListener;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.manager.CacheMembersLevelManager;
import com.sydato.model.activity.ExpansionCouponModel;
import com.sydato.model.im.LoginImExpireModel;
import com.sydato.module.buyer.ui.BuyerCenterFragment;
import com.sydato.module.factory.enter.model.FactoryManageInfo;
import com.sydato.module.factory.home.ui.FactoryDetailsActivity;
import com.sydato.module.goods.PPGoodsUploadManager;
import com.sydato.module.goods.details.ui.GoodsDetailsActivity;
import com.sydato.module.home.ui.MainFragment;
import com.sydato.module.live.model.BeautyResManager;
import com.sydato.module.live.model.BeautySettingCache;
import com.sydato.net.StoreApi;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.parse.PPApi;
import com.sydato.ppbase.base.net.parse.ResponseData;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.utils.DateUtils;
import com.sydato.ppbase.utils.downloadZip.DeleteFileService;
import com.sydato.ppbase.utils.downloadZip.DownloadZipService;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationManager;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseMvpActivity<MainPresenter> implements MainView, OnBottomClickListener, MainContract.View {

    private static final String TAG = "MainActivity";

    /**
     * Message codes handled by MyHandler. EXIT_APP (with SHOW_TOAST, UPDATE_MESSAGE_TOTAL_UNREAD
     * and TO_PAGE below) selects process exit, the press-again toast, the new-message broadcast
     * and the cached-push check. onDestroy removes three of them so nothing fires after teardown.
     */
    private static final int EXIT_APP = 16;
    /**
     * Preferences file opened in onCreate. It holds the IS_FIRST flag that decides whether
     * initGuide runs, and the date string written after the image pop-up is shown.
     */
    private static final String ATTR_PREFERENCES_NAME = "pipi_attr";
    private static final String IS_FIRST = "is_first";
    private static final String IS_CACHE_LOAD = "is_cache_load";
    /**
     * Extra keys written by the five-argument getIntent overloads. STORE_ID_KEY, GOODS_ID_KEY and
     * TRANS_TYPE are only put into the intent here.
     */
    private static final String STORE_ID_KEY = "store_id";
    private static final String GOODS_ID_KEY = "goods_id";
    private static final String TRANS_TYPE = "type";
    /**
     * TO_LOGIN_ACTIVITY is read in onNewIntent to open the login page for a result.
     * TO_PAGE_BUYER_LIST is read in onCreate and makes firstShowFragment open the live-list tab
     * whatever PAGE_TYPE says.
     */
    public static final String TO_LOGIN_ACTIVITY = "to_login";
    public static final String TO_PAGE_BUYER_LIST = "switch_buyer_list";
    private static final int SHOW_TOAST = 17;
    private static final int UPDATE_MESSAGE_TOTAL_UNREAD = 6;
    private static final int TO_PAGE = 20;


    /*页面跳转区分*/
    public static final String INTENT_TYPE = "intent_type";
    /**
     * Together with INTENT_TYPE set to 101 by getChatIntent, this extra tells handlerNotification
     * which message page to open.
     */
    public static final String NOTIFICATION_IDENTIFY = "notification_identify";

    /**
     * Tab type values carried in the PAGE_TYPE extra and passed to switchFragmentByType and
     * onSwitchPage. FRAGMENT_BUYER below is only understood by switchFragmentByType.
     */
    public static final int FRAGMENT_TYPE_LIVE_LIST = 1;
    /**
     * Broadcast actions that register() binds to RefreshGoldBroadcastReceiver and
     * ShareBroadcastReceiver. Both act only on a SellerFragment that is already attached.
     */
    public static final String REFRESH_BROADCAST = "com.galvito.pilaipiwang.ui.fragment.SellerFragment.refreshgold";
    public static final String SHARE_BROADCAST = "com.galvito.pilaipiwang.ui.fragment.SellerFragment.share";
    /**
     * Extra carrying a PushNotification, put by the getIntent overloads when one is passed.
     * onNewIntent only logs it.
     */
    public static final String GE_TUI_OBJECT = "ge_tui";
    /**
     * Extra holding a CustomerService page target. onCreate stores it and onPostResume navigates
     * to it once.
     */
    public static final String KEY_SPLASH_SERVICE = "KEY_SPLASH_SERVICE";

    public static boolean isLoadShopCar = false;

    public static boolean isShare = false;
    public static final int FRAGMENT_NEW_STYLE = 0;
    public static final int FRAGMENT_MINE = 4;

    public static final int FRAGMENT_SHOPCAR = 5;

    public static final int FRAGMENT_IM = 6;
    public static final int FRAGMENT_BUYER = 7;
    /**
     * Tab type last selected, starting at the home tab. It drives changeCenterButton,
     * showCenterBtn and isCurrentShopCar. The FRAGMENT_BUYER path of switchFragmentByType leaves
     * it unchanged.
     */
    private int mCurrentStatus = 0;
    /**
     * Fragment last passed through switchFragment. switchFragment also compares against it to skip
     * a switch to the class already showing.
     */
    private Fragment mCurrentFragment;
    BottomNavigationLayout bottomNavigationLayout;
    private RefreshGoldBroadcastReceiver mRefreshReceiver;
    private ShareBroadcastReceiver mShareReceiver;
    public static final String LOGIN_CHANNEL_KEY = "login_channel_key";

    /**
     * Time of the back press that last showed the exit toast. It starts at 0, so the first press
     * always shows the toast instead of exiting.
     */
    private long exitTime = 0;
    /**
     * Set to false once the launcher badge call throws, so it records that the badge provider is
     * not usable on this device.
     */
    boolean mIsSupportedBade = true;
    /**
     * Request codes for the login pages. onActivityResult maps REQUEST_CODE_MINE to the buyer
     * center and REQUEST_CODE_NEW_STYLE to the home fragment.
     */
    public static final int REQUEST_CODE_MINE = 2;
    public static final int REQUEST_CODE_NEW_STYLE = 3;
    public static final String KEY_INSERT_MODULE_SOURCE = "key_module_source";

    /**
     * Preferences key that stores today's date string right after the image pop-up dialog is
     * shown.
     */
    private static final String SP_WINDOW_DIALOG_DATE = "window_date";
    private SharedPreferences mPreferences;
    /**
     * Created in onCreate before handlerNotification and the presenter loads. Later code posts to
     * it without a null check, so it must exist before any of those paths run.
     */
    private MyHandler mHandler;
    public boolean isCacheLoad;
    public static final String PAGE_TYPE = "page_type";

    private boolean isSwitchBuyer;
    /**
     * Module source label passed in by the caller. onPostResume pushes it to the sensor source
     * stack once and then clears it, so a later resume does not push it again.
     */
    private String mInsertMoudleSource;
    /**
     * Page to open after start-up. It is non-null only until onPostResume consumes it, and while
     * it is set onResume skips the clipboard command check.
     */
    private CustomerService mSplashService;
    /**
     * activityDialog is rebuilt for each daily pop-up model. discountBannerDialog is built at most
     * once per activity instance because showDiscountBanner only creates it while the field is
     * null.
     */
    private MainActivityDialog activityDialog;
    private MainActivityDialog discountBannerDialog;
    /**
     * Process-wide flag set the first time the home tab is clicked for a new user. It keeps the
     * targeted-or-ordinary dialog request to one per process.
     */
    public static boolean showTargetedOrOrdinaryDialog = false;

    /**
     * 防止 Activity 被系统重建时, 反复重新创建 Fragment
     */
    private HashMap<String, Boolean> recreateFragment = new HashMap<>();
    /**
     * True between onResume and onPause. The image-load callbacks check it so a bitmap that
     * arrives while the screen is not in front shows no dialog.
     */
    private boolean isRuningActivity;
    private LiveServerApi mLiveServerApi;
    private AttributeServerApi mAttrApi;
    private AccountManager mAccountManager;
    private CommandDialog commandDialog;
    /**
     * Id of the last command returned by getCommand, handed to CommandDialog with the rest of the
     * command data.
     */
    private String commandID;
    private UpgradeBroadcastReceiver mUpgradeBroadcastReceiver;
    private ExitBroadcastReceiver mExitBroadcastReceiver;
    private LoginReceiver mLoginReceiver;
    private DownLoadReceiver mDownLoadReceiver;
    private ExProgressDialog mDialog;
    ExpansionCouponDialog mExpansionCouponDialog;

    private static final String KEY_FIX_V1IMSDK_CLEAR = "key_fix_v1imsdk_clear";
    /**
     * IM login user IDs whose leftover conversations were already deleted. The list is stored as
     * JSON in the cache, so each user is cleaned only once across launches.
     */
    private List<String> mFixV1ImSdkLoginId = new ArrayList<>(4);
    /**
     * Shared request object for the PPRequest calls in this class. onDestroy cancels it, which
     * stops their pending callbacks together.
     */
    private PPRequest mRequest = new PPRequest();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Started here and stopped in onDestroy. The exit path in MyHandler cancels it before
        // killing the process.
        PPGlobalTimer.getInstance().start();

        if (getIntent().hasExtra("key_integer")) {
            getIntent().getStringExtra("key_integer");
        }
        if (getIntent().hasExtra(KEY_SPLASH_SERVICE)) {
            mSplashService = (CustomerService) getIntent().getSerializableExtra(KEY_SPLASH_SERVICE);
        }
        if (getIntent().hasExtra(KEY_INSERT_MODULE_SOURCE)) {
            mInsertMoudleSource = getIntent().getStringExtra(KEY_INSERT_MODULE_SOURCE);
        }
        // Restores the list of already-cleaned IM users. With no cached value the initial empty
        // list stays in place, so the current user gets cleaned on the next onResume.
        String str = PPCache.getString(KEY_FIX_V1IMSDK_CLEAR);
        if (!TextUtils.isEmpty(str)) {
            Gson gson = new Gson();
            mFixV1ImSdkLoginId = gson.fromJson(str, new TypeToken<ArrayList<String>>() {
            }.getType());
        }
        PPSensorSource.getInstance().remove("启动图");

        setContentView(R.layout.activity_buyer_main);

        ActivitiesTaskManager.getInstance().requestActivitiesConfig();

        TimeManager.get().startDownLoad();
        // Flushes the stay durations that earlier pages stored, before any new tracking starts.
        init();
        registerEventBus();
        bottomNavigationLayout = findViewById(R.id.bottom_navigation_layout);
        bottomNavigationLayout.setOnBottomClickListener(this);
        bottomNavigationLayout.setVisibility(View.VISIBLE);
        // The presenter has to exist before requestNewUserContact, updateUserInfo and the loads
        // below, because they all call mPresenter without a null check.
        mPresenter = new MainPresenter(this, this);
        mPresenter.attachView(this);

        // After the system recreates the activity, the listed fragment classes are flagged false.
        // switchFragment then replaces their restored instances with fresh ones the first time
        // each is shown. SellerFragment and HomeLiveFragment are not flagged, so their restored
        // instances are reused.
        if (savedInstanceState != null) {//Activity 被系统重建
            if (null == recreateFragment) {
                recreateFragment = new HashMap<>();
            } else {
                recreateFragment.clear();
            }
            recreateFragment.put(MainFragment.class.getName(), false);
            recreateFragment.put(BuyerCenterFragment.class.getName(), false);
            recreateFragment.put(MainIMFragment.class.getName(), false);
            recreateFragment.put(ShopCartFragment.class.getName(), false);
        }

        // Assigned before updateUserInfo and firstShowFragment run, since both read
        // mAccountManager.
        mAccountManager = AccountManager.getInstance();
        mLiveServerApi = new LiveServerApi(this);
        mAttrApi = new AttributeServerApi(this);
        isCacheLoad = getIntent().getBooleanExtra(IS_CACHE_LOAD, false);
        mDialog = new ExProgressDialog(this);

        if (getIntent().hasExtra(TO_PAGE_BUYER_LIST)) {
            isSwitchBuyer = getIntent().getBooleanExtra(TO_PAGE_BUYER_LIST, false);
        }

        registerUpgradeBroadcastReceiver();

        registerExitBroadcastReceiver();
        register();
        mPreferences = getSharedPreferences(ATTR_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // The guide pop-up is prepared only while the IS_FIRST flag is missing or true.
        if (mPreferences.getBoolean(IS_FIRST, true)) {
            initGuide();
        }
        mHandler = new MyHandler(this);
        // Opens the message page named by a notification intent, then starts any page that
        // PushIntent builds from the same launch intent.
        handlerNotification(getIntent());
        updateUserInfo();
        requestNewUserContact();
        toPushPage(this, getIntent());

        BatchPushManager.getInstance().startPush();

        IMChatService.startChatService(this);
        checkDeviceId();
        PushUtil.getInstance().register();

        BrandADGather.getInstance().clearPastDueData();

        //检测是否需要更新版本
        final UpgradeAppPresenter presenter = new UpgradeAppPresenter(this);
        // The upgrade check returns a NeedToUpgrade code. With "1" the dialog shows at most once
        // per calendar day: it shows if no date is stored or the stored timestamp is not today,
        // and the current time is then saved. With "2" the dialog shows on every launch.
        presenter.requestUpgradeInfo((VersionCheck versionCheck) -> {
            if ("1".equals(versionCheck.getNeedToUpgrade())) {

                String lastCheckDate = PPCache.getString("VERSION_CHECK_DATE_KEY");

                // Example: a stored value from yesterday gives non-empty and not today, so the
                // dialog shows and today's time is saved. A second launch the same day finds
                // isToday true and skips the dialog. An empty value also shows the dialog.
                if (!TextUtils.isEmpty(lastCheckDate) && !DateUtils.isToday(Long.parseLong(lastCheckDate)) || TextUtils.isEmpty(lastCheckDate)) {
                    presenter.showUpgradeDialog(versionCheck);
                    PPCache.set("VERSION_CHECK_DATE_KEY", System.currentTimeMillis() + "");
                }
            } else if ("2".equals(versionCheck.getNeedToUpgrade())) {
                presenter.showUpgradeDialog(versionCheck);
            }
        });

        // Starts the presenter's requests. Their results come back through the MainView and
        // MainContract callbacks such as showHotLiveCount, switchActivitBottom and afreshLoginIm.
        mPresenter.loadBuyerIdentify();
        mPresenter.loadPoliceList();
        mPresenter.loadBottomMenuIcon();
        mPresenter.loadLiveCount();
        mPresenter.requestImLoginExpire();
        mPresenter.requestPreParticipationActivityDetails();
        mPresenter.requestDataStatusVisitor();
        checkRegionDBAndCopy();
        NotificationChannelUtil.NotificationChannel(this);

        getAllSensitiveWords();

        updateUnreadLabel();
        getByTrackKey();

        // Loads the blacklist configuration. Its listener keeps the bean only when the response
        // has no exception and the data is non-null.
        new ImRequest().getBlackListConfig(getBlackListConfigBean);

        // When the chat settings finish loading, the filtered unread count is marked stale and the
        // new-message broadcast makes MessageReceiver recount the label.
        ChatSettingManager.getInstance().setOnComplete(new IChatSettingManagerListener() {
            @Override
            public void onComplete() {
                IMUnReadCountManager.needRefreshFilterUnReadCount();
                sendBroadcast(new Intent("com.galvito.pilaipiwang.new.message"));
            }
        });
        // A launch flagged with LOGIN_CHANNEL_KEY asks LoginPresenter for the login state right
        // away.
        if (getIntent().getBooleanExtra(LOGIN_CHANNEL_KEY, false)) {
            LoginPresenter.requestLoginState(this, false, 1);//自动登录
        }
        PPGoodsUploadManager.Companion.getInstance().init();

        CacheMembersLevelManager.getInstance().install();
        // Runs last so the bottom bar, mAccountManager and the presenter exist. The FRAGMENT_MINE
        // path reads mAccountManager, and the live-list fragment's listener calls the presenter.
        firstShowFragment();

        initBeautyRes();
    }

    /**
     * Sets the resource path on the calling thread, then copies and parses the resources and sets
     * up the default preview settings on a new thread. Any exception there is only printed, so a
     * failure leaves those settings uninitialised without stopping start-up.
     */
    private void initBeautyRes() {
        BeautyResManager.setResPath(new File(getFilesDir(), "xmagic").getAbsolutePath());
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    BeautyResManager.copyRes(getApplicationContext());//解压资源文件到本地
                    BeautyResManager.parseRes();//资源文件解析
                    BeautySettingCache.initDatas(BeautyResManager.getProperties());//预览界面默认效果
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Callback for the blacklist configuration request. On error it only logs the header message,
     * and any earlier configuration stays in place.
     */
    private IPPApiListener getBlackListConfigBean = new IPPApiListener() {
        @Override
        public void onResponse(PPResponse response) {
            if (response.hasException()) {
                Log.e(TAG, response.getHeadExceptionMsg());
            } else {
                BlackListConfigBean bean = (BlackListConfigBean) response.getData(JavaUrl.BLACK_LIST_CONFIG);
                if (null != bean) {
                    BalckListUtils.setBlackListConfigBean(bean);
                }
            }
        }
    };

    /**
     * 清理IM SDK V1版本遗留的脏数据
     */
    private void fixV1ImSdkDirtyData() {
        // Runs on every onResume but works only when the IM SDK has a logged-in user who is not
        // yet in mFixV1ImSdkLoginId. It deletes the matching conversations for that user and then
        // records the user in the list.
        String loginUser = V2TIMManager.getInstance().getLoginUser();
        if (!TextUtils.isEmpty(loginUser) && !mFixV1ImSdkLoginId.contains(loginUser)) {
            final V2TIMConversationManager im = V2TIMManager.getConversationManager();
            // Asks for every conversation in one page by starting at 0 with Integer.MAX_VALUE as
            // the count.
            im.getConversationList(0, Integer.MAX_VALUE, new V2TIMValueCallback<V2TIMConversationResult>() {
                @Override
                public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                    List<String> ids = new ArrayList<>();
                    List<V2TIMConversation> conversationList = v2TIMConversationResult.getConversationList();
                    if (conversationList != null && conversationList.size() > 0) {
                        for (V2TIMConversation conversation : conversationList) {
                            // Two kinds of conversation are deleted: every conversation of type 0,
                            // and type-2 conversations whose group ID does not start with "p_".
                            // Other types and "p_" groups are kept.
                            if (conversation.getType() == 0) {
                                ids.add(conversation.getConversationID());
                                continue;
                            }
                            if (conversation.getType() == 2) {
                                String id = conversation.getGroupID();
                                if (!id.startsWith("p_")) {
                                    ids.add(conversation.getConversationID());
                                }
                            }
                        }
                    }
                    // Each delete is sent with a null callback, so a failed delete is not
                    // reported. The user is then added to the list and the list is written back to
                    // the cache as JSON.
                    try {
                        for (String conversationID : ids) {
                            im.deleteConversation(conversationID, null);
                        }
                        mFixV1ImSdkLoginId.add(loginUser);
                        Gson gson = new Gson();
                        String strCache = gson.toJson(mFixV1ImSdkLoginId);
                        PPCache.set(KEY_FIX_V1IMSDK_CLEAR, strCache);
                    } catch (Exception e) {
                    } finally {
                        mFixV1ImSdkLoginId.add(loginUser);
                    }

                }

                @Override
                public void onError(int i, String s) {

                }
            });
        }
    }

    private void firstShowFragment() {
        // The PAGE_TYPE extra defaults to the home tab. Example: an intent from
        // getIntentToPage(ctx, true) has no PAGE_TYPE but sets isSwitchBuyer, so the live-list tab
        // opens.
        int pageType = getIntent().getIntExtra(PAGE_TYPE, FRAGMENT_NEW_STYLE);
        if (isSwitchBuyer) {
            switchFragmentByType(FRAGMENT_TYPE_LIVE_LIST);
        } else {
            switchFragmentByType(pageType);
        }
    }

    private void init() {
        // Each stay duration that earlier pages wrote to SPUtils is reported once to analytics and
        // then reset to 0, so the same time is not counted again on the next launch.
        long stayOfMainHome = SPUtils.getLong("key_stay_fragment_main_home");
        if (stayOfMainHome > 0) {
            SensorsDataUtil.trackDepthOfUserAccess("0", "0", "首页", stayOfMainHome);
            SPUtils.setLong("key_stay_fragment_main_home", 0L);
        }

        long stayOfActivityContent = SPUtils.getLong("key_stay_activity_search_content");
        if (stayOfActivityContent > 0) {
            SensorsDataUtil.trackDepthOfUserAccess("0", "0", "搜索结果页", stayOfActivityContent);
            SPUtils.setLong("key_stay_activity_search_content", 0L);
        }
        long stayOfActivityGoods = SPUtils.getLong("key_stay_activity_goods_detail");
        if (stayOfActivityGoods > 0) {
            SensorsDataUtil.trackDepthOfUserAccess("0", "0", "商品详情页", stayOfActivityGoods);
            SPUtils.setLong("key_stay_activity_goods_detail", 0L);
        }
        long stayOfFragmentStoreMain = SPUtils.getLong("key_stay_fragment_store_main");
        if (stayOfFragmentStoreMain > 0) {
            SensorsDataUtil.trackDepthOfUserAccess("0", "0", "店铺首页", stayOfFragmentStoreMain);
            SPUtils.setLong("key_stay_fragment_store_main", 0L);
        }

        // The H5 page duration is stored in milliseconds and turned into whole seconds by integer
        // division, so 1500 becomes 1 and 999 becomes 0, and 0 skips the report. If the stored
        // time stamp is from an earlier day, the method returns without reporting or resetting the
        // value.
        long stayOfActivityH5 = SPUtils.getLong("key_stay_activity_h5");
        long timeOfStayOfActivityH5 = SPUtils.getLong("key_stay_activity_time_h5");
        long stayOfActivityH5Second = stayOfActivityH5 / 1000;
        if (stayOfActivityH5Second > 0) {
            if (timeOfStayOfActivityH5 > 0) {
                boolean isToday = DateUtils.isToday(timeOfStayOfActivityH5);
                if (!isToday) {
                    return;
                }
            }
            SensorsDataUtil.trackActivityPageTime(stayOfActivityH5Second, SPUtils.getString("key_stay_name_h5"));
            SensorsDataUtil.trackDepthOfUserAccess("0", "0", "H5活动页", stayOfActivityH5);
            SPUtils.setLong("key_stay_activity_h5", 0L);
        }

    }

    /**
     * Set by the buyer/seller tab fragments: whether the "mine" page is the one showing, and a
     * pending switch to the seller side after logging in to open a shop (MineFragment clears it
     * once done).
     */
    private boolean isCurrentSelectedMinePage;
    private boolean isLoginAndOpenShop;

    /**
     * Called by the tab fragments. The flag is only stored here.
     */
    public void setCurrentSelectedMinePage(boolean selected) {
        isCurrentSelectedMinePage = selected;
    }

    /** Whether the shop car tab is the one showing. */
    public boolean isCurrentShopCar() {
        return mCurrentStatus == FRAGMENT_SHOPCAR;
    }

    public boolean isLoginAndOpenShop() {
        return isLoginAndOpenShop;
    }

    /**
     * Set by the mine page flow and cleared by MineFragment once the seller side is shown.
     */
    public void setLoginAndOpenShop(boolean loginAndOpenShop) {
        isLoginAndOpenShop = loginAndOpenShop;
    }

    public void updateUnreadLabel() {
        // The IM SDK call and the label update are both started from the UI thread, so callers on
        // other threads, such as MessageReceiver, can use this method too.
        runOnUiThread(new Runnable() {
            public void run() {
                V2ImUtil.getTotalUnreadMessage(unreadMessage -> {
                    if (unreadMessage >= 0) {
                        // The badge is set whenever the SDK is 19 or higher, so a count of 0
                        // also clears the launcher badge.
                        if (Build.VERSION.SDK_INT >= 19)
                            setHuaweiBadgeNum(unreadMessage);
                    }
                    // The bottom label gets the raw count even when it is negative. No 99 cap is
                    // applied here, unlike the TencenChatMsgCountMessage handler.
                    bottomNavigationLayout.showIMCount(unreadMessage);
                });
            }
        });
    }


    /**
     * Calls the change_badge method of a launcher badge content provider with this package, the
     * launch class and the count. Any exception, for example when no such provider exists, is
     * logged and turns off mIsSupportedBade.
     */
    public void setHuaweiBadgeNum(int num) {
        try {
            Bundle bunlde = new Bundle();
            bunlde.putString("package", "com.galvito.pilaipiwang");
            bunlde.putString("class", "com.galvito.pilaipiwang.SplashActivity");
            bunlde.putInt("badgenumber", num);
            getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bunlde);
            PPLog.d(TAG, "setHuaweiBadgeNum succ");
        } catch (Exception e) {
            PPLog.d(TAG, "setHuaweiBadgeNum Exception" + e);
            mIsSupportedBade = false;
        }
    }

    /**
     * 获取区域数据库复制
     */
    private void checkRegionDBAndCopy() {
        // Copies the region database out to storage. Failures are only printed, so start-up goes
        // on without it.
        try {
            RegionHelper.getInstance().copyRegionDbToSdcard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkDeviceId() {
        // Saves this device's info. In debug builds the result is logged as one IMEI per line, or
        // as "size 0" when the list is null.
        PhoneInfoDB.saveDeviceInfo(MainActivity.this, new QueryResult<List<DeviceInfo>>() {
            @Override
            public void onResult(List<DeviceInfo> deviceInfos) {
                if (PPBuildConfig.isDebug()) {
                    if (deviceInfos == null) {
                        PPLog.d(TAG, "deviceInfos size 0");
                    } else {
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < deviceInfos.size(); i++) {
                            stringBuilder.append(deviceInfos.get(i).getImei()).append("\n");
                        }
                        PPLog.d(TAG, "imei:" + stringBuilder.toString());
                    }
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        PPLog.d(TAG, "onStart");
        checkTencentLogin();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveEvent msg) {
        // loginHandler runs for every event and acts only on type 1. The branches below then
        // handle the other types.
        int eventType = msg.getEventType();
        loginHandler(msg);
        if (eventType == 4) {//用户被其他地方踢下线或登录签名过期
            String methodName = msg.getMethodName();
            // On the onForceOffline method the account is cleared, the chat service stops, and
            // this activity is restarted on the home tab. The offline dialog follows, and then the
            // upload queue and user state are reset.
            if (msg.getMethodName().equals("onForceOffline")) {
                AccountManager.getInstance().restore();
                IMChatService.stopEMChatService(this);
                // The activity already exists below any pages above it, so CLEAR_TOP with
                // SINGLE_TOP removes those pages and sends this intent to onNewIntent, which
                // switches to the home tab.
                Intent intent = getIntentByType(this, FRAGMENT_NEW_STYLE);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                // The dialog is built through runOnUiThread from a new thread. That posts it to
                // the main queue, so it is created after this event handler returns and after the
                // restart intent is sent.
                new Thread(() -> runOnUiThread(() -> {
                    OfflineNotifyDialog offlineNotifyDialog = new OfflineNotifyDialog(this);
                    offlineNotifyDialog.OnViewClickListener(new OfflineNotifyDialog.OnViewClickListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                        }
                    });
                    offlineNotifyDialog.show();
                })).start();
                PPGoodsUploadManager.Companion.getInstance().clear();
                AuthenticationStateManager.getInstance().initUserState();
            } else if (methodName.equals("onUserSigExpired")) {
                PPToast.show("您的登录账号过期，请重新登录");
                AccountManager.getInstance().restore();
                PPGoodsUploadManager.Companion.getInstance().clear();
            }
        } else if (eventType == 34) {
            msg.getData();
            if (mAccountManager != null && mAccountManager.isLogin()) {
                changeCenterButton();
            } else {
                showCenterBtn(false);
            }
        } else if (eventType == 36) { //切换fragement
            switchLiveListFragment();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlutterEventMsg msg) {
        if (msg != null && msg.getType() == 1) {
            AccountManager.getInstance().restore();
            IMChatService.stopEMChatService(this);
            Intent intent = getIntentByType(this, FRAGMENT_NEW_STYLE);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            PPGoodsUploadManager.Companion.getInstance().clear();
            AuthenticationStateManager.getInstance().initUserState();
        }
    }

    /**
     * 检测华为推送过来的数据
     */
    private void checkHuaweiPush() {
        // Reads the one stored push notification and then clears the whole preferences file before
        // routing. Each stored payload is therefore handled at most once, even if routing fails.
        SharedPreferencesHelper preferencesHelper = new SharedPreferencesHelper(MainActivity.this, "push_info_cache");
        PushNotification pushNotification = preferencesHelper.getObject("huawei_push_info", PushNotification.class);
        preferencesHelper.clear();
        if (pushNotification != null) {
            toPushActivity(pushNotification);
        }
    }

    private void loginHandler(LiveEvent msg) {
        // Only login events of type 1 are handled here. A message type of 1 counts as success and
        // any other value as failure.
        if (msg.getEventType() == 1) {
            int messageType = msg.getMessageType();
            if (messageType == 1) {
                loginTencentSuccess();
            } else {
                loginTencentError(msg);
            }
        }
    }

    /**
     * Tencent IM 登录成功
     */
    private void loginTencentSuccess() {
        // Sends the push token to the IM SDK, then asks for an unread-count broadcast 2 seconds
        // later through MyHandler.
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
        mHandler.sendEmptyMessageDelayed(UPDATE_MESSAGE_TOTAL_UNREAD, 2000);
    }

    public void switchLiveListFragment() {
        switchFragmentByType(FRAGMENT_TYPE_LIVE_LIST);
    }

    public void switchMainFragment() {
        switchFragmentByType(FRAGMENT_NEW_STYLE);
    }

    private void loginTencentError(LiveEvent msg) {
        // Three error codes have their own handling. 6206 clears the account and opens login, 6013
        // only shows a toast, and 6017 clears the account only when the message equals "invalid
        // userKey". Every code is logged.
        int code = msg.getErrorCode();
        if (code == 6206) {
            AccountManager.getInstance().restore();
            startActivity(NewLoginActivity.getIntent(this));

        } else if (code == 6013) {
            PPToast.show("IM登录失败，请重新登录");
        } else if (code == 6017) {
            String msgstr = msg.getErrorMsg();
            if (!TextUtils.isEmpty(msgstr) && msgstr.equals("invalid userKey")) {
                AccountManager.getInstance().restore();
            }
        }
        PPLog.d("tencent_im_tclog", "mainActivity onFailure " + "code:" + code + " msg:" + msg.getErrorMsg());
    }

    /**
     * 检查腾讯IM登入状态
     */
    private void checkTencentLogin() {
        // Three cases. With no IM login and a stored user, it logs in to IM with that user's
        // signature. With an IM login but no stored user, it logs IM out. When both exist, the
        // push token is sent to IM again.
        String identifier = V2TIMManager.getInstance().getLoginUser();
        PPLog.d(TAG, "identifier:" + identifier);
        if (TextUtils.isEmpty(identifier)) {
            User user = AccountManager.getInstance().getUser();
            if (user != null) {
                TCLoginMgr.getInstance().loginIm(user.getUserId(), user.getUserSig());
                PPLog.d("tencent_im_tclog", "mainactivity onstart relogin");
            }
        } else {
            if (AccountManager.getInstance().getUser() == null) {
                TCLoginMgr.getInstance().logout();
            } else {
                ThirdPushTokenMgr.getInstance().setIsLogin(true);
                ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
            }
        }
    }

    private void toPushPage(Context context, Intent intent) {
        // Starts the page that PushIntent builds from the intent's extras, or nothing when it
        // returns null.
        PushIntent pushIntent = new PushIntent();
        Intent toIntent = pushIntent.createIntent(context, intent);
        if (toIntent != null) {
            startActivity(toIntent);
        }
    }

    private void toPushActivity(PushNotification pushNotification) {
        // Type "1" opens the notification's URL in the activity detail page. Type "2" opens the
        // store page by route straight away and leaves intent null. Any other type does nothing.
        if (null == pushNotification) {
            return;
        }
        Intent intent = null;
        if (!TextUtils.isEmpty(pushNotification.getType()) && pushNotification.getType().equals("1")) {// 根据类型判断点击跳转url或传递参数
            intent = ActivityDetailActivity.getIntent(
                    this, pushNotification.getUrl());
        } else if (!TextUtils.isEmpty(pushNotification.getType()) && pushNotification.getType().equals("2")) {
            PRouter.build("/store/detail")
                    .withString("storeId", pushNotification.getStore())
                    .withInt("sourceType", 12)
                    .navigation();
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * 口令弹框提示
     */
    private void checkHasCommand() {
        // Waits 1 second on the main looper, then reads the first clipboard item. The text between
        // the first "pp_" and the last "#" becomes the command. Example: "abc pp_XYZ123# more"
        // gives start 4 and end 13, so substring(4, 13) is "pp_XYZ123" and the command is
        // "XYZ123".
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                try {
                    if (!clipboard.hasPrimaryClip()) {

                    } else {
                        ClipData clipData = clipboard.getPrimaryClip();
                        if (clipData != null) {
                            String readyStr = "";
                            if (clipData.getItemCount() > 0) {
                                ClipData.Item item = clipData.getItemAt(0);
                                if (item != null) {
                                    CharSequence str = item.getText();
                                    if (str != null) {
                                        readyStr = str.toString();
                                    }
                                }
                            }
                            if (StringUtil.isEmpty(readyStr)) {

                            } else {
                                int start = readyStr.indexOf("pp_");
                                int end = readyStr.lastIndexOf("#");
                                // A clip missing either marker is ignored. A "#" that comes before
                                // "pp_" makes substring throw, and the surrounding catch takes
                                // that exception.
                                if (start == -1 || end == -1) {

                                } else {
                                    String commandStr = readyStr.substring(start, end);
                                    commandStr = commandStr.substring("pp_".length());
                                    if (StringUtil.isEmpty(commandStr)) {

                                    } else {
                                        showCommandDialog(commandStr);
                                        // The clipboard is emptied once a command is found, so the
                                        // same text does not open the dialog again on the next
                                        // onResume.
                                        clipboard.setPrimaryClip(ClipData.newPlainText(null, ""));
                                    }
                                }
                            }
                        } else {

                        }
                    }
                } catch (Exception e) {
                }
            }
        }, 1000);
    }

    private void showCommandDialog(String commandStr) {
        // The command type is parsed from the server string as an int, so a non-numeric type
        // throws inside the callback. Types 0 and 1 take the store ID and image, type 4 only the
        // image, and type 5 the user ID, name and image. Other types leave all three empty.
        mAttrApi.getCommand(commandStr, new ApiListener<CommandModel>() {
            @Override
            public void onResponse(ApiResponse<CommandModel> response) {
                if (!response.hasError()) {
                    CommandModel commandModel = response.get();
                    if (commandModel == null) {
                    } else {
                        int commandType = Integer.parseInt(commandModel.getType());
                        commandID = commandModel.getId();
                        String commandInfo = commandModel.getInfo();
                        CommandModel.Other other = commandModel.getOther();
                        String targetID = "";
                        String iconUrl = "";
                        String userName = "";
                        if (other != null) {
                            if (commandType == 1 || commandType == 0) {
                                targetID = other.getStoreID();
                                iconUrl = other.getImg();
                            } else if (commandType == 4) {
                                iconUrl = other.getImg();
                            } else if (commandType == 5) {
                                targetID = other.getUserID();
                                userName = other.getUserName();
                                iconUrl = other.getImg();
                            }
                        }

                        commandDialog = new CommandDialog(MainActivity.this, commandType, commandInfo, iconUrl,
                                commandID, targetID, userName);
                        // Each route pushes the same source label before navigating, so the opened
                        // page is credited to the command dialog.
                        commandDialog.addOnLivePlayListener(new CommandDialog.OnLivePlayListener() {
                            @Override
                            public void onNormarLivePlay(String roomID) {
                                PPSensorSource.getInstance().push("批批口令");
                                PRouter.build("/live/detail").withString("roomId", roomID).navigation();
                            }

                            @Override
                            public void onGoods(String goodsID, String storeID) {
                                PPSensorSource.getInstance().push("批批口令");
                                ARouter.getInstance().build("/goods/detail").withString("goodsId", goodsID).navigation();
                            }

                            @Override
                            public void onStore(String storeID) {
                                PPSensorSource.getInstance().push("批批口令");
                                PRouter.build("/store/detail").withString("storeId", storeID).withInt("sourceType", 0).navigation();
                            }
                        });
                        commandDialog.show();
                    }
                }
            }
        });
    }

    private void requestNewUserContact() {
        // Only asks the presenter to show the contact dialog. The guard needs mAccountManager to
        // be set first, which onCreate does before calling here.
        if (mAccountManager == null) {
            return;
        }
        mPresenter.showNewUserContactDialog();
    }

    private void updateUserInfo() {
        if (mAccountManager == null) {
            return;
        }
        User user = mAccountManager.getUser();
        // Sends a GET with the user ID, using "0" for a guest, plus UUID and IMEI. The response is
        // ignored. Afterwards guests get the activity dialog and logged-in users get a user-info
        // refresh.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.REFRESH_LOGIN_LOG, new TypeToken<ResultData<Boolean>>() {
        }.getType());
        param.method(PPParamSet.Method.GET);
        param.put("userId", (user == null) ? "0" : user.getUserId());
        param.put("uuid", ExtensionsKt.getPeaMgUUID());
        param.put("idfaImei", ExtensionsKt.getIMEI(this));

        mRequest.excute(new PPParamSet(param), new IPPApiListener() {
            @Override
            public void onResponse(PPResponse ppResponse) {

            }
        });

        //更新用户信息
        if (user == null) {
            mPresenter.showActivityDialog();
        } else {
            mPresenter.updateUserInfo(user.getUserId());
        }
    }

    @Override
    public void refresh() {
        // Removing the pending message before posting it again debounces the refresh. Several
        // calls within 2 seconds produce one new-message broadcast, 2 seconds after the last call.
        PPLog.d(TAG, "refresh");
        mHandler.removeMessages(UPDATE_MESSAGE_TOTAL_UNREAD);
        mHandler.sendEmptyMessageDelayed(UPDATE_MESSAGE_TOTAL_UNREAD, 2000);
    }

    @Override
    public void showNewUserDialog(String content) {
        // Tapping the dialog reports the click distance. A guest is sent to login with the
        // new-user gift source label, and the dialog is dismissed in both cases.
        NewUserDialog newUserDialog = new NewUserDialog(this, content);
        newUserDialog.setCanceledOnTouchOutside(false);
        newUserDialog.OnNewUserAuthenticationClickListener(new NewUserDialog.OnNewUserAuthenticationClickListener() {
            @Override
            public void onViewClick(long distance) {
                SensorsDataUtil.trackNewcomerDiscountCouponClk(distance);
                AccountManager mAccountManager = AccountManager.getInstance();
                User mUser = mAccountManager.getUser();
                if (mUser == null) {
                    LoginPresenter.requestLoginState(MainActivity.this, null, false,
                            0, "新人大礼包弹屏");
                }
                newUserDialog.dismiss();
            }

            @Override
            public void onDismiss(long distance) {
                SensorsDataUtil.trackNewcomerDiscountCouponCloseClk(distance);
            }
        });
        newUserDialog.show();
    }

    @Override
    public void showNewUserContactDialog(String content, Integer userSource) {
        // On tap it sets a per-user cache flag (key suffix "0" for a guest) and opens the
        // mini-program path with userSource appended. The release build flag is passed along to
        // the share utility.
        NewUserDialog newUserDialog = new NewUserDialog(this, content);
        newUserDialog.setCanceledOnTouchOutside(false);
        newUserDialog.OnNewUserAuthenticationClickListener(new NewUserDialog.OnNewUserAuthenticationClickListener() {
            @Override
            public void onViewClick(long distance) {
                AccountManager accountManager = AccountManager.getInstance();
                User user = accountManager.getUser();
                PPCache.set("CS_STAFF_" + (user == null ? "0" : user.getUserId()), true);//去与客服聊天

                String path = "custom/pages/customer-wechat/index?userSource=" + String.valueOf(userSource);
                PPWxShareUtils.toWechatMiniProgram(MainActivity.this, path, PPBuildConfig.isRelease());
                newUserDialog.dismiss();
            }

            @Override
            public void onDismiss(long distance) {
            }
        });
        newUserDialog.show();
    }

    @Override
    public void showExpansionCouponDialog(final ExpansionCouponModel model) {
        if (model.getShow()) {
            final ExpansionCouponDialog dialog = new ExpansionCouponDialog(this, model);
            dialog.setCanceledOnTouchOutside(false);
            dialog.onExpansionCouponDialogClickListener(new ExpansionCouponDialog.OnExpansionCouponDialogClickListener() {
                @Override
                public void onButtonClick() {
                    if (model.getShowType() == 0) {
                        dialog.dismiss();
                        Intent intent = new Intent(MainActivity.this, NewLoginActivity.class);
                        startActivity(intent);
                    } else if (model.getShowType() == 1) {
                        mPresenter.requestExpansionCouponParticipation(model.getActivityId());
                    } else if (model.getShowType() == 2) {
                        String url = ApiURLConfig.getWapMHost() + "/expansionCoupon?activityId=" + model.getActivityId();
                        ARouter.getInstance().build("/web/detail").withString("url", url).navigation();
                    }
                }
            });
            dialog.show();
            this.mExpansionCouponDialog = dialog;
        }
    }

    @Override
    public void expansionCouponParticipation(ExpansionCouponModel model) {
        mExpansionCouponDialog.dismiss();
        String url = ApiURLConfig.getWapMHost() + "/expansionCoupon?activityId=" + model.getActivityId();
        ARouter.getInstance().build("/web/detail").withString("url", url).navigation();

    }

    @Override
    public void showGeneralDialog(ActivityModel model) {

        if (null != mPresenter) {
            mPresenter.saveCacheOneDayData(model);
        }

        toMainActivityDialog(model);
    }

    public void loadAuthenticationCouponInfo() {
        if (null != mPresenter) {
            mPresenter.loadAuthenticationInfo();
        }
    }


    @Override
    public void showDiscountBanner(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        Mario.with(getApplicationContext()).url(imgUrl).asBitmap(new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (isRuningActivity) {
                    int bitHeight = bitmap.getHeight();
                    int msaterHeight = bitHeight;

                    float widthScale = (float) bitmap.getWidth() / (DeviceUtil.getDisplaySize(MainActivity.this).x - DeviceUtil.dipToPx(MainActivity.this, 64.0F));
                    msaterHeight = (int) (widthScale * bitHeight);
                    if (discountBannerDialog == null) {
                        discountBannerDialog = new MainActivityDialog(MainActivity.this, msaterHeight, bitmap, new MainActivityDialog.OnEnterListener() {
                            @Override
                            public void OnEnter() {
                                discountBannerDialog.dismiss();
                                startActivity(new Intent(MainActivity.this, MyDiscountListActivity.class));
                            }

                            @Override
                            public void onClose(DialogInterface dialog) {

                            }
                        });
                        discountBannerDialog.show();
                    }
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    public void showHotLiveCount(int liveCount) {
        bottomNavigationLayout.showLiveCount(liveCount);
    }

    @Override
    public void afreshLoginIm(final LoginImExpireModel model) {
        final User user = AccountManager.getInstance().getUser();
        if (user == null) return;
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                TCLoginMgr.getInstance().loginIm(user.getUserId(), model.getUserSign());
                PPLog.d("tencent_im_tclog", "mainactivity onstart relogin");
            }

            @Override
            public void onError(int i, String s) {
            }
        });
    }

    /**
     * 通知栏点击后跳转对应的消息页面
     */
    public static Intent getChatIntent(Context context, String identify) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(NOTIFICATION_IDENTIFY, identify);
        intent.putExtra(INTENT_TYPE, 101);
        return intent;
    }

    private void handlerNotification(Intent intent) {
        // Acts only when INTENT_TYPE is 101, and only for the three identify values checked below.
        // Other values open nothing.
        String identify = intent.getStringExtra(NOTIFICATION_IDENTIFY);
        int type = intent.getIntExtra(INTENT_TYPE, -1);
        if (type == 101) {
            if ("203".equals(identify)) {//系统消息
                startActivity(SystemMessageActivity.getIntent(MainActivity.this, identify));
            } else if ("205".equals(identify)) {//增值消息
                startActivity(IncrementMessageActivity.getIntent(MainActivity.this, identify));
            } else if ("204".equals(identify)) {//订单信息
                startActivity(OrderMessageActivity.getIntent(MainActivity.this, identify));
            }
        }
    }

    private void loadRegionDB() {
        // Requests the region data. The response callback is empty.
        UserServerApi userServerApi = new UserServerApi(this);
        userServerApi.getRegion(new ApiListener<String>() {
            @Override
            public void onResponse(ApiResponse<String> response) {
            }
        });
    }

    /**
     * Defaults to a null notification, so the intent carries only the cache-load flag.
     */
    public static Intent getIntent(Context context, boolean isCacheLoad) {
        return getIntent(context, isCacheLoad, null);
    }

    public static Intent getIntentToPage(Context context, boolean isSwitchBuyer) {
        // The flag makes firstShowFragment open the live-list tab.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(TO_PAGE_BUYER_LIST, isSwitchBuyer);
        return intent;
    }

    public static Intent getIntent(Context context, boolean isCacheLoad, PushNotification pushNotification) {
        // The notification is added only when non-null. IS_CACHE_LOAD is read back into
        // isCacheLoad in onCreate.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(IS_CACHE_LOAD, isCacheLoad);
        if (pushNotification != null) {
            intent.putExtra(GE_TUI_OBJECT, pushNotification);
        }
        return intent;
    }

    public static Intent getIntent(Context context, boolean isCacheLoad, String goodsId, String storeId, String type) {
        // Delegates with a null notification.
        return getIntent(context, isCacheLoad, goodsId, storeId, type, null);
    }

    public static Intent getIntent(Context context, boolean isCacheLoad, String goodsId, String storeId, String type, PushNotification pushNotification) {
        // Puts goods ID, store ID and type under their keys next to the cache flag, and the
        // notification when one is given.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(IS_CACHE_LOAD, isCacheLoad);
        intent.putExtra(GOODS_ID_KEY, goodsId);
        intent.putExtra(STORE_ID_KEY, storeId);
        intent.putExtra(TRANS_TYPE, type);
        if (pushNotification != null) {
            intent.putExtra(GE_TUI_OBJECT, pushNotification);
        }
        return intent;
    }


    private PopupWindow mGuidePop;

    /**
     * Builds a full-screen, focusable pop-up whose background lets outside touches dismiss it. The
     * get button dismisses it and opens registration, and the close button only dismisses it. Both
     * report the click to analytics.
     */
    private void initGuide() {
        View view = getLayoutInflater().inflate(R.layout.view_guide, null);
        mGuidePop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        mGuidePop.setBackgroundDrawable(new BitmapDrawable());
        mGuidePop.setOutsideTouchable(true);
        mGuidePop.setFocusable(true);
        view.findViewById(R.id.btn_get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGuidePop.dismiss();
                startActivity(new Intent(MainActivity.this, RegisterActivity.class));

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGuidePop.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The tab defaults to -1, which switchFragmentByType ignores, so an intent without
        // PAGE_TYPE keeps the current fragment.
        super.onNewIntent(intent);

        int pageType = intent.getIntExtra(PAGE_TYPE, -1);
        boolean toOrder = intent.getBooleanExtra("toOrderList", false);
        boolean toLogin = intent.getBooleanExtra(TO_LOGIN_ACTIVITY, false);
        int serviceActiviy = intent.getIntExtra("action_system_exit", -2);
        // The "action_system_exit" extra set to 9999 finishes the activity before any other extra
        // is looked at.
        if (serviceActiviy == 9999) {
            finish();
            return;
        }

        // A notification intent opens its message page and keeps the current tab instead of
        // switching.
        if (intent.hasExtra(NOTIFICATION_IDENTIFY)) {
            handlerNotification(intent);
            pageType = mCurrentStatus;
        }
        if (intent.hasExtra(KEY_INSERT_MODULE_SOURCE)) {
            mInsertMoudleSource = intent.getStringExtra(KEY_INSERT_MODULE_SOURCE);
        }
        // With toLogin the tab comes from PAGE_TYPE (home by default), and login opens with
        // REQUEST_CODE_MINE so a successful login lands on the buyer center.
        if (toLogin) {
            // The tab comes from this new intent, defaulting to the home tab.
            switchFragmentByType(intent.getIntExtra(PAGE_TYPE, FRAGMENT_NEW_STYLE));
            startActivityForResult(new Intent(this, NewLoginActivity.class), REQUEST_CODE_MINE);
        } else {
            switchFragmentByType(pageType);
        }
        // The order list opens after 1.5 seconds, after the tab switch above has been committed.
        if (toOrder) {//进入订单列表
            new Handler().postDelayed(() -> PPFlutterEngineBuilder.build("/flutter/order/list").navigation(MainActivity.this), 1500);
        }
        PPLog.d(TAG, "newIntent:" + intent.getSerializableExtra(GE_TUI_OBJECT));

        // Any push target in the new intent is opened last, on top of the selected tab.
        toPushPage(this, intent);

    }

    private void registerUpgradeBroadcastReceiver() {
        // Both registrations share one try block. If the first throws, the download receiver is
        // never registered, and unregisterReceiverSafely in onDestroy tolerates that.
        try {
            mUpgradeBroadcastReceiver = new UpgradeBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.pipi.receiver.action.app.upgrade.check.new");
            ContextCompat.registerReceiver(this, mUpgradeBroadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

            mDownLoadReceiver = new DownLoadReceiver();
            //注册广播
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("com.galvito.pilaipiwang.donwload.requestid");
            mFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            registerReceiver(mDownLoadReceiver, mFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swallows the exception unregisterReceiver throws for a receiver that is not registered, and
     * also the one for a null field, so onDestroy can release every receiver without checks.
     */
    private void unregisterReceiverSafely(BroadcastReceiver receiver) {
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered. Each receiver is released on its own, so one failure does not skip the rest.
        try {
            unregisterReceiverSafely(mUpgradeBroadcastReceiver);
            unregisterReceiverSafely(mDownLoadReceiver);
            unregisterReceiverSafely(mExitBroadcastReceiver);
            unregisterReceiverSafely(mLoginReceiver);
            unregisterReceiverSafely(mShareReceiver);
            unregisterReceiverSafely(mRefreshReceiver);
            unregisterReceiverSafely(messageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stops EventBus delivery to the @Subscribe handlers before the presenter and APIs below
        // are torn down.
        EventBus.getDefault().unregister(this);

        // Drops pending handler messages so no queued exit, push check or broadcast runs after
        // destruction. mHandler itself only holds the activity weakly.
        mHandler.removeMessages(TO_PAGE);
        mHandler.removeMessages(EXIT_APP);
        mHandler.removeMessages(UPDATE_MESSAGE_TOTAL_UNREAD);
        mRequest.cancel();

        // Cancels pending API calls and nulls the fields. toMainActivityDialogAction checks
        // mLiveServerApi for null before its live cases.
        if (mAttrApi != null) {
            mAttrApi.cancelAll();
            mAttrApi = null;
        }

        if (mLiveServerApi != null) {
            mLiveServerApi.cancelAll();
            mLiveServerApi = null;
        }

        if (MyApp.getInstance() != null) {
            MyApp.getInstance().destory();
        }

        if (commandDialog != null && commandDialog.isShowing()) {
            commandDialog.dismiss();
        }
        if (activityDialog != null && activityDialog.isShowing()) {
            activityDialog.dismiss();
        }

        if (mPresenter != null) {
            mPresenter.onDestroy();
        }

        // Releases the goods upload manager and stops the global timer started in onCreate.
        PPGoodsUploadManager.Companion.getInstance().destory();
        PPGlobalTimer.getInstance().stop();
    }

    public void switchBottomStatus(int status) {
        // -1 is the "no tab" value from onNewIntent, and the bar is left untouched for it.
        if (status == -1) {
            return;
        }

        bottomNavigationLayout.swtichByPageType(status);
    }

    /**
     * 切换到相应的页面
     *
     * @param type 页面类型
     */
    private void switchFragmentByType(int type) {
        // Shows the fragment for a tab type, records mCurrentStatus, and then updates the bar.
        // Unknown types, including -1, match no case, so only the guarded switchBottomStatus call
        // runs.
        switch (type) {
            case FRAGMENT_NEW_STYLE:
                switchFragment(MainFragment.class);
                mCurrentStatus = FRAGMENT_NEW_STYLE;
                break;
            case FRAGMENT_TYPE_LIVE_LIST: {
                mCurrentStatus = FRAGMENT_TYPE_LIVE_LIST;
                switchFragment(HomeLiveFragment.class);
                hideLiveCount();
                break;
            }
            case FRAGMENT_IM:
                mCurrentStatus = FRAGMENT_IM;
                switchFragment(MainIMFragment.class);
                changeCenterButton();
                break;
            // The buyer case sets the user state to 0 and selects the mine tab with the plain bar,
            // but leaves mCurrentStatus alone. The switchBottomStatus(type) call after the switch
            // then receives 7.
            case FRAGMENT_BUYER:
                AccountManager.getInstance().setCurrentUserState(0);
                switchFragment(BuyerCenterFragment.class);
                switchBottomStatus(FRAGMENT_MINE);
                bottomNavigationLayout.switchBottomType(0);
                break;
            case FRAGMENT_SHOPCAR: {
                mCurrentStatus = FRAGMENT_SHOPCAR;
                switchFragment(ShopCartFragment.class);
                changeCenterButton();
                break;
            }
            // The mine tab shows the seller fragment only for a user with an open store whose
            // state is not 0, reloading its data each time. Everyone else gets the buyer center.
            case FRAGMENT_MINE: {
                mCurrentStatus = FRAGMENT_MINE;
                if (mAccountManager.isOpenStore()) {
                    int userState = mAccountManager.getCurrentUserState();
                    if (userState == 0) {
                        switchFragment(BuyerCenterFragment.class);
                    } else {
                        switchFragment(SellerFragment.class);
                        if (mCurrentFragment instanceof SellerFragment) {
                            ((SellerFragment) mCurrentFragment).reloadData();
                        }
                    }
                } else {
                    switchFragment(BuyerCenterFragment.class);
                }
                changeCenterButton();
                break;
            }

        }
        // Runs for every type so the bottom bar follows the fragment shown.
        switchBottomStatus(type);

        updateTopBar();
    }

    private void updateTopBar() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK switches tabs. Other results leave the current fragment as it is.
        if (resultCode == RESULT_OK) {
            if (REQUEST_CODE_MINE == requestCode) {
                switchFragment(BuyerCenterFragment.class);
                switchBottomStatus(FRAGMENT_MINE);
            }
            if (REQUEST_CODE_NEW_STYLE == requestCode) {
                switchFragment(MainFragment.class);
                switchBottomStatus(FRAGMENT_NEW_STYLE);
                hideLiveCount();
            }
        }
        // Runs for every request and result, so the center fragments cache their engines again
        // after any returning page.
        cacheAllEngine();
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static Intent getIntentByType(Context context, int type) {
        // Delegates with toLogin false, so no login extra is added.
        return getIntentByType(context, type, false);
    }

    public static Intent getIntentByType(Context context, int type, boolean toLogin) {
        // The login flag is added only when true, so onNewIntent's default of false covers the
        // other case.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(PAGE_TYPE, type);
        if (toLogin) {
            intent.putExtra(TO_LOGIN_ACTIVITY, toLogin);
        }
        return intent;
    }

    public void exit() {
        // Needs two presses within 2 seconds. Example: the first press at 10000 ms, with exitTime
        // 0, shows the toast and stores 10000. A press at 11500 ms is 1500 ms later and sends
        // EXIT_APP. A press at 12500 ms would toast again instead.
        if (((System.currentTimeMillis() - exitTime) > 2000)) {
            mHandler.sendEmptyMessage(SHOW_TOAST);
            exitTime = System.currentTimeMillis();
        } else {
            mHandler.sendEmptyMessage(EXIT_APP);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches super, so the default back handling in onKeyDown does not run. Every
        // back press goes through exit().
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void cacheEngine() {
        PPLog.d("Engine_Test", "main activity cacheEngine");
        // Only the shown fragment caches its engine, and only when it is one of the two center
        // fragments.
        if (mCurrentFragment instanceof BuyerCenterFragment) {
            ((BuyerCenterFragment) mCurrentFragment).cacheEngine();
        } else if (mCurrentFragment instanceof SellerFragment) {
            ((SellerFragment) mCurrentFragment).cacheEngine();
        }
    }

    public void cacheAllEngine() {
        PPLog.d("Engine_Test", "main activity cacheAllEngine");
        try {
            // Unlike cacheEngine, this walks every attached fragment. Any exception is swallowed.
            List<Fragment> fragmentList = getFragments(getSupportFragmentManager());
            for (Fragment fragment :
                    fragmentList) {
                if (fragment instanceof SellerFragment) {
                    ((SellerFragment) fragment).cacheEngine();
                } else if (fragment instanceof BuyerCenterFragment) {
                    ((BuyerCenterFragment) fragment).cacheEngine();
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The current center fragment caches its engine again each time the screen resumes.
        cacheEngine();
        try {
            // Hides the live preview window whenever this screen comes to the front.
            LiveRoomWatchActivity.IS_SHOW_LIVE_PREVIEW_WINDOW = false;
            LivePreviewWindowManager.getInstance().hide();
        } catch (Exception e) {
        }
        PPSensorSource.getInstance().removeAll(this);
        fixV1ImSdkDirtyData();
        // Set before the dialogs and image callbacks can run, and cleared again in onPause.
        isRuningActivity = true;
        if (mAccountManager != null && mAccountManager.isLogin()) {
            changeCenterButton();
        } else {
            showCenterBtn(false);
        }
        if (mPresenter != null) {
            mPresenter.loadShopCarCount();
        }

        // The cached push payload is checked 500 ms after resume. onPause removes the message, so
        // a screen left within that time skips the check until the next resume.
        mHandler.sendEmptyMessageDelayed(TO_PAGE, 500);

        updateTopBar();

        // The clipboard is checked only when no start-up page is pending. A pending share copy
        // clears its flag and skips one check, so the app's own shared text does not open the
        // command dialog.
        if (mSplashService == null) {
            if (ShareActivity.SHARE_COPY) {
                ShareActivity.SHARE_COPY = false;
            } else {
                //检测是否有口令
                checkHasCommand();
            }
        }

        // Called without a null check, so this depends on the presenter set in onCreate.
        mPresenter.register();
        IMNotificationManager.getInstance().setRecordActivity(false);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs after onResume, so the source label is pushed after PPSensorSource.removeAll in
        // onResume cleared the stack.
        if (!TextUtils.isEmpty(mInsertMoudleSource)) {
            PPSensorSource.getInstance().push(mInsertMoudleSource);
            mInsertMoudleSource = null;
        }
        if (mSplashService != null) {
            // Posted to the UI thread so the start-up page opens after the resume has finished.
            // The field is cleared inside the posted block, so it runs once.
            runOnUiThread(() -> {
                PPIntentUtil.toPage(this, mSplashService, "", "启动图");
                mSplashService = null;
            });
        }
    }

    @Override
    protected void onPause() {
        // Closes any loading dialog, stops the image callbacks from showing dialogs, and cancels
        // the delayed push check.
        super.onPause();
        dismissLoadingDialog();
        isRuningActivity = false;
        mHandler.removeMessages(TO_PAGE);
    }

    public void changeCenterButton() {
        // On the shop cart tab the center button is hidden and the user state is forced to buyer
        // (0). On other tabs it shows only for states 1 and 2.
        if (mCurrentStatus == FRAGMENT_SHOPCAR) {
            showCenterBtn(false);
            AccountManager.getInstance().setCurrentUserState(0);
        } else {
            int type = mAccountManager.getCurrentUserState();
            if (type == 1 || type == 2) {
                showCenterBtn(true);
            } else {
                showCenterBtn(false);
            }
        }
    }

    private List<Fragment> getFragments(FragmentManager fm) {
        return fm.getFragments();
    }

    public void switchFragment(Class<?> clazz) {
        // Hides every attached fragment, then shows or adds the one tagged with the class's full
        // name, and commits with state loss allowed so it also works after the state is saved.
        PPLog.d("Engine_Test", "MainActivity switchFragment");
        // The check compares simple class names, so asking for the fragment already showing
        // changes nothing.
        if (mCurrentFragment != null && clazz.getSimpleName().equals(mCurrentFragment.getClass().getSimpleName())) {
            return;
        }
        String name = clazz.getName();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        List<Fragment> fragments = getFragments(fragmentManager);

        for (Fragment fragment : fragments) {
            if (fragment == null) {
                continue;
            }
            fragmentTransaction.hide(fragment);
        }

        // Fragments are found by their full class name, which is also the tag used when they are
        // added, so each class has at most one tagged instance to reuse.
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        boolean isShow = false;

        // A new live-list fragment gets a listener that reloads the live count through the
        // presenter.
        if (fragment == null) {
            fragment = Fragment.instantiate(this, name);
            if (fragment instanceof HomeLiveFragment) {
                HomeLiveFragment hotLiveListFragment = (HomeLiveFragment) fragment;
                hotLiveListFragment.setOnRefreshLiveCountListener(new HomeLiveFragment.OnRefreshLiveCountListener() {
                    @Override
                    public void onRefreshLiveCount() {
                        mPresenter.loadLiveCount();
                    }
                });
            }
            fragmentTransaction.add(R.id.content, fragment, name);
        } else {
            // A fragment restored after recreation and still flagged false is replaced by a fresh
            // instance added on the back stack. The flag then turns true, so later switches reuse
            // that instance.
            isShow = true;
            if (recreateFragment != null) {
                Boolean created = recreateFragment.get(name);
                if (created != null && !created) {
                    fragment = Fragment.instantiate(this, name);
                    fragmentTransaction.add(R.id.content, fragment, name);
                    fragmentTransaction.addToBackStack(null);

                    recreateFragment.put(name, true);
                    isShow = false;
                }
            }

        }

        if (isShow) {
            fragmentTransaction.show(fragment);
        }

        mCurrentFragment = fragment;
        // The transaction stays queued until the main thread runs it, so code right after this
        // call may still find the old fragment state in the FragmentManager.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void registerExitBroadcastReceiver() {
        // On the exit action the screen returns to the home tab and hides the factory entry (type
        // 0).
        mExitBroadcastReceiver = new ExitBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pipifa.exit.app.action");
        ContextCompat.registerReceiver(this, mExitBroadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public void showCenterBtn(boolean show) {
        // The bar type 1 has the center button and 0 does not. The current tab is selected again
        // afterwards so the highlight survives the rebuild.
        if (show) {
            bottomNavigationLayout.switchBottomType(1);
        } else {
            bottomNavigationLayout.switchBottomType(0);
        }
        bottomNavigationLayout.swtichByPageType(mCurrentStatus);
    }

    @Override
    public void setFactoryEnterVisible(int type) {
        // Finds the home fragment by its tag. Nothing happens when the home fragment was never
        // added.
        MainFragment fragment = (MainFragment) getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
        if (fragment != null) {
            fragment.setFactoryEnterVisible(type);
        }
    }

    private class ExitBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if ("com.pipifa.exit.app.action".equals(intent.getAction())) {
                bottomNavigationLayout.swtichByPageType(FRAGMENT_NEW_STYLE);
                switchFragmentByType(FRAGMENT_NEW_STYLE);
                setFactoryEnterVisible(0);
            }

        }
    }

    private void register() {
        // Registers four receivers, all not exported. The login action reaches both LoginReceiver
        // and MessageReceiver, so one login broadcast runs both.
        IntentFilter intentFilter;
        intentFilter = new IntentFilter("com.pipi.action.login");
        mLoginReceiver = new LoginReceiver();
        ContextCompat.registerReceiver(this, mLoginReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter intentFilter2;
        intentFilter2 = new IntentFilter(SHARE_BROADCAST);
        mShareReceiver = new ShareBroadcastReceiver();
        ContextCompat.registerReceiver(this, mShareReceiver, intentFilter2, ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter intentFilter3;
        intentFilter3 = new IntentFilter(REFRESH_BROADCAST);
        mRefreshReceiver = new RefreshGoldBroadcastReceiver();
        ContextCompat.registerReceiver(this, mRefreshReceiver, intentFilter3, ContextCompat.RECEIVER_NOT_EXPORTED);

        messageReceiver = new MessageReceiver();
        IntentFilter intentFilter4 = new IntentFilter();
        intentFilter4.addAction("com.pipi.action.logout");
        intentFilter4.addAction("com.pipi.action.login");
        intentFilter4.addAction("com.galvito.pilaipiwang.new.message");
        ContextCompat.registerReceiver(this, messageReceiver, intentFilter4, ContextCompat.RECEIVER_NOT_EXPORTED);

        PPLog.d(TAG, "register");
    }

    private void hideLiveCount(){
        bottomNavigationLayout.showLiveCount(0);
    }

    private class RefreshGoldBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String gold = intent.getStringExtra("gold_string");
            if (!StringUtil.isEmpty(gold)) {
                FragmentManager fm = getSupportFragmentManager();
                List<Fragment> fragments = getFragments(fm);
                if (fragments != null && fragments.size() > 0) {
                    for (int i = 0, size = fragments.size(); i < size; i++) {
                        Fragment fragment = fragments.get(i);
                        if (fragment instanceof SellerFragment) {
                            ((SellerFragment) fragment).loadStoreInfo();
                            break;
                        }
                    }
                }
            }
        }
    }

    private class ShareBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            FragmentManager fm = getSupportFragmentManager();
            List<Fragment> fragments = getFragments(fm);
            for (Fragment fragment : fragments) {
                if (fragment instanceof SellerFragment) {
                    ((SellerFragment) fragment).toPushOrlay();
                }
            }
        }
    }

    private class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            final String action = intent.getAction();
            if (action.equals("com.pipi.action.login")) {
                if (mCurrentFragment instanceof SellerFragment) {
                    User user = AccountManager.getInstance().getUser();
                    if (user != null && !user.isOpenStore()) {
                        switchFragmentByType(FRAGMENT_MINE);
                    }
                }
                // Runs after the first check, so a fragment switched there can be checked again
                // here against the new mCurrentFragment.
                if (mCurrentFragment instanceof BuyerCenterFragment) {
                    User user = AccountManager.getInstance().getUser();
                    if (user != null && user.getType() == 1) {
                        switchFragment(SellerFragment.class);
                        bottomNavigationLayout.switchBottomType(1);
                        switchBottomStatus(FRAGMENT_MINE);
                        updateTopBar();
                        AccountManager.getInstance().setCurrentUserState(1);
                    }
                }
                mPresenter.loadShopCarCount();

                final User user = AccountManager.getInstance().getUser();
                if (user != null) {
                    requestNewUserContact();
                    // Only users with an open store ask for factory management info, which is
                    // given to the seller fragment only if one is attached.
                    if (user.isOpenStore()) {//商家，请求工厂信息
                        PPParamSet.Param param = StoreApi.requestStoreFactoryManageInfo();
                        mRequest.excute(new PPParamSet(param), new IPPApiListener() {
                            @Override
                            public void onResponse(PPResponse ppResponse) {
                                FactoryManageInfo manageInfo = (FactoryManageInfo) ppResponse.getData(param.getTag());
                                SellerFragment fragment = (SellerFragment) getSupportFragmentManager()
                                        .findFragmentByTag(SellerFragment.class.getName());
                                if (fragment != null) {
                                    fragment.refreshFactroyManageInfo(manageInfo);
                                }
                            }
                        });
                    }

                    // The relation answer becomes 1 for linked and 2 for not linked. It updates
                    // the home fragment's entry, the per-user cache key and the user object. A
                    // null result changes nothing.
                    PPParamSet.Param param = StoreApi.requestUserIsRelateFactory();
                    mRequest.excute(new PPParamSet(param), new IPPApiListener() {
                        @Override
                        public void onResponse(PPResponse ppResponse) {
                            ResultData<Boolean> result = (ResultData<Boolean>) ppResponse.getData(param.getTag());
                            if (result != null) {
                                boolean hasRelate = result.getResult();
                                int relate;
                                if (hasRelate) {//关联了工厂
                                    relate = 1;
                                } else {//没有关联工厂
                                    relate = 2;
                                }
                                setFactoryEnterVisible(relate);
                                PPCache.set("KEY_RELATE_FACTORY_STATUS_" + user.getUserId(), relate);
                                user.setRelateFactoryStatus(relate);
                            }
                        }
                    });

                    // Store owners and sub-accounts download chat settings. On success the unread
                    // count is recounted through the new-message broadcast.
                    if (user.isOpenStore() || user.isSubAccount()) {

                        ChatSettingManager.getInstance().downloadSetting(new IPPApiListener() {
                            @Override
                            public void onResponse(PPResponse ppResponse) {
                                if (!ppResponse.hasException()) {
                                    IMUnReadCountManager.needRefreshFilterUnReadCount();
                                    sendBroadcast(new Intent("com.galvito.pilaipiwang.new.message"));
                                }
                            }
                        });
                    }
                    WechatSubscribeManager.getInstance().downloadData();
                }
            }
        }

    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    @Override
    public void onUpGoods() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) return;
        MapServerValue mapServerValue = new MapServerValue();
        mapServerValue.addValue(ShopCarServerApi.createCmd2001(user));
        OkGoRequestUtil okGoRequestUtil = new OkGoRequestUtil();
        okGoRequestUtil.postRequest(ApiURLConfig.goodsUrl(), mapServerValue, new PPApi() {
            @Override
            public void onResponse(ResponseData responseData) {
                if (responseData.hasError()) {
                    PPToast.show(responseData.getErrorMsg());
                } else {
                    Store store = (Store) responseData.getData("2001");
                    if (store != null) {

                        if (store.isOpenStatus()) {
                            if (mAccountManager.isLogin() && mAccountManager.getCurrentUserState() == 1) {
                                SensorsDataUtil.trackAppModuleClick("导航", -1, "上款");
                                //商家，可以上传商品
                                checkCanUpload();
                            }
                        } else {
                            PPToast.show("店铺暂未开启，不能发布商品哦");
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onSwitchPage(int status) {
        switch (status) {
            case FRAGMENT_NEW_STYLE:
                switchFragment(MainFragment.class);
                mCurrentStatus = FRAGMENT_NEW_STYLE;
                SensorsDataUtil.trackAppModuleClick("导航", -1, "首页");
                SensorsDataUtil.trackNavigationClk("底部导航栏", "首页");
                // The targeted-or-ordinary dialog is requested at most once per process, on the
                // first home click by a new user.
                if (mPresenter != null && !showTargetedOrOrdinaryDialog && SetPassNicknameActivity.IS_NEW_USER) {
                    showTargetedOrOrdinaryDialog = true;
                    mPresenter.showTargetedOrOrdinaryDialog();
                }
                break;
            case FRAGMENT_TYPE_LIVE_LIST:
                switchFragment(HomeLiveFragment.class);
                mCurrentStatus = FRAGMENT_TYPE_LIVE_LIST;
                SensorsDataUtil.trackAppModuleClick("导航", -1, "分类");
                SensorsDataUtil.trackNavigationClk("底部导航栏", "分类");
                hideLiveCount();
                break;
            case FRAGMENT_IM:
                switchFragment(MainIMFragment.class);
                mCurrentStatus = status;
                SensorsDataUtil.trackAppModuleClick("导航", -1, "IM");
                SensorsDataUtil.trackNavigationClk("底部导航栏", "消息");
                break;
            case FRAGMENT_SHOPCAR:
                switchFragment(ShopCartFragment.class);
                mCurrentStatus = status;
                SensorsDataUtil.trackAppModuleClick("导航", -1, "进货车");
                SensorsDataUtil.trackNavigationClk("底部导航栏","进货车");
                break;
            case FRAGMENT_MINE:
                // For a logged-in user, state 1 opens the seller fragment and reloads its data.
                // Any other state and guests get the buyer center.
                if (AccountManager.getInstance().getUser() != null) {
                    if (mAccountManager.getCurrentUserState() == 1) {
                        switchFragment(SellerFragment.class);
                        if (mCurrentFragment instanceof SellerFragment) {
                            ((SellerFragment) mCurrentFragment).reloadData();
                        }
                    } else {
                        switchFragment(BuyerCenterFragment.class);
                    }
                } else {
                    switchFragment(BuyerCenterFragment.class);
                }
                mCurrentStatus = status;
                SensorsDataUtil.trackAppModuleClick("导航", -1, "我的");
                SensorsDataUtil.trackNavigationClk("底部导航栏","我的");
                break;
        }
    }

    @Override
    public boolean requestLoginState() {
        User user = AccountManager.getInstance().getUser();
        boolean requestLoginState = false;
        if (user == null) {
            LoginPresenter.requestLoginState(this, null, false,
                    0, "IM登录");
            requestLoginState = true;
        }

        return requestLoginState;
    }

    @Override
    public void switchActivitBottom(ArrayList<MenuIcon> menuIcons) {
        if (!ArrayUtil.isEmpty(menuIcons)) {
            bottomNavigationLayout.showActivityTheme(menuIcons);
        }
    }

    public void checkCanUpload() {
        // Guests go to login first. Otherwise the cached "useNewGoodsPublish" flag picks the newer
        // publish page or the routed upload page.
        if (!mAccountManager.isLogin()) {
            startActivityForResult(new Intent(this, NewLoginActivity.class), 0);
        } else {
            Boolean useNewGoodsPublish = PPCache.getBoolean("useNewGoodsPublish", false);
            if (useNewGoodsPublish != null && useNewGoodsPublish) {
                PPFlutterEngineBuilder.build("/flutter/goods/publish").navigation(this);
            } else {
                PRouter.build("/store_app/upload_goods").navigation();
            }
            // Applies the release animations to whichever publish page was just started.
            overridePendingTransition(R.anim.anim_release_top_in, R.anim.activity_release_alpha_action_in);
        }
    }

    @Override
    public void publish(RecordParam recordParam, String thumbnail) {

    }

    @Override
    public void showNewUserGiftBag(NewUserDicountCoupon coupon) {

    }

    @Override
    public void showShopCarCount(int count) {
        bottomNavigationLayout.showShopCarCount(count);
    }

    public void loadShopCarCount() {
        // Guests have no cart, so no count is requested for them.
        if (mAccountManager.getUser() == null) return;
        mPresenter.loadShopCarCount();
    }

    private static class MyHandler extends Handler {

        private final WeakReference<Activity> mActivity;

        public MyHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        public void handleMessage(Message msg) {
            if (mActivity == null || mActivity.get() == null) return;
            // Exit order: report to analytics, tear down IM notifications, the timer, analytics
            // and the chat service, stop the four services, finish, then kill the process and exit
            // the VM.
            if (msg.what == EXIT_APP) {
                MobclickAgent.onKillProcess(mActivity.get());
                IMNotificationManager.getInstance().destroy();
                PPGlobalTimer.getInstance().cancel();
                PPSensors.disableSDK();
                IMChatService.stopEMChatService(mActivity.get());
                mActivity.get().stopService(new Intent(mActivity.get(), DownloadZipService.class));//系统退出的时候关闭掉
                mActivity.get().stopService(new Intent(mActivity.get(), DeleteFileService.class));
                mActivity.get().stopService(new Intent(mActivity.get(), DownloadService.class));
                mActivity.get().stopService(new Intent(mActivity.get(), DownLoadService.class));
                mActivity.get().finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            } else if (msg.what == SHOW_TOAST) {
                PPToast.show("再按一次退出程序");
            } else if (msg.what == UPDATE_MESSAGE_TOTAL_UNREAD) {
                // Broadcasts the new-message action, which MessageReceiver turns into
                // updateUnreadLabel.
                if (mActivity.get() != null) {
                    Activity activity = mActivity.get();
                    activity.sendBroadcast(new Intent("com.galvito.pilaipiwang.new.message"));
                }
            } else if (msg.what == TO_PAGE) {
                // Runs the cached push check only when the referenced activity is this class.
                Activity activity = mActivity.get();
                if (activity != null && activity instanceof MainActivity) {
                    ((MainActivity) activity).checkHuaweiPush();
                }
            }
        }
    }

    private void toMainActivityDialogAction(final ActivityModel model) {
        // Source type 21 is used, or 39 when dateSource is 1. The schedule and period fields must
        // be numeric strings, since Long.parseLong throws on anything else.
        String type = model.getType();
        int sourceType = 21;
        if (model.getDateSource() == 1) {
            sourceType = 39;
        }
        long activityStartTime = Long.parseLong(model.getScheduleDate());
        String activityDate = com.sydato.app.lib.utils.DateUtils.stampToString(activityStartTime, "yyyy-MM-dd");

        long periodTimeStart = Long.parseLong(model.getPeriodTimeStart());
        long periodTimeEnd = Long.parseLong(model.getPeriodTimeEnd());
        String periodTimeStartString = com.sydato.app.lib.utils.DateUtils.stampToString(periodTimeStart,
                "HH:mm:ss");
        String periodTimeEndString = com.sydato.app.lib.utils.DateUtils.stampToString(periodTimeEnd,
                "HH:mm:ss");
        String periodTime = periodTimeStartString + "~" + periodTimeEndString;
        String storeID = model.getStoreID();
        String storeName = model.getStoreName();
        String activityId = model.getId4Sensors();
        int action = -1;
        //浮屏点击
        SensorsDataUtil.trackAppModuleClick("每日弹屏", -1, null);
        SensorsDataUtil.trackHpFloScrenClk(storeID, storeName, activityId, activityDate, periodTime,
                model.getId(), model.getLocationType());
        // The server type string is mapped to a local action number, then dispatched. Example:
        // type "23" gives action 5 (the live-or-store check). Unlisted types keep -1 and reach the
        // default, so only the tracking above runs.
        switch (type) {
            case "0":
                action = 0;
                break;
            case "1":
                action = 1;
                break;
            case "2":
                action = 2;
                break;
            case "3":
                action = 3;
                break;
            case "4":
                action = 4;
                break;
            case "23":
                action = 5;
                break;
            case "8":
                action = 6;
                break;
            case "17":
                action = 7;
                break;
            case "22":
                action = 8;
                break;
            case "32":
                action = 9;
                break;
            case "29":
                action = 10;
                break;
            case "52":
                action = 11;
                break;
            case "31":
                action = 12;
                break;
            case "33":
                action = 13;
                break;
            case "34":
                action = 14;
                break;
        }
        switch (action) {
            case 0:
            case 1:
                startActivity(ActivityDetailActivity.getIntent(
                        this, model.getDataInfo(), sourceType));
                break;
            case 2:
                startActivity(GoodsDetailsActivity.getIntent(
                        this, model.getDataInfo(),
                        null, sourceType));
                break;
            case 3:
                PRouter.build("/store/detail")
                        .withString("storeId", model.getDataInfo())
                        .withInt("sourceType", sourceType)
                        .navigation();
                break;
            // Looks up the live room by code and opens it only when the lookup succeeds with a
            // non-null room. The check on mLiveServerApi keeps this from running after onDestroy.
            case 4://直播间
                if (mLiveServerApi == null) {
                    return;
                }
                String roomCode = model.getDataInfo();
                mLiveServerApi.getLiveDetail(AccountManager
                        .getInstance().getUser(), roomCode, new ApiListener<Live>() {
                    @Override
                    public void onResponse(ApiResponse<Live> response) {
                        if (!response.hasError()) {
                            Live live = response.get();
                            if (live != null) {
                                PPIntentUtils.toLiveRoomPage(MainActivity.this, live.getRoomID(),
                                        "首页弹屏", null);
                            }
                        }
                    }
                });
                break;
            // Looks up the store's live status. An open live room opens the watch page, and a
            // closed or missing live opens the store page with source type 17 when a store ID
            // exists.
            case 5:
                if (mLiveServerApi == null) {
                    return;
                }
                String storeId = model.getDataInfo();
                MapServerValue stringRequestParam = new MapServerValue();
                stringRequestParam.addValue(StoreServerApi.createParam25030(storeId));

                OkGoRequestUtil okGoRequestUtil = new OkGoRequestUtil();
                okGoRequestUtil.post(ApiURLConfig.goodsUrl(), stringRequestParam, new ApiListener<HashMap<String, Object>>() {
                    @Override
                    public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                        HashMap<String, Object> responseData = response.get();
                        if (!response.hasError() && responseData != null && responseData.containsKey("25030")) {
                            Live live = (Live) responseData.get("25030");
                            if (live != null) {
                                if (live.isOpen()) {
                                    Intent intent = LiveRoomWatchActivity.getIntent(MainActivity.this, live, "首页弹屏");
                                    startActivity(intent);
                                } else {
                                    if (!TextUtils.isEmpty(storeId)) {
                                        PRouter.build("/store/detail")
                                                .withString("storeId", storeId)
                                                .withInt("sourceType", 17)
                                                .navigation();
                                    }
                                }
                            } else {
                                if (!TextUtils.isEmpty(storeId)) {
                                    PRouter.build("/store/detail")
                                            .withString("storeId", storeId)
                                            .withInt("sourceType", 17)
                                            .navigation();
                                }
                            }
                        }
                    }
                });

                break;
            // Actions 6 and 9 both switch to the live-list tab inside this activity instead of
            // opening a new page.
            case 6:
                switchLiveListFragment();
                break;
            case 7:
                String url = String.format("%s/storeGold", ApiURLConfig.getWapMHost());
                startActivity(ActivityDetailActivity.getIntent(this, url));
                break;
            case 8:
                /*会员专区页面*/
                startActivity(new Intent(this, MembersActivity.class));
                break;
            case 9:
                switchLiveListFragment();
                break;
            case 10:
                // The factory page opens only when the model holds a non-empty ID.
                if (!TextUtils.isEmpty(model.getDataInfo()))
                    startActivity(FactoryDetailsActivity.getIntent(
                            MainActivity.this, model.getDataInfo()));
                break;
            case 11:
                ARouter.getInstance()
                        .build("/goods/detail")
                        .withString("goodsId", model.getDataInfo())
                        .navigation();
                break;
            case 12:
                ARouter.getInstance()
                        .build("/subject/star/detail")
                        .withString("subjectId", model.getDataInfo())
                        .navigation();
                break;
            case 13:
            case 14:
                ARouter.getInstance()
                        .build("/subject/factory/detail")
                        .withString("subjectId", model.getDataInfo())
                        .navigation();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the daily pop-up. Models flagged as a zip resource get a dialog through
     * setLottieView, and exposure is tracked at once. Others load the image first and show and
     * track only when it arrives while the screen is in front.
     */
    private void toMainActivityDialog(final ActivityModel model) {
        String storeID = model.getStoreID();
        String storeName = model.getStoreName();
        final String activityId = model.getId4Sensors();
        final String positionID = model.getId();
        long activityStartTime = Long.parseLong(model.getScheduleDate());
        final String activityDate = com.sydato.app.lib.utils.DateUtils.stampToString(activityStartTime, "yyyy-MM-dd");
        long periodTimeStart = Long.parseLong(model.getPeriodTimeStart());
        long periodTimeEnd = Long.parseLong(model.getPeriodTimeEnd());
        String periodTimeStartString = com.sydato.app.lib.utils.DateUtils.stampToString(periodTimeStart,
                "HH:mm:ss");
        String periodTimeEndString = com.sydato.app.lib.utils.DateUtils.stampToString(periodTimeEnd,
                "HH:mm:ss");
        final String periodTime = periodTimeStartString + "~" + periodTimeEndString;
        if (model.isZipImageUrl()) {//判断资源

            activityDialog = new MainActivityDialog(this, new MainActivityDialog.OnEnterListener() {
                @Override
                public void OnEnter() {
                    PPSensorSource.getInstance().push("首页弹屏");
                    toMainActivityDialogAction(model);
                    if (activityDialog != null) {
                        activityDialog.dismiss();
                    }
                }

                @Override
                public void onClose(DialogInterface dialog) {

                }
            });
            activityDialog.setLottieView(model);
            SensorsDataUtil.trackHpFloScrenExp(storeID, storeName, activityId, activityDate,
                    periodTime, positionID, model.getLocationType());
            return;
        }
        String imgUrl = model.getImgUrl();
        Mario.with(getApplicationContext()).url(imgUrl).asBitmap(new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (isRuningActivity && bitmap != null) {
                    int bitHeight = bitmap.getHeight();
                    int msaterHeight = bitHeight;

                    float widthScale = (float) bitmap.getWidth() / (DeviceUtil.getDisplaySize(MainActivity.this).x - DeviceUtil.dipToPx(MainActivity.this, 64.0F));
                    msaterHeight = (int) (widthScale * bitHeight);
                    // The height is scaled with the same width ratio as the discount banner. A new
                    // dialog replaces activityDialog each time, and its enter tap runs the model's
                    // action and then dismisses it.
                    activityDialog = new MainActivityDialog(MainActivity.this, msaterHeight, bitmap, new MainActivityDialog.OnEnterListener() {
                        @Override
                        public void OnEnter() {
                            PPSensorSource.getInstance().push("首页弹屏");
                            toMainActivityDialogAction(model);
                            if (activityDialog != null) {
                                activityDialog.dismiss();
                            }
                        }

                        @Override
                        public void onClose(DialogInterface dialog) {

                        }
                    });
                    activityDialog.show();
                    SensorsDataUtil.trackHpFloScrenExp(model.getStoreID(), model.getStoreName(), activityId, activityDate,
                            periodTime, positionID, model.getLocationType());
                    String str = com.sydato.app.lib.utils.DateUtils.todayString();
                    // commit writes the date synchronously, so the date is stored before this
                    // callback returns.
                    mPreferences.edit().putString(SP_WINDOW_DIALOG_DATE, str).commit();

                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginStateMessage message) {
        // A type-1 login message reloads the pre-participation activity details from the
        // presenter.
        if (message.getType() == 1) {//通知刷新数据
            mPresenter.requestPreParticipationActivityDetails();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShopCartEvent shopCartEvent) {
        // A type-0 cart event reloads the cart count on the bottom bar.
        if (shopCartEvent != null && shopCartEvent.getType() == 0) {
            mPresenter.loadShopCarCount();
        }
    }

    private void getByTrackKey() {
        // On the app's first start only, the anonymous analytics ID asks for a promotion target. A
        // non-null answer opens that page and reports the channel.
        boolean isFirstStart = AuthenticationStateManager.getInstance().isFirstStart();
        if (isFirstStart) {
            PPParamSet.Param param = AdsEngineApi.createTrackKeyParam(PPSensors.getAnonymousId());
            mRequest.excute(new PPParamSet(param), new IPPApiListener() {
                @Override
                public void onResponse(PPResponse ppResponse) {
                    TrackKeyModel model = (TrackKeyModel) ppResponse.getData(param.getTag());
                    if (model != null) {
                        PPPageSkipUtils.toPage(MainActivity.this, model.getButtonType(), model.getContent(), null);
                        SensorsDataUtil.trackChannelPromotion(model.getChannelName(), model.getChannelId(), model.getButtonType());
                    }
                }
            });
        }
    }

    /**
     * 获取屏蔽词
     */
    private void getAllSensitiveWords() {
        // Sends the current time as a GET parameter. A non-empty list replaces the blocked names,
        // and an error or empty answer keeps the old list.
        PPParamSet.JavaParam javaParam = new PPParamSet.JavaParam(
                JavaUrl.blackList, new TypeToken<ArrayList<String>>() {
        }.getType());
        javaParam.method(PPParamSet.Method.GET);
        javaParam.put("currentTime", String.valueOf(com.sydato.app.lib.utils.DateUtils.getTimestamp()));
        mRequest.excute(new PPParamSet(javaParam), new IPPApiListener() {
            @Override
            public void onResponse(PPResponse ppResponse) {
                if (ppResponse.hasException()) {
                    Log.e(TAG, ppResponse.getHeadExceptionMsg());
                } else {
                    ArrayList<String> balckList = (ArrayList<String>) ppResponse.getData(JavaUrl.blackList);
                    if (!ArrayUtil.isEmpty(balckList)) {
                        BalckListUtils.setBalckListName(balckList);
                    }
                }
            }
        });
    }

    private MessageReceiver messageReceiver;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TencenChatMsgCountMessage tencenChatMsgCountMessage) {
        V2ImUtil.getTotalUnreadMessage(unreadMessage -> {
            if (unreadMessage > 99) {
                unreadMessage = 99;
            }
            bottomNavigationLayout.showIMCount(unreadMessage);
            setHuaweiBadgeNum(unreadMessage);
        });
    }


    private class MessageReceiver extends BroadcastReceiver {
        /**
         * The new-message action recounts unread messages. Login updates the push token. Logout
         * does both, so the label drops the old user's count.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            PPLog.d(TAG, action);
            switch (action) {
                case "com.galvito.pilaipiwang.new.message":
                    updateUnreadLabel();

                    break;
                case "com.pipi.action.login":
                    SmartPushManager.get().updateTxPushToken();
                    break;
                case "com.pipi.action.logout":
                    updateUnreadLabel();
                    SmartPushManager.get().updateTxPushToken();
                    break;
            }
        }
    }
}
