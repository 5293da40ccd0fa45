/*
 * Runs the launch screen and decides where the app goes next. onCreate drops a duplicate launcher
 * start, sets up image loading, login state, device identifiers and quick login, then gives
 * onHandleXGPushSkip the first chance to route a push or deep link straight to MainActivity and
 * finish. Otherwise it requests launch ads and, if the first ad's image is queued, shows it with a
 * countdown and skip and detail buttons. Each normal exit goes through a Message from
 * createMessage that MyHandler turns into a MainActivity intent. mCustomerService, mHandler and
 * mTimer are shared between the async callbacks, and mTimer must exist before loadLaunchAdsData's
 * callback starts it.
 */
package com.galvito.pilaipiwang;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.belreren.util.FixImageDecoder;
import com.belreren.util.FixImageDownloader;
import com.belreren.util.ImageLoaderUtil;
import com.gyf.immersionbar.BarHide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.galvito.pilaipiwang.model.cache.AppInfoGuidance;
import com.galvito.pilaipiwang.model.device.ServerInfo;
import com.galvito.pilaipiwang.model.message.CustomerService;
import com.galvito.pilaipiwang.model.push.PushNotification;
import com.galvito.pilaipiwang.model.store.StatisticsEntry;
import com.galvito.pilaipiwang.model.user.PPQuickLoginHelper;
import com.galvito.pilaipiwang.net.LiveServerApi;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.service.IMChatService;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.dialog.common.ConfirmDialog;
import com.galvito.pilaipiwang.util.ExtensionsKt;
import com.galvito.pilaipiwang.util.Foreground;
import com.galvito.pilaipiwang.util.IMBrandUtil;
import com.galvito.pilaipiwang.util.cache.AuthenticationStateManager;
import com.galvito.pilaipiwang.util.sensorsdata.ModuleSourceHelper;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.galvito.util.SharedPreferencesHelper;
import com.sydato.app.biz.base.sunmi.SunmiPrintHelper;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.cache.ImageCacheManager;
import com.sydato.app.bundle.sensors.PPSensors;
import com.sydato.app.lib.cache.PPCache;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.utils.DateUtils;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.manager.OaidManager;
import com.sydato.module.system.activity.SystemChatActivity;
import com.sydato.net.UserApi;
import com.sydato.ppbase.utils.downloadZip.DeleteFileService;
import com.tencent.android.tpush.XGPushManager;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launch activity whose navigation runs either through mHandler messages (timer end, no ad, ad
 * failure, detail tap) or, for the skip button and push links, by starting MainActivity directly.
 */
public class SplashActivity extends BaseActivity {
    private static final String TAG = "LauncherActivity";
    /**
     * Message code that MyHandler turns into a home or store MainActivity intent; it is also the
     * only code removed from the queue in onDestroy.
     */
    private static final int TO_MAIN_ACTIVITY = 0;
    /**
     * Bundle key under which createMessage stores the isCacheLoad flag.
     */
    private static final String IS_CACHE_LOAD = "is_cache_load";
    private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE_PRE = 1000;
    private static final int CMCC_SDK_REQUEST_GET_PHONE_INFO_CODE = 1111;

    /**
     * Countdown length in milliseconds; with the 1000 ms tick in onCreate the skip label counts
     * down whole seconds, since l / 1000 truncates (3500 ms left shows 3).
     */
    private static int LAUNCH_TIME = 4000;
    /**
     * Message code that MyHandler turns into the live page of MainActivity, chosen by
     * createMessage when the ad's open class is "1".
     */
    private static final int TO_MAIN_LIVE = 1;

    private static final String FILE_CACHE_SPLASH = "cache_splash";

    private LiveServerApi mLiveServerApi;
    private ImageView mLauncherIv;
    private TextView mSkipTv;
    private TextView mCheckDetailTv;

    private ConfirmDialog dialog;

    private UserServerApi mUserServerApi;

    /**
     * Static flag reset to 0 on every onCreate of this activity.
     */
    public static int authentication;

    /**
     * Replaced by the detail-button click with a handler that carries mCustomerService, so later
     * messages use the new route data.
     */
    private MyHandler mHandler;
    private String goods_id = "";
    private String type = "";
    private String store_id = "";
    /**
     * Only read through StringUtil.isEmpty(cache): an empty or null value makes every
     * createMessage call pass isCacheLoad true.
     */
    private String cache;
    private CountDownTimer mTimer;
    private String[] pms;
    /**
     * First launch-ad entry from the server; set in loadLaunchAdsData and read by the image
     * loader, the click handlers, createMessage and saveStatus.
     */
    private CustomerService mCustomerService;
    public static int signType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static flag outlives the activity, so each new launch sets it back to 0.
        authentication = 0;
        // Configures the global ImageLoader before anything else in this screen can ask it for an
        // image.
        initImageLoader(this);
        getImmersionBar().hideBar(BarHide.FLAG_HIDE_BAR).fitsSystemWindows(false).init();
        // A launcher MAIN start while this activity is not the task root means the app already has
        // a task; finishing here returns the user to it instead of stacking a second splash.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        Foreground.init(getApplication());
        mLiveServerApi = new LiveServerApi(this);
        mUserServerApi = new UserServerApi(this);
        // Must come after mUserServerApi is built, because loadLoginState sends its request
        // through it.
        init();
        // When a push or deep link was already routed, finish before inflating the layout so no ad
        // is requested and no timer starts.
        if (onHandleXGPushSkip()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_launcher);
        mCheckDetailTv = findViewById(R.id.tv_check_detail);
        mLauncherIv = findViewById(R.id.iv_launcher);
        mSkipTv = findViewById(R.id.tv_skip);
        clearNotification();

        // Deep-link parameters for opening a store; a missing parameter makes getQueryParameter
        // return null, replacing the "" default.
        final Intent schemeIntent = getIntent();
        Uri uri = schemeIntent.getData();
        if (uri != null) {
            try {
                goods_id = uri.getQueryParameter("goods_id");
                store_id = uri.getQueryParameter("store_id");
                type = uri.getQueryParameter("type");
                PPLog.d("wap", goods_id + "/" + store_id + "/" + type);
            } catch (Exception e) {
                goods_id = "";
                store_id = "";
                type = "";
            }
        }

        //启动聊天
        IMChatService.startChatService(this);
        // A "ge_tui" extra gives the handler a PushNotification, which MyHandler forwards to
        // MainActivity on every TO_MAIN_ACTIVITY route.
        if (schemeIntent.hasExtra("ge_tui")) {
            PushNotification push = (PushNotification) getIntent().getSerializableExtra("ge_tui");
            mHandler = new MyHandler(SplashActivity.this, goods_id, store_id, type, null, push);
        } else {
            mHandler = new MyHandler(SplashActivity.this, goods_id, store_id, type, null);
        }

        // Started only after the ad image request is queued; ticks once a second and on finish
        // performs the normal exit.
        mTimer = new CountDownTimer(LAUNCH_TIME, 1000) {
            @Override
            public void onTick(long l) {
                mSkipTv.setText("跳过 " + l / 1000);
                PPLog.d(TAG, "CountDownTimer onTick");
            }

            @Override
            public void onFinish() {
                PPLog.d(TAG, "CountDownTimer onFinish");
                // Disabling the detail button before sending the message stops a late tap from
                // queuing a second navigation message.
                mCheckDetailTv.setEnabled(false);
                mSkipTv.setText("跳过 " + 0);
                // Chooses TO_MAIN_LIVE or TO_MAIN_ACTIVITY from the current ad through
                // createMessage.
                mHandler.sendMessage(createMessage(StringUtil.isEmpty(cache)));
            }
        };

        // Device identifiers are prepared before the ad request so later HTTP calls can carry
        // them.
        createUUID();
        //oaid获取
        createOAID();

        MyApp.isLaucher = true;
        initMobileQuickLogin();
        AuthenticationStateManager.getInstance();
        ImageCacheManager.getInstance().install();
        // Must follow the creation of mTimer and mHandler, since its response callback starts the
        // timer or sends a message.
        loadLaunchAdsData();
        SunmiPrintHelper.getInstance().initSunmiPrinterService(this);
    }

    /**
     * Adds the "pea-mg-oaid" header to the OkGo common headers. A cached value is applied at once;
     * otherwise OaidManager fetches it asynchronously and the callback both sets the header and
     * caches it, so requests sent before that callback lack the header and later launches reuse
     * the cached value.
     */
    private void createOAID() {
        HttpHeaders header = OkGo.getInstance().getCommonHeaders();
        String oaid_data = PPCache.getString("PEA_MG_OAID");
        if (TextUtils.isEmpty(oaid_data)) {
            OaidManager manager = new OaidManager(new OaidManager.AppIdsUpdater() {
                @Override
                public void onIdsValid(String oaid) {
                    header.put("pea-mg-oaid", oaid);
                    PPCache.set("PEA_MG_OAID", oaid);
                }
            });
            manager.getOAID(this);
        } else {
            header.put("pea-mg-oaid", oaid_data);
        }
    }

    /**
     * Requests login state, resets the user type data to 0 and, when an IMEI can be read, attaches
     * it to the analytics profile; an empty IMEI is skipped.
     */
    private void init() {
        loadLoginState();
        AuthenticationStateManager.getInstance().updateUserTypeData(0);
        final String imei = ExtensionsKt.getIMEI(this);
        if (!TextUtils.isEmpty(imei)) {
            PPSensors.addIMEIToProfileSet(imei);
        }
    }

    /**
     * Sets up the global ImageLoader: background threads at priority NORM_PRIORITY - 2 (3), LIFO
     * so the newest request loads first, MD5 disk-cache file names, one in-memory size per image,
     * and the custom downloader and decoder.
     */
    private void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .imageDownloader(new FixImageDownloader(context.getApplicationContext()))
                .imageDecoder(new FixImageDecoder(false))
                .writeDebugLogs() // Remove for release app
                .build();
        ImageLoader.getInstance().init(config);
        // the big-image page (ImageBrowseActivity) shows its images through ImageLoaderUtil
        ImageLoaderUtil.init(ImageLoader.getInstance(), new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build());
    }

    /**
     * On a successful response the ServerInfo under map key "9" updates the AppInfoGuidance
     * globals and the analytics identity; an error response or missing entry leaves everything
     * unchanged.
     */
    private void loadLoginState() {
        mUserServerApi.splashLoadLoginData(new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                if (!response.hasError()) {
                    ServerInfo serverInfo = (ServerInfo) response.get().get("9");
                    if (serverInfo != null) {
                        AppInfoGuidance.PIPI_LOGIN = serverInfo.pipiLogin;
                        AppInfoGuidance.CHECK_IMAGE_TIME = serverInfo.cheakLiveTime;
                        AccountManager manager = AccountManager.getInstance();
                        // Logs the analytics SDK in with the stored user id, or logs it out when
                        // no user is stored.
                        if (manager != null) {
                            User user = manager.getUser();
                            if (user != null) {
                                PPSensors.login(user.getUserId());
                            } else {
                                PPSensors.logout();
                            }
                        }
                        // An empty live notice keeps the previously stored notice instead of
                        // clearing it.
                        if (!TextUtils.isEmpty(serverInfo.liveNotice)) {
                            AppInfoGuidance.LIVE_NOTICE = serverInfo.liveNotice;
                        }
                        // Passes the server's sensor log rate to ServerInfo.randomSensorsData.
                        ServerInfo.randomSensorsData(SplashActivity.this, serverInfo.getSensorLogRate());
                    }
                }

            }
        });
    }

    /**
     * Starts quick login; success marks auth login as supported, failure uploads a one-line log
     * through mRequest and ignores the reply.
     */
    private void initMobileQuickLogin() {
        PPQuickLoginHelper.OnPhoneInfoListener listener = new PPQuickLoginHelper.OnPhoneInfoListener() {
            @Override
            public void onGetPhoneInfoSuccess() {
                PPQuickLoginHelper.getInstance().setMIsAuthLoginSupported(true);
            }

            @Override
            public void onGetPhoneInfoError(Integer code, String resultDesc) {
                // For code 103 and desc "x" the log reads "init quickLogin fail, jsonObject parse
                // fail: resultCode:103,resultDesc:x"; if either is null only the null form is
                // sent.
                StringBuilder builder = new StringBuilder();
                if (code != null && resultDesc != null) {
                    builder.append("init quickLogin fail, jsonObject parse fail: ");
                    builder.append("resultCode:").append(code).append(",");
                    builder.append("resultDesc:").append(resultDesc);
                } else {
                    builder.append("init quickLogin fail, desc: ").append("null");
                }
                PPParamSet.Param param = UserApi.createUserLogUpdateParam(builder.toString());
                mRequest.excute(new PPParamSet(param), response -> {
                });
            }

        };
        PPQuickLoginHelper.getInstance().init(getApplicationContext(), listener);
    }

    /**
     * Immediate exit used when there is no ad or no usable ad image; it routes the same way as the
     * timer's onFinish.
     */
    private void enterMainActivity() {
        mHandler.sendMessage(createMessage(StringUtil.isEmpty(cache)));
    }

    /**
     * Stores "Android_" plus a random UUID under "app_uuid" only when none exists, so the id stays
     * the same across launches.
     */
    private void createUUID() {
        SharedPreferencesHelper spHelper = new SharedPreferencesHelper(this, "cache_file_name");
        if (TextUtils.isEmpty(spHelper.getString("app_uuid"))) {
            spHelper.saveString("app_uuid", String.format("Android_%s", UUID.randomUUID().toString()));
        }
    }

    /**
     * The back key skips the superclass handling and returns false, so pressing back does not run
     * the default back action here; every other key is passed on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Cancels the timer so onFinish cannot post after destruction, then cancels pending network
     * work and queued TO_MAIN_ACTIVITY messages and stops DeleteFileService.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (mUserServerApi != null) {
            mUserServerApi.cancelAll();
        }

        if (mLiveServerApi != null) {
            mLiveServerApi.cancelAll();
        }
        if (mHandler != null) {
            mHandler.removeMessages(TO_MAIN_ACTIVITY);
        }
        mRequest.cancel();
        stopService(new Intent(this, DeleteFileService.class));
    }

    /**
     * 删除掉通知栏上的推送消息提示
     */
    private void clearNotification() {
        // Removes every notification this app posted, then the local notifications kept by
        // XGPushManager.
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.cancelAll();
        XGPushManager.clearLocalNotifications(this.getApplicationContext());
    }

    /**
     * Returns true only when the ad has both icon2 and icon4 and an image request was queued;
     * false tells loadLaunchAdsData to leave at once. Success shows the image and sets up the skip
     * and detail buttons; failure sends createMessage(false), so isCacheLoad is false on that
     * path.
     */
    private boolean loadImageAndTrans() {
        if (mCustomerService != null && !TextUtils.isEmpty(mCustomerService.icon2)
                && !TextUtils.isEmpty(mCustomerService.icon4)) {
            final Point screen = DeviceUtil.getDisplaySize(this);
            // Picks icon2 only for an exact 16:9 portrait screen: width 1080 gives 1080 * 16 / 9 =
            // 1920, matching a 1920 height; a 1080x2340 screen gets icon4. Integer division can
            // make near-16:9 screens miss.
            final int ratio = screen.x * 16 / 9;
            String imgUrl = null;
            if (ratio == screen.y) {
                imgUrl = mCustomerService.icon2;
            } else {
                imgUrl = mCustomerService.icon4;
            }
            // A queue made for this single request; both callbacks stop it once the request
            // completes.
            RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
            ImageRequest imageRequest = new ImageRequest(imgUrl, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    requestQueue.stop();
                    if (null != bitmap) {
                        mLauncherIv.setImageBitmap(bitmap);
                        // Exposure is tracked only for ads with an analytics id; the schedule and
                        // period fields are millisecond timestamps in string form, formatted as a
                        // date and an HH:mm:ss range.
                        if (!TextUtils.isEmpty(mCustomerService.getId4Sensors())) {
                            String scheduleDate = DateUtils.stampToString(Long.parseLong(mCustomerService.getScheduleDate()), "yyyy-MM-dd");

                            String periodTime =
                                    DateUtils.stampToString(Long.parseLong(mCustomerService.getPeriodTimeStart()), "HH:mm:ss") + "~" +
                                            DateUtils.stampToString(Long.parseLong(mCustomerService.getPeriodTimeEnd()), "HH:mm:ss");

                            SensorsDataUtil.trackLaunchPicExp(mCustomerService.storeId, mCustomerService.storeName, mCustomerService.getId4Sensors(), scheduleDate, periodTime, mCustomerService.getId(), mCustomerService.getLocationType());
                        }
                    }
                    mSkipTv.setVisibility(View.VISIBLE);
                    // Skip bypasses mHandler: it cancels the countdown and starts MainActivity
                    // directly, on the live page when the open class is "1", without the ad or
                    // deep-link extras.
                    mSkipTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mTimer != null) {
                                mTimer.cancel();
                            }
                            startActivity(mCustomerService != null && mCustomerService.getOpenClass().equals("1") ? MainActivity.getIntentToPage(SplashActivity.this, true) : MainActivity.getIntent(SplashActivity.this, false));
                            finish();
                        }
                    });

                    // The detail button is shown and enabled only when the ad has a button type;
                    // otherwise it stays hidden and disabled.
                    if (!StringUtil.isEmpty(mCustomerService.buttonType)) {
                        mCheckDetailTv.setEnabled(true);
                        mCheckDetailTv.setVisibility(View.VISIBLE);
                    } else {
                        mCheckDetailTv.setEnabled(false);
                        mCheckDetailTv.setVisibility(View.GONE);
                    }
                    mCheckDetailTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Disabled first so repeated taps cannot send more messages.
                            mCheckDetailTv.setEnabled(false);
                            //根据缓存判断跳转逻辑
                            mHandler = new MyHandler(SplashActivity.this, goods_id, store_id, type, mCustomerService);
                            mHandler.sendMessage(createMessage(StringUtil.isEmpty(cache), TO_MAIN_ACTIVITY));
                            saveStatus(mCustomerService);
                            if (mTimer != null) {
                                mTimer.cancel();
                            }

                            if (!TextUtils.isEmpty(mCustomerService.getId4Sensors())) {
                                String scheduleDate = DateUtils.stampToString(Long.parseLong(mCustomerService.getScheduleDate()), "yyyy-MM-dd");
                                String periodTime =
                                        DateUtils.stampToString(Long.parseLong(mCustomerService.getPeriodTimeStart()), "HH:mm:ss") + "~" +
                                                DateUtils.stampToString(Long.parseLong(mCustomerService.getPeriodTimeEnd()), "HH:mm:ss");
                                SensorsDataUtil.trackLaunchPicClk(mCustomerService.storeId, mCustomerService.storeName, mCustomerService.getId4Sensors(), scheduleDate, periodTime, mCustomerService.getId(), mCustomerService.getLocationType());
                            }
                            SensorsDataUtil.trackAppModuleClick("启动图", -1, null);
                        }
                    });
                }
            }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    requestQueue.stop();
                    mHandler.sendMessage(createMessage(false));
                }
            });
            requestQueue.add(imageRequest);
            return true;
        }
        return false;
    }

    /**
     * Builds a result object with the given code and description and empty auth type fields.
     */
    private JSONObject getLoginResult(String what, String desc) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("resultCode", what);
            jsonObject.put("authType", "");
            jsonObject.put("authTypeDes", "");
            jsonObject.put("resultDesc", desc);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Shared by the quick-login log upload and the launch-ad request; cancelled in onDestroy.
     */
    private final PPRequest mRequest = new PPRequest();

    /**
     * Requests launch ads for the current user and uses only the first entry. If its image request
     * is queued the countdown and skip label start; with no entries or no usable image it leaves
     * immediately.
     */
    private void loadLaunchAdsData() {
        PPParamSet.Param param = UserServerApi.createParam15(AccountManager.getInstance().getUser());
        mRequest.excute(new PPParamSet(param), response -> {
            List<CustomerService> serviceList = (List<CustomerService>) response.getData(param.getTag());
            if (serviceList != null && !serviceList.isEmpty()) {
                mCustomerService = serviceList.get(0);
                if (loadImageAndTrans()) {
                    mTimer.start();
                    mSkipTv.setVisibility(View.VISIBLE);
                } else {
                    enterMainActivity();
                }
            } else {
                //没有广告图
                enterMainActivity();
            }
        });
    }

    /**
     * Records a statistics entry keyed by the ad's button type, always with "1" as the second
     * argument. For example, button type "2" with store id "55" saves ("1", "2", "55"); types 7,
     * 11 and 12 pass an extra true; type "4" and unknown types save nothing.
     */
    private void saveStatus(CustomerService customerService) {
        if (customerService != null && !TextUtils.isEmpty(customerService.buttonType)) {
            switch (customerService.buttonType) {
                case "1":
                    // Type "1" is recorded only when dictValue is non-empty.
                    if (!TextUtils.isEmpty(customerService.dictValue)) {// 业态
                        StatisticsEntry.saveStatistics(this, "1", customerService.buttonType, customerService.dictValue);
                    }
                    break;
                case "2": // 门店
                    StatisticsEntry.saveStatistics(this, "1", customerService.buttonType, customerService.storeId);
                    break;
                case "3": //商圈
                    StatisticsEntry.saveStatistics(this, "1", customerService.buttonType, customerService.businessId);
                    break;
                case "4":
                    break;
                case "5": //产品更多
                    StatisticsEntry.saveStatistics(this, "1", customerService.buttonType, customerService.dictName);
                    break;
                case "6":
                    StatisticsEntry.saveStatistics(this, "1", customerService.buttonType, customerService.dictValue);//活动
                    break;
                case "8":
                    StatisticsEntry.saveStatistics(this, "1", customerService.buttonType, customerService.getRoomID());//直播
                    break;
                case "10":
                    StatisticsEntry.saveStatistics(this, "1", customerService.buttonType);//直播列表
                    break;
                case "11":
                    StatisticsEntry.saveStatistics(this, "1", customerService.buttonType, "0", true);//资讯资料库
                    break;
                case "12":
                    StatisticsEntry.saveStatistics(this, "1", customerService.buttonType, customerService.getArticleId(), true);//资讯资料库
                    break;
                case "7": //问答
                    StatisticsEntry.saveStatistics(this, "1", customerService.buttonType, customerService.getRoomID(), true);
                    break;
                case "13":
                    StatisticsEntry.saveStatistics(this, "1", customerService.buttonType, customerService.getBullId());//星级收藏
                    break;
            }
        }
    }

    /**
     * Routes to the live page when the current ad's open class is "1", otherwise to the
     * TO_MAIN_ACTIVITY route; with no ad loaded it always takes the latter.
     */
    private Message createMessage(boolean isCacheLoad) {
        if (mCustomerService != null && mCustomerService.getOpenClass().equals("1")) {
            return createMessage(isCacheLoad, TO_MAIN_LIVE);
        }
        return createMessage(isCacheLoad, TO_MAIN_ACTIVITY);
    }

    /**
     * Wraps the route code as msg.what and the cache flag in a Bundle under IS_CACHE_LOAD;
     * MyHandler reads the flag only for TO_MAIN_ACTIVITY.
     */
    private Message createMessage(boolean isCacheLoad, int type) {
        Message message = new Message();
        message.what = type;
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_CACHE_LOAD, isCacheLoad);
        message.setData(bundle);
        return message;
    }

    /**
     * Returns true when it has already started navigation, so onCreate finishes without the
     * splash. It checks, in order, an imType deep link, a ppPushData deep link, then the
     * OPPO-brand extras path; anything else returns false.
     */
    private boolean onHandleXGPushSkip() {
        Uri data = this.getIntent().getData();
        if (data != null) {
            String imType = data.getQueryParameter("imType");
            // Any non-empty imType always ends here with true: a sender of "209" opens main tab
            // type 0 and the system chat; any other sender, a missing body or bad JSON opens tab
            // type 6.
            if (!TextUtils.isEmpty(imType)) {
                String msgBody = parseImExtContent();
                if (!TextUtils.isEmpty(msgBody)) {
                    try {
                        JSONObject jsonObject = new JSONObject(msgBody);
                        String senderId = jsonObject.optString("pp_sender", null);
                        if ("209".equals(senderId)) {
                            //系统消息
                            Intent intent = MainActivity.getIntentByType(this, 0);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            startActivity(new Intent(this, SystemChatActivity.class));
                            return true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Intent intent = MainActivity.getIntentByType(this, 6);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;
            } else {
                // ppPushData holds a JSON object with type, data, pushTitle and pushContent; the
                // open is tracked before routing.
                String pPushData = data.getQueryParameter("ppPushData");
                if (!TextUtils.isEmpty(pPushData)) {
                    Log.d("pPush", pPushData);
                    try {
                        Intent intent = MainActivity.getIntentByType(this, 0);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        JSONObject jsonObject = new JSONObject(pPushData);

                        String type = jsonObject.optString("type", "");
                        String routerData = jsonObject.optString("data", "");
                        String pushTitle = jsonObject.optString("pushTitle", "");
                        String pushContent = jsonObject.optString("pushContent", "");
                        trackAppOpenNotification(pushTitle, pushContent);

                        // Router pushes start MainActivity and then navigate with ARouter, so the
                        // target page sits above the main screen; this branch returns true even if
                        // the web url is empty.
                        if (type.equals("router") && !TextUtils.isEmpty(routerData)) {
                            if (routerData.contains("/web/detail")) {
                                Uri rUri = Uri.parse(routerData);
                                String finalPath = rUri.getQueryParameter("url");
                                if (!TextUtils.isEmpty(finalPath)) {
                                    intent.putExtra("key_module_source", "系统push消息");
                                    startActivity(intent);
                                    ARouter.getInstance().build("/web/detail").withString("url", finalPath).navigation();
                                }
                            } else {
                                // Removes the scheme-and-host prefix so ARouter gets a bare path,
                                // e.g. a link ending "/goods/detail?goodsId=7" becomes
                                // "/goods/detail?goodsId=7".
                                String finalPath = routerData.replace("sydato://app", "");
                                intent.putExtra("key_module_source", "系统push消息");
                                startActivity(intent);
                                ARouter.getInstance().build(Uri.parse(finalPath)).navigation();
                            }
                            return true;
                        } else {
                            String nativeType = jsonObject.optString("nativeType", "");
                            JSONObject nativeData = jsonObject.optJSONObject("nativeData");
                            // Native pushes build an ARouter path from one id in nativeData; goods
                            // with goodsId 42 gives "/goods/detail?goodsId=42", and live adds
                            // "&isSkipStore=true". A missing id leaves finalPath null.
                            if (type.equals("native") && !TextUtils.isEmpty(nativeType)) {
                                String finalPath = null;
                                switch (nativeType) {
                                    case "goods": {
                                        if (nativeData != null && nativeData.has("goodsId")) {
                                            finalPath = String.format("%s?goodsId=%s", "/goods/detail", nativeData.getString("goodsId"));
                                        }
                                    }
                                    break;
                                    case "store": {
                                        if (nativeData != null && nativeData.has("storeId")) {
                                            finalPath = String.format("%s?%s=%s", "/store/detail", "storeId", nativeData.getString("storeId"));
                                        }
                                    }
                                    break;
                                    case "factory": {
                                        if (nativeData != null && nativeData.has("factoryId")) {
                                            finalPath = String.format("%s?%s=%s", "/factory/detail", "factoryId", nativeData.getString("factoryId"));
                                        }
                                    }
                                    break;
                                    case "live": {
                                        if (nativeData != null && nativeData.has("roomId")) {
                                            finalPath = String.format("%s?%s=%s&%s=true", "/live/detail", "roomId", nativeData.getString("roomId"), "isSkipStore");
                                        }
                                    }
                                    break;
                                    case "liveStore": {
                                        if (nativeData != null && nativeData.has("storeId")) {
                                            finalPath = String.format("%s?%s=%s", "/live/detail", "storeId", nativeData.getString("storeId"));
                                        }
                                    }
                                    break;
                                    case "starSubject": {
                                        if (nativeData != null && nativeData.has("subjectId")) {
                                            finalPath = String.format("%s?%s=%s", "/subject/star/detail", "subjectId", nativeData.getString("subjectId"));
                                        }
                                    }
                                    break;
                                    case "strictSubject": {
                                        if (nativeData != null && nativeData.has("subjectId")) {
                                            finalPath = String.format("%s?%s=%s", "/subject/factory/detail", "subjectId", nativeData.getString("subjectId"));
                                        }
                                    }
                                    break;
                                    // Web pushes open the web page directly, without starting
                                    // MainActivity first.
                                    case "web": {
                                        if (nativeData != null && nativeData.has("url")) {
                                            String url = nativeData.getString("url");
                                            ARouter.getInstance().build("/web/detail").withString("url", url).navigation();
                                            return true;
                                        }
                                    }
                                }

                                // Only a built path routes and returns true; an unknown type or
                                // missing id falls through to the brand check below.
                                if (!TextUtils.isEmpty(finalPath)) {
                                    intent.putExtra("key_module_source", "系统push消息");
                                    startActivity(intent);
                                    ARouter.getInstance().build(Uri.parse(finalPath)).navigation();
                                    return true;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Handles the case where the intent has no URI data, reading the IM message body from the
        // push extras instead.
        if (IMBrandUtil.isBrandOppo()) {
            String msgBody = parseImExtContent();
            if (!TextUtils.isEmpty(msgBody)) {
                try {
                    JSONObject jsonObject = new JSONObject(msgBody);
                    String senderId = jsonObject.optString("pp_sender", null);
                    if ("209".equals(senderId)) {
                        //系统消息
                        Intent intent = MainActivity.getIntentByType(this, 0);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        startActivity(new Intent(this, SystemChatActivity.class));
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * True when AccountManager holds a user.
     */
    private boolean isUserLogin() {
        final AccountManager manager = AccountManager.getInstance();
        final User user = manager.getUser();
        return user != null;
    }

    /**
     * Reads the "ext" value from the push extras, using the lookup for whichever brand IMBrandUtil
     * reports: one brand unwraps a MiPushMessage under "key_message", another logs every extra
     * first. Unlisted brands, missing extras or a failed cast all give null.
     */
    private String parseImExtContent() {
        String imText = null;
        try {
            if (IMBrandUtil.isBrandXiaoMi()) {
                Bundle bundle = getIntent().getExtras();
                MiPushMessage miPushMessage = (MiPushMessage) bundle.getSerializable("key_message");
                Map<String, String> extra = miPushMessage.getExtra();
                if (extra.containsKey("ext")) {
                    imText = extra.get("ext");
                }
            } else if (IMBrandUtil.isBrandHuawei()) {
                Log.d(TAG, "华为通道");
                Bundle bundle = getIntent().getExtras();
                for (String str : bundle.keySet()) {
                    Log.d(TAG, "key:" + str + ", value:" + bundle.get(str));
                }
                if (bundle.containsKey("ext")) {
                    imText = (String) bundle.get("ext");
                }
            } else if (IMBrandUtil.isBrandMeizu()) {
                Bundle bundle = getIntent().getExtras();
                if (bundle.containsKey("ext")) {
                    imText = bundle.getString("ext");
                }
            } else if (IMBrandUtil.isBrandOppo()) {
                Bundle bundle = getIntent().getExtras();
                if (bundle.containsKey("ext")) {
                    imText = bundle.getString("ext");
                }
            } else if (IMBrandUtil.isBrandVivo()) {
                Bundle bundle = getIntent().getExtras();
                if (bundle.containsKey("ext")) {
                    imText = bundle.getString("ext");
                }
            }
        } catch (Exception e) {
            // ignore
        }
        PPLog.d(TAG, "解析推送IM消息体:" + imText);
        return imText;
    }

    /**
     * Sends an AppOpenNotification event with the push title and content under the $sf_msg_ keys;
     * any failure is only printed.
     */
    private void trackAppOpenNotification(String pushTitle, String pushContent) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("$sf_msg_title", pushTitle);
            properties.put("$sf_msg_content", pushContent);
            PPSensors.track("AppOpenNotification", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the sf_ fields of a push message into $-prefixed analytics properties and tracks
     * AppOpenNotification. sf_audience_id is left out when it reads "null", as a JSON null does
     * through optString. Returns the "customized" field, or "" when it is absent or the text
     * cannot be parsed.
     */
    public String trackAppOpenNotification(String messageString) {
        String messageData = "";
        try {
            JSONObject messageJsonObject = new JSONObject(messageString);
            if (!TextUtils.isEmpty(messageString)) {
                messageJsonObject = new JSONObject(messageString);
            }
            JSONObject properties = new JSONObject();
            String title = messageJsonObject.has("sf_msg_title") ? messageJsonObject.getString("sf_msg_title") : "";
            String content = messageJsonObject.has("sf_msg_content") ? messageJsonObject.getString("sf_msg_content") : "";

            properties.put("$" + "sf_msg_title", title);
            properties.put("$" + "sf_msg_content", content);

            messageData = messageJsonObject.optString("customized");

            properties.put("$" + "sf_msg_id", messageJsonObject.optString("sf_msg_id"));
            properties.put("$" + "sf_plan_id", messageJsonObject.optString("sf_plan_id"));
            if (!"null".equals(messageJsonObject.optString("sf_audience_id"))) {
                properties.put("$" + "sf_audience_id", messageJsonObject.optString("sf_audience_id"));
            }
            properties.put("$" + "sf_link_url", messageJsonObject.optString("sf_link_url"));
            properties.put("$" + "sf_plan_strategy_id", messageJsonObject.optString("sf_plan_strategy_id"));
            properties.put("$" + "sf_plan_type", messageJsonObject.optString("sf_plan_type"));
            properties.put("$" + "sf_strategy_unit_id", messageJsonObject.optString("sf_strategy_unit_id"));
            PPSensors.track("AppOpenNotification", properties);
        } catch (Exception e) {
        }
        return messageData;
    }

    /**
     * Turns route messages into MainActivity intents using route data copied at construction, so
     * later changes to the activity's fields do not reach an existing handler.
     */
    private class MyHandler extends Handler {
        /**
         * Weak so a message still in the queue does not keep a destroyed activity alive;
         * handleMessage drops messages once it is cleared.
         */
        private final WeakReference<Activity> mActivity;
        private String mGoodsID;
        private String mStoreID;
        private CustomerService mService;
        private String mType;
        private PushNotification push;

        public MyHandler(Activity activity, String pid, String bid, String type, CustomerService customerService) {
            mActivity = new WeakReference<>(activity);
            mGoodsID = pid;
            mStoreID = bid;
            mService = customerService;
            mType = type;
        }

        public MyHandler(Activity activity, String pid, String bid, String type, CustomerService customerService, PushNotification push) {
            mActivity = new WeakReference<>(activity);
            mGoodsID = pid;
            mStoreID = bid;
            mType = type;
            mService = customerService;
            this.push = push;
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() != null) {
                // Marks the launch screen as the module source before any route starts.
                ModuleSourceHelper.getInstance().setModuleSource("启动图");
                switch (msg.what) {
                    case TO_MAIN_ACTIVITY: {
                        boolean cache_load = false;
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            cache_load = bundle.getBoolean(IS_CACHE_LOAD);
                        }
                        Intent intent;
                        // No store id opens the home page, or the live page when the ad's open
                        // class is "1"; a store id opens the store entry with the goods id and
                        // type. A PushNotification, when present, is passed along on both routes.
                        if (StringUtil.isEmpty(mStoreID)) {//进入首页
                            if (push == null) {
                                intent = (mService != null && mService.getOpenClass().equals("1")) ? MainActivity.getIntentToPage(mActivity.get(), true) : MainActivity.getIntent(mActivity.get(), false);
                            } else {
                                intent = MainActivity.getIntent(mActivity.get(), false, push);
                            }
                        } else {//进入店铺
                            if (push == null) {
                                intent = MainActivity.getIntent(mActivity.get(), false, mGoodsID, mStoreID, mType);
                            } else {
                                intent = MainActivity.getIntent(mActivity.get(), false, mGoodsID, mStoreID, mType, push);
                            }
                        }
                        // Only the handler built by the detail click carries an ad, so only that
                        // route adds the ad and its module source to the intent.
                        if (null != mService) {
                            intent.putExtra("KEY_SPLASH_SERVICE", mService);
                            intent.putExtra("key_module_source", "启动图");
                        }
                        mActivity.get().startActivity(intent);
                        mActivity.get().finish();
                    }
                    break;
                    case TO_MAIN_LIVE:
                        // Opens the live page regardless of deep-link parameters or push data.
                        Intent intent = MainActivity.getIntentToPage(mActivity.get(), true);
                        mActivity.get().startActivity(intent);
                        mActivity.get().finish();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
