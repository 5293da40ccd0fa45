/*
 * Serves the main screen: it fetches badges, dialogs, menu icons and user state from the server
 * and hands the results to two views, the constructor's mainView and the inherited mView. Requests
 * go out over two channels: requestUtil posts numbered cmd values to the goods URL and reads each
 * result under its cmd string, while mRequest runs PPParamSet requests whose results are read by
 * param tag. Dialogs that should appear at most once, or once per period, are gated by flags kept
 * in PPCache or ACache files, checked on an IO thread before the UI thread shows anything.
 * Observer registration must be paired with unregister, and onDestroy cancels both channels and
 * drops the view and context.
 */
package com.galvito.pilaipiwang.tencent.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.TCConstants;
import com.galvito.pilaipiwang.model.cache.CacheConstants;
import com.galvito.pilaipiwang.model.device.ServerInfo;
import com.galvito.pilaipiwang.model.live.LiveModule;
import com.galvito.pilaipiwang.model.live.LiveSample;
import com.galvito.pilaipiwang.model.main.ActivityModel;
import com.galvito.pilaipiwang.model.main.MenuIcon;
import com.galvito.pilaipiwang.model.user.DiscountBanner;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.net.base.PageBean;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.presenter.base.BasePresenter;
import com.galvito.pilaipiwang.presenter.contract.MainContract;
import com.galvito.pilaipiwang.tencent.event.V2MessageEvent;
import com.galvito.pilaipiwang.tencent.presenter.view.MainView;
import com.galvito.pilaipiwang.util.ACache;
import com.galvito.pilaipiwang.util.cache.AuthenticationStateManager;
import com.sydato.app.biz.home.model.home.authentication.QueryIdentificationData;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.channel.ChannelUtil;
import com.sydato.app.lib.cache.PPCache;
import com.sydato.app.lib.request.constact.PPRequestConfig;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.model.activity.ExpansionCouponModel;
import com.sydato.model.im.LoginImExpireModel;
import com.sydato.module.authentication.model.GetIdentityInfoMode;
import com.sydato.module.home.model.CsStaffModel;
import com.sydato.net.ActivityApi;
import com.sydato.net.IMApi;
import com.sydato.net.LiveApi;
import com.sydato.net.PlatformApi;
import com.sydato.net.UserApi;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.utils.rxutil.RxAsyncTask;
import com.sydato.ppbase.utils.rxutil.RxListener;
import com.sydato.ppbase.utils.rxutil.RxUtil;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also listens for IM message events, so register() must be called before update() can fire and
 * unregister() before the presenter is dropped.
 */
public class MainPresenter extends BasePresenter<MainContract.View> implements Observer {


    /**
     * Posts the cmd-based requests; it is the object returned by getRequest() and is cancelled in
     * onDestroy.
     */
    private OkGoRequestUtil requestUtil = new OkGoRequestUtil();
    /**
     * Runs the PPParamSet requests, whose callbacks read data by param tag or URL path; cancelled
     * in onDestroy.
     */
    private PPRequest mRequest = new PPRequest();
    /**
     * Set in the constructor and nulled by onDestroy, so callbacks check it before use; it is a
     * different reference from the inherited mView used by loadBottomMenuIcon and
     * loadShopCarCount.
     */
    private MainView mainView;
    private Context context;
    private DiscountBanner discountBanner;

    public MainPresenter(MainView mainView, Context context) {
        this.mainView = mainView;
        this.context = context;
        // When the flag is set, an IO task checks for a stored A/B test and, only if one exists,
        // requests cmd 29 through loadCmd29Data.
        if (ServerInfo.isTotalSensorsData) {
            RxUtil.execute(new LoadLiveSampleListener(context, ""));
        }
    }

    @Override
    public OkGoRequestUtil getRequest() {
        return requestUtil;
    }

    @Override
    public void update(Observable o, Object data) {
        // Ignores every event that is not an IM message coming from V2MessageEvent.
        if (o instanceof V2MessageEvent && data instanceof V2TIMMessage) {
            V2TIMMessage message = (V2TIMMessage) data;
            // Messages with a group ID refresh the view only when that ID starts with "p_";
            // messages with no group ID always pass through to the refresh.
            if (message != null && message.getGroupID() != null && !message.getGroupID().startsWith("p_")) {
                return;
            }
            if (mainView != null) {
                mainView.refresh();
            }
        }
    }

    public void register() {
        V2MessageEvent.getInstance().addObserver(this);
    }

    public void unregister() {
        V2MessageEvent.getInstance().deleteObserver(this);
    }


    /**
     * 展示新用户联系客服弹窗
     */
    public void showNewUserContactDialog(){
        if (mainView == null){
            return;
        }
        User user = AccountManager.getInstance().getUser();
        // Logged-out users share the key "CS_STAFF_0", so the shown-flag is per user ID with a
        // single bucket for guests.
        String userId = "0";
        if (user != null){
            userId = user.getUserId();
        }
        // This method only reads the flag and never sets it, so the dialog keeps being requested
        // until something else stores true under this key.
        boolean hasShow = PPCache.getBoolean("CS_STAFF_" + userId);
        if (hasShow){
            return;
        }

        PPParamSet.Param param = UserApi.createCsStaff();
        mRequest.excute(new PPParamSet(param),response -> {
            if (!response.hasException()){
                try {
                    CsStaffModel model = response.getData(param.getTag());
                    // The dialog needs an avatar URL; a missing display block or an empty avatar
                    // shows nothing, and any exception while reading the model is swallowed.
                    if (model != null && model.getDisplay() != null && !TextUtils.isEmpty(model.getDisplay().getAvatar())){
                        Integer userSource = model.getUserSource();
                        mainView.showNewUserContactDialog(model.getDisplay().getAvatar(),userSource);
                    }
                }catch (Exception e){

                }
            }
        });
    }

    /**
     * Chooses between two mutually exclusive dialog paths: first start shows the new-user red
     * packet, and every later start goes through targeted push, which can fall back to the
     * ordinary activity.
     */
    public void showActivityDialog() {
        if (mainView == null) {
            return;
        }
        if (AuthenticationStateManager.getInstance().isFirstStart()) {
            //展示新人红包弹窗
            showNewUserRedPackageDialog();
        } else {
            //加载定向推送
            loadDirectionalPush(AccountManager.getInstance().getUser());
        }
    }


    /**
     * 展示新人红包弹窗
     */
    public void showNewUserRedPackageDialog(){
        PPParamSet.Param param = UserApi.createGiftConfig();
        mRequest.excute(new PPParamSet(param),response -> {
            if (!response.hasException()){
                GetIdentityInfoMode info = response.getData(param.getTag());
                // Shown only when the banner URL is non-empty and the existCoupon field equals the
                // string "1"; a null or any other value suppresses the dialog.
                if (info != null && !TextUtils.isEmpty(info.getBannerUrl())
                        && info.getExistCoupon() != null && info.getExistCoupon().equals("1")){
                    mainView.showNewUserDialog(info.getBannerUrl());
                }
            }
        });
    }


    /**
     * 加载直播房间数量
     */
    public void loadLiveCount(){
        PPParamSet.Param param = LiveApi.createHotLiveParam();
        mRequest.excute(new PPParamSet(param), response -> {
            if (!response.hasException()) {
                LiveModule module = response.getData(param.getTag());
                if (module != null && !TextUtils.isEmpty(module.getLiveCount())) {
                    // A count that does not parse still reaches the view as 0, for example "12"
                    // shows 12 but "abc" shows 0; an empty or missing count skips the call
                    // entirely.
                    int liveCount = 0;
                    try {
                        liveCount = Integer.parseInt(module.getLiveCount());
                    }catch (Exception e){

                    }
                    if (mainView != null){
                        mainView.showHotLiveCount(liveCount);
                    }
                }
            }
        });
    }

    /*
     * 请求预参与活动详情
     * */
    public void requestPreParticipationActivityDetails(){
        // Any non-null model returned without an exception is passed straight to the view's
        // dialog.
        PPParamSet.Param param = ActivityApi.getPreParticipationActivityDetails();
        mRequest.excute(new PPParamSet(param), response -> {
            if (!response.hasException()){
                ExpansionCouponModel couponModel = (ExpansionCouponModel) response.getData(param.getTag());
                if (couponModel != null){
                    if (mainView != null){
                        mainView.showExpansionCouponDialog(couponModel);
                    }
                }
            }
        });
    }

    /**
     * 拉新推广参与领券
     */
    public void requestExpansionCouponParticipation(String code){
        // The code is passed unchanged to ActivityApi, and the resulting model goes to the view
        // only when the request succeeds and the model is non-null.
        PPParamSet.Param param = ActivityApi.expansionCouponParticipation(code);
        mRequest.excute(new PPParamSet(param), response -> {
            if (!response.hasException()){
                ExpansionCouponModel expansionCouponModel = (ExpansionCouponModel)response.getData(param.getTag());
                if (expansionCouponModel != null){
                    if (mainView != null){
                        mainView.expansionCouponParticipation(expansionCouponModel);
                    }
                }
            }
        });

    }

    /**
     * PPCache key under which the last IM sign-expiry model is kept, written both by the initial
     * fetch and by each regenerated signature.
     */
    private static final String KEY_IM_LOGIN_EXPIRE = "key_im_login_expire";

    /**
     * Does nothing when logged out; otherwise it uses the cached expiry model when present and
     * fetches and caches one only when the cache is empty, then checks it with dealImSignExpire.
     */
    public void requestImLoginExpire(){
        if (AccountManager.getInstance().getUser() == null){
            return;
        }
         LoginImExpireModel model = PPCache.getModel(KEY_IM_LOGIN_EXPIRE,LoginImExpireModel.class);
         if (model == null){
             PPParamSet.Param param = IMApi.createQueryImConfigV2();
             mRequest.excute(new PPParamSet(param), response -> {
                 if (!response.hasException()){
                     LoginImExpireModel loginImExpireModel = response.getData(param.getTag());
                     if (loginImExpireModel != null){
                         PPCache.setModel(KEY_IM_LOGIN_EXPIRE,loginImExpireModel);
                         dealImSignExpire(loginImExpireModel);
                     }
                 }
             });
         }else{
             dealImSignExpire(model);
         }
    }

    /**
     * 埋点专用
     */
    public void requestDataStatusVisitor(){
        PPParamSet.Param param = PlatformApi.createDataStatusVisitor();
        // Fire-and-forget: the response, including any failure, is ignored.
        mRequest.excute(new PPParamSet(param), response -> {

        });
    }

    /**
     * All times here are treated as seconds, since the current time is divided down from
     * milliseconds before it is compared with the model's values.
     */
    private void dealImSignExpire(LoginImExpireModel model){
        long current = System.currentTimeMillis() / 1000;
        // Elapsed time since the signature was issued, corrected by the server time offset; with
        // current 1,000,000, offset 0 and initTime 600,000 this is 400,000.
        long subTime = current - PPRequestConfig.getInstance().getTimeStreamOffset() - model.getInitTime();
        final int threeDays = 3 * 24 * 60 * 60;
        // Refreshes once less than three days (259,200) of validity remain; for example expireTime
        // 604,800 gives a threshold of 345,600, and 400,000 exceeds it, so a new signature is
        // requested.
        if (subTime>model.getExpireTime() - threeDays){
            requestGenerateUserSignV2();
        }
    }

    /**
     * Overwrites the cached expiry model with the new one, so the next requestImLoginExpire
     * measures from the fresh initTime, then asks the view to log in to IM again.
     */
    private void requestGenerateUserSignV2(){
            PPParamSet.Param param = IMApi.createGenerateUserSignV2();
        mRequest.excute(new PPParamSet(param), response -> {
            if (!response.hasException()){
                LoginImExpireModel expireModel = response.getData(param.getTag());
                if (expireModel != null){
                    PPCache.setModel(KEY_IM_LOGIN_EXPIRE,expireModel);
                    mainView.afreshLoginIm(expireModel);
                }
            }
        });
    }


    /**
     * 展示定向推送或普通弹窗
     */
    public void showTargetedOrOrdinaryDialog(){
        // Logged-out users skip targeted push and go straight to the ordinary activity request.
        User user = AccountManager.getInstance().getUser();
        if (user == null){
            loadActivity(null);
        }else{
            loadDirectionalPush(user);
        }
    }

    /**
     * Uses the inherited mView rather than mainView, so nothing happens until that view is
     * attached.
     */
    public void loadBottomMenuIcon() {
        if (mView == null) {
            return;
        }
        MapServerValue mapValue = new MapServerValue();
        ServerValue serverValue = new ServerValue();
        // cmd 34 returns the bottom menu icon list; the TypeToken tells the parser to build an
        // ArrayList of MenuIcon, and the result is read back under the key "34".
        serverValue.setCmd("34");
        Type type = new TypeToken<ArrayList<MenuIcon>>() {
        }.getType();
        serverValue.setDataType(type);
        mapValue.addValue(serverValue);
        requestUtil.post(ApiURLConfig.goodsUrl(), mapValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                if (!response.hasError()) {
                    HashMap<String, Object> dataMap = response.get();
                    if (dataMap != null) {
                        ArrayList<MenuIcon> menuIconList = (ArrayList<MenuIcon>) dataMap.get("34");
                        if (mView != null) {
                            mView.switchActivitBottom(menuIconList);
                        }
                    }
                }
            }
        });
    }

    /**
     * 加载运营活动弹窗  普通的
     */
    private void loadActivity(ActivityModel activityModel) {
        //已有活动数据时直接展示
        if (activityModel != null && mainView != null) {
            mainView.showGeneralDialog(activityModel);
            return;
        }
        // When no model is given, it asks cmd 23 without a user; the result still passes through
        // the cache check in checkOrdinaryActivity before it can be shown.
        MapServerValue mapValue = new MapServerValue();
        mapValue.addValue(UserServerApi.createParam23(null));
        requestUtil.post(ApiURLConfig.goodsUrl(), mapValue, response -> {
            if (!response.hasError()) {
                HashMap<String, Object> dataMap = response.get();
                if (dataMap != null) {
                    // The cmd 23 payload is cast to ActivityModel because createParam23 declared
                    // that type for the response.
                    ActivityModel activityModel1 = (ActivityModel) dataMap.get("23");
                    if (activityModel1 != null && mainView != null) {
                        checkOrdinaryActivity(context, activityModel1);
                    }
                }
            }
        });
    }

    /**
     * Moves the cache lookup off the UI thread; the dialog is decided in
     * HandlerOrdinaryActivity.doInUIThread.
     */
    private void checkOrdinaryActivity(Context context, ActivityModel activityModel) {
        RxUtil.executeAsyncTask(new HandlerOrdinaryActivity(context, activityModel));
    }


    /**
     * Shows an ordinary activity dialog only if no marker for its ID exists in the general ad
     * window cache; saveCacheOneDayData writes that marker.
     */
    private class HandlerOrdinaryActivity extends RxAsyncTask<ActivityModel, String> {
        private WeakReference<Context> mWeakReference;
        private ActivityModel activityModel;

        public HandlerOrdinaryActivity(Context context, ActivityModel value) {
            super(value);
            this.activityModel = value;
            mWeakReference = new WeakReference<>(context);
        }


        /**
         * Returns an empty string when the context is gone, the model is null or its ID is empty,
         * and the UI step reads an empty string as "not seen yet".
         */
        @Override
        public String doInIOThread(ActivityModel value) {
            String mResult = "";
            if (mWeakReference != null && mWeakReference.get() != null && value != null) {
                if (!TextUtils.isEmpty(value.getId())) {
                    //1、取出来本地缓存的本地数据
                    ACache aCache = ACache.get(mWeakReference.get(), CacheConstants.CACHE_FILE_NAME_GENERAL_AD_WINDOW);
                    // Looks up the marker by activity ID in the general ad window cache file.
                    mResult = aCache.getAsString(value.getId());
                }
            }
            return mResult;
        }

        /**
         * Reads activityModel from the field rather than the IO result, because the IO result is
         * only the cached marker string.
         */
        @Override
        public void doInUIThread(String data) {
            //本地没有缓存记录时展示弹窗
            if (TextUtils.isEmpty(data)) {
                if (mainView != null && activityModel != null) {
                    mainView.showGeneralDialog(activityModel);
                }
            }
        }

        @Override
        public void onError(Throwable e) {

        }
    }


    /**
     * Records that the given activity was shown so that HandlerOrdinaryActivity suppresses it
     * while the cache entry lives.
     */
    public void saveCacheOneDayData(ActivityModel value) {
        RxUtil.executeAsyncTask(new HandlerSaveActivity(context, value));
    }

    private class HandlerSaveActivity extends RxAsyncTask<ActivityModel, String> {

        private WeakReference<Context> mWeakReference;

        public HandlerSaveActivity(Context context, ActivityModel value) {
            super(value);
            mWeakReference = new WeakReference<>(context);
        }


        @Override
        public String doInIOThread(ActivityModel value) {
            if (mWeakReference != null && mWeakReference.get() != null && value != null) {
                ACache dataCache = ACache.get(mWeakReference.get(), CacheConstants.CACHE_FILE_NAME_GENERAL_AD_WINDOW);
                //正常保存本地
                if (!TextUtils.isEmpty(value.getId())) {
                    // Writes the marker "one_day" under the activity ID with a lifetime argument
                    // of 5 * 60 * 60 = 18,000; models with an empty ID are not recorded.
                    dataCache.put(value.getId(), "one_day", 5 * 60 * 60);
                }
            }
            return "success";
        }

        @Override
        public void doInUIThread(String data) {

        }

        @Override
        public void onError(Throwable e) {

        }
    }

    /**
     * 加载会员认证信息
     */
    public void loadAuthenticationInfo() {
        AuthenticationStateManager.getInstance().updateUserStateData();
    }


    /**
     * 加载定向推送
     */
    private void loadDirectionalPush(User user) {
        // cmd 23 sent with the user is the targeted push request; the same cmd without a user
        // serves the ordinary activity.
        MapServerValue mapValue = new MapServerValue();
        mapValue.addValue(UserServerApi.createParam23(user));
        requestUtil.post(ApiURLConfig.goodsUrl(), mapValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                if (!response.hasError()) {
                    HashMap<String, Object> dataMap = response.get();
                    if (dataMap != null) {
                        ActivityModel activityModel = (ActivityModel) dataMap.get("23");
                        // A null model falls back to the ordinary request; a missing data map or
                        // an error response shows nothing.
                        if (activityModel == null) {
                            //定向推送没有结果的情况下 加载普通活动
                            loadActivity(activityModel);
                        } else {
                            if (mainView != null) {
                                //定向推送有结果的情况下
                                if (activityModel.getDateSource() == 1) {
                                    mainView.showGeneralDialog(activityModel);
                                } else {
                                    checkOrdinaryActivity(context, activityModel);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Cancels both request channels and nulls the view and context so pending callbacks that check
     * mainView stop updating the UI.
     */
    public void onDestroy() {
        if (requestUtil != null) {
            requestUtil.cancel();
        }
        if (mainView != null) {
            mainView = null;
        }
        if (context != null) {
            context = null;
        }

        if (mRequest != null){
            mRequest.cancel();
        }
    }

    /**
     * 请求cmd 29 动态AB测拉数据的结果判断
     */
    private void loadCmd29Data() {
        // cmd 29 returns a list of LiveSample entries for the A/B split.
        MapServerValue mapValue = new MapServerValue();
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("29");
        Type type = new TypeToken<ArrayList<LiveSample>>() {
        }.getType();
        serverValue.setDataType(type);
        mapValue.addValue(serverValue);
        requestUtil.post(ApiURLConfig.goodsUrl(), mapValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                if (!response.hasError()) {
                    HashMap<String, Object> dataMap = response.get();
                    if (dataMap != null) {
                        ArrayList<LiveSample> list = (ArrayList<LiveSample>) dataMap.get("29");
                        // Only the first sample is used, and an empty or missing list leaves the
                        // A/B selection unchanged.
                        if (list != null && list.size() > 0) {
                            LiveSample liveSample = list.get(0);
                            LiveSample.selectAorBTest(context, liveSample);

                        }
                    }
                }
            }
        });
    }


    /**
     * TCConstants.policeArray is filled once per process; while it holds any entry, no request is
     * made.
     */
    public void loadPoliceList() {
        if (!ArrayUtil.isEmpty(TCConstants.policeArray)) {
            return;
        }
        MapServerValue mapValue = new MapServerValue();
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("25010");
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        serverValue.setDataType(type);
        mapValue.addValue(serverValue);
        requestUtil.post(ApiURLConfig.goodsUrl(), mapValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                if (!response.hasError()) {
                    HashMap<String, Object> dataMap = response.get();
                    if (dataMap != null) {
                        ArrayList<String> list = (ArrayList<String>) dataMap.get("25010");
                        if (!ArrayUtil.isEmpty(list)) {
                            // Appends rather than replaces, relying on the emptiness check above
                            // to avoid duplicate entries.
                            TCConstants.policeArray.addAll(list);
                        }
                    }
                }
            }
        });
    }

    /**
     * 提交百度
     */
    private void commitBaiduApi(String value) {
        // Sends cmd 31 with a device type of "1", the given device value, a conversion flag of "1"
        // and the channel name; the response is ignored.
        MapServerValue mapValue = new MapServerValue();
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("31");
        serverValue.setDataClass(String.class);
        serverValue.addParam("deviceType", "1");
        serverValue.addParam("deviceId", value);
        serverValue.addParam("isConvert", "1");
        serverValue.addParam("channel", ChannelUtil.getChannelName());
        mapValue.addValue(serverValue);
        requestUtil.post(ApiURLConfig.goodsUrl(), mapValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
            }
        });
    }

    /**
     * Runs a one-time gate on an IO thread before the cmd 31 report is sent.
     */
    public void openFirstCommitBaidu(String value) {
        RxUtil.execute(new HandlerFirstCommitBaidu(context, value));
    }

    /**
     * Sends the cmd 31 report at most once per install, keyed by a marker in the
     * "app_info_guidance" cache.
     */
    private class HandlerFirstCommitBaidu extends RxListener<String, Boolean> {

        private String imei;
        private WeakReference<Context> mReference;

        public HandlerFirstCommitBaidu(Context context, String value) {
            super(value);
            this.imei = value;
            mReference = new WeakReference<>(context);

        }

        @Override
        public Boolean doInIOThread(String value) {
            // The marker is written before the request is sent, so the first call returns true and
            // every later call returns false, whatever the request's outcome.
            if (mReference != null) {
                ACache aCache = ACache.get(mReference.get(), "app_info_guidance");
                if (aCache != null) {
                    String key = "first_commit_baidu";
                    if (TextUtils.isEmpty(aCache.getAsString(key))) {
                        aCache.put(key, key);
                        return true;
                    }
                    return false;
                }
            }
            // Without a reference the gate returns true, so the report is still attempted.
            return true;
        }

        @Override
        public void doInUIThread(RxUtil.RxData<Boolean> data) {
            // An empty device value skips the report even when the gate returned true; otherwise
            // the value is hashed with StringUtil.md5Lcase before it is sent.
            if (data.data && !TextUtils.isEmpty(imei)) {
                commitBaiduApi(StringUtil.md5Lcase(imei));
            }
        }

        @Override
        public void onError(Throwable e) {

        }
    }


    /**
     * 购物车数量
     */
    public void loadShopCarCount() {
        // Like loadBottomMenuIcon, this depends on the inherited mView being attached.
        if (mView == null) {
            return;
        }
        // Logged-out users see a zero badge without a request.
        if (AccountManager.getInstance().getUser() == null) {
            mView.showShopCarCount(0);
            return;
        }

        mRequest.excute(new PPParamSet(ShopCarServerApi.createCartCountParam()),response -> {
            // The result is read by the cart count URL path rather than a param tag.
            PageBean pageBean = response.getData("/cart/info/cartGoodsCount");
            if (pageBean != null) {
                // The badge is capped at 99, so a total of 150 shows as 99; a missing page bean,
                // including a failed request, shows 0.
                int count = pageBean.getTotal();
                ((MainContract.View) mView).showShopCarCount(Math.min(count, 99));
            }else{
                ((MainContract.View) mView).showShopCarCount(0);
            }
        });


    }

    /**
     * 加载 买手身份认证
     */
    public void loadBuyerIdentify() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        // cmd 25009 needs the current token and user ID, so it is skipped when logged out.
        MapServerValue mapValue = new MapServerValue();
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("25009");
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("user_id", user.getUserId());
        serverValue.setDataClass(String.class);
        mapValue.addValue(serverValue);
        requestUtil.post(ApiURLConfig.goodsUrl(), mapValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                if (!response.hasError()) {
                    HashMap<String, Object> dataMap = response.get();
                    if (dataMap != null) {
                        // The payload is a JSON string; identity_type is read from it, and a
                        // missing key throws JSONException, which is caught and logged.
                        String result = (String) dataMap.get("25009");
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String identityType = jsonObject.getString("identity_type");
                                // Reads the account again at response time and saves the updated
                                // copy back through setUser, so the identity type lands on
                                // whichever user is current then.
                                User user = AccountManager.getInstance().getUser();
                                if (user != null && !TextUtils.isEmpty(identityType)) {
                                    user.setIdentityType(identityType);
                                    AccountManager.getInstance().setUser(user);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }



    /**
     * 更新用户信息 加载查询结果的时候 必须指定queryId
     */
    public void updateUserInfo(String queryId) {
        // The callback does not check for an exception; it falls through with null data, which
        // leaves the stored identification data unchanged.
        mRequest.excute(new PPParamSet(UserServerApi.requestParamSetQueryIdResult(queryId)), response -> {
            QueryIdentificationData data = response.getData(JavaUrl.QUERY_IDENTIFICATION_RESULT);
            User user = AccountManager.getInstance().getUser();
            if(data!=null){
                AuthenticationStateManager.getInstance().setQueryIdentificationData(data);
            }
            // User state is re-initialised before showActivityDialog runs, and that runs on every
            // response, successful or not.
            AuthenticationStateManager.getInstance().initUserState();
            showActivityDialog();
            if (user != null) {
                if (!user.isOpenStore()) {//没有开通店铺时按缓存的状态设置工厂入口
                    if (mainView!=null){
                        // For users without a store, the factory entrance visibility comes from a
                        // per-user PPCache int, which is 0 or whatever value was last stored.
                        int visible = PPCache.getInt("KEY_RELATE_FACTORY_STATUS_" + user.getUserId());
                        mainView.setFactoryEnterVisible(visible);
                    }
                }
            }
        });
    }


    /**
     * Checks on an IO thread whether an A/B test is stored, and requests cmd 29 on the UI thread
     * only when one is.
     */
    private class LoadLiveSampleListener extends RxListener<String, Boolean> {

        private WeakReference<Context> mWeakReference;

        public LoadLiveSampleListener(Context context, String value) {
            super(value);
            mWeakReference = new WeakReference<>(context);
        }

        @Override
        public Boolean doInIOThread(String value) {
            // Returns false once the context has been collected, which skips the cmd 29 request.
            if (mWeakReference != null && mWeakReference.get() != null) {
                return LiveSample.hasABTest(mWeakReference.get());
            }
            return false;
        }

        @Override
        public void doInUIThread(RxUtil.RxData<Boolean> data) {
            // Compares against null first, because the result arrives boxed in RxData.
            Boolean hasAbTest = data.data;
            if (hasAbTest != null && hasAbTest) {
                //有ABTest 访问cmd 29指令获取
                loadCmd29Data();
            }
        }

        @Override
        public void onError(Throwable e) {

        }
    }

}
