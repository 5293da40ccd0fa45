/*
 * Keeps one shared record of the signed-in buyer's identification status and derives a user state,
 * a featured coupon and a per-second coupon countdown from it. updateUserStateData fetches a
 * QueryIdentificationData, caches it and calls initUserState, which maps the status to an
 * AuthenticationEnumeration value, picks a coupon through getAuthenticationCoupon, starts the
 * countdown and posts AuthenticateMessage events over EventBus (type 1 after recomputing, type 2
 * on every tick and on finish). toAuthenticationAc and toFirstIdentifyAc route taps on
 * identification entry points using that cached status and the first-start flag, which the
 * constructor derives from the PPCache key IS_FIRST_TIME. Request callbacks and timer callbacks
 * all read and rewrite the same fields.
 */
package com.galvito.pilaipiwang.util.cache;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvito.pilaipiwang.model.eventbus.AuthenticateMessage;
import com.sydato.app.biz.api.service.BizLoginService;
import com.sydato.app.biz.home.model.home.CheckIsNewBuyerModel;
import com.sydato.app.biz.home.model.home.authentication.AuthenticationCouponData;
import com.sydato.app.biz.home.model.home.authentication.BuyerIdentifyTypeBean;
import com.sydato.app.biz.home.model.home.authentication.IdentityQuitInfoBean;
import com.sydato.app.biz.home.model.home.authentication.QueryIdentificationData;
import com.sydato.app.biz.home.net.NewUserApi;
import com.sydato.app.biz.home.net.UserApi;
import com.sydato.app.biz.home.sensor.SensorDataUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.cache.PPCache;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AuthenticationStateManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AuthenticationStateManager authenticationStateManager;
    /**
     * Null until a request returns data or setQueryIdentificationData is called, and cleared again
     * by initUserState when no user is logged in.
     */
    private QueryIdentificationData queryIdentificationData;


    /**
     * At most one countdown is kept; doCouponCountDown and the logged-out branch of initUserState
     * cancel it first.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Holds the coupon chosen by initUserState, and only while the status is 0 and the coupon list
     * is non-empty; otherwise null.
     */
    private AuthenticationCouponData authenticationCouponData;
    /**
     * Set to true only when the constructor finds no IS_FIRST_TIME value and no logged-in user.
     */
    private boolean mIsFirstStart = false;
    private boolean mIsHomeBannerShow = false;
    /**
     * Stays empty until updateUserTypeData gets a response with status "2" and a non-null type;
     * other responses leave the previous value.
     */
    private String mBuyerIdentifyType = "";
    public boolean isIsHomeBannerShow() {
        return mIsHomeBannerShow;
    }
    public void setIsHomeBannerShow(boolean mIsHomeBannerShow) {
        this.mIsHomeBannerShow = mIsHomeBannerShow;
    }

    //*************************La条埋点数据定义 子模块stated
    public static final String SOURCE_HOME_BOTTOM_HINT = "首页底部认证提示";
    /**
     * These labels are passed around as pageSource; toFirstIdentifyAc compares against nine of
     * them to decide whether the web identification page opens.
     */
    public static final String SOURCE_HOME_DIALOG = "首页认证弹屏";
    public static final String SOURCE_HOME_NEW_USER_DIALOG = "新人大礼包弹屏";
    public static final String SOURCE_H5 = "h5活动";
    public static final String SOURCE_HOME_BANNER = "首页认证banner";
    public static final String SOURCE_FACTORY_CONSULT = "工厂询价";
    public static final String SOURCE_FACTORY_CONSULT_PUBLISH = "发起询价";
    public static final String SOURCE_GOODS_DETAIL_BOTTOM_HINT = "商品详情页底部提示";
    public static final String SOURCE_NOTIFY = "系统通知";
    public static final String SOURCE_MINE_USER_INFO = "我的-个人信息";

    public static final String SOURCE_USER_TOP_BANNER = "个人中心顶部认证banner";
    public static final String SOURCE_USER_BOTTOM_BANNER = "个人中心底部认证banner";
    public static final String SOURCE_SHOPCAR_MID_HINT = "进货车中间认证提示";
    public static final String SOURCE_SHOPCAR_BOTTOM_HINT = "进货车底部认证提示";

    public static final String SOURCE_MESSAGE_BANNER = "消息列表认证banner";

    //***********************************

    public String getBuyerIdentifyType() {
        return mBuyerIdentifyType;
    }



    public AuthenticationCouponData getAuthenticationCouponData() {
        return authenticationCouponData;
    }



    public QueryIdentificationData getQueryIdentificationData() {
        return queryIdentificationData;
    }
    public void setQueryIdentificationData(QueryIdentificationData data) {
        queryIdentificationData = data;
    }

    /**
     * Values stored in mUserState; initUserState assigns -1, 1, 2 and 3.
     */
    public interface AuthenticationEnumeration {
        int STATE_NOT_LOGIN = -1;
        int STATE_NEW_USER_NEED_AUTHENTICATION = 1;
        int STATE_NEW_USER_NEEDLESS_AUTHENTICATION = 2;
        int STATE_OLD_USER_NEED_AUTHENTICATION = 3;

        int STATE_NEED_TO_UPLOAD_IDENTIFY = 5;
    }

    public int getUserState() {
        return mUserState;
    }

    /**
     * Starts at 0, which matches no constant, when a user is already logged in at construction,
     * and stays 0 until initUserState maps a status.
     */
    private int mUserState;

    public boolean isFirstStart() {
        return mIsFirstStart;
    }

    public void setIsFirstStart(boolean mIsFirstStart) {
        this.mIsFirstStart = mIsFirstStart;
    }

    /**
     * First launch without a user gives first start true and STATE_NOT_LOGIN; first launch with a
     * user gives false; any later launch gives false, plus STATE_NOT_LOGIN if no one is logged in.
     * The key is written on first launch either way.
     */
    public AuthenticationStateManager() {
        User user = AccountManager.getInstance().getUser();
        String strTime = PPCache.getString("IS_FIRST_TIME");
        if(TextUtils.isEmpty(strTime)) {
            PPCache.set("IS_FIRST_TIME","1");
            if(user == null){
                setIsFirstStart(true);
                mUserState =AuthenticationEnumeration.STATE_NOT_LOGIN;
            }else{
                setIsFirstStart(false);
            }

        }else{
            if(user == null){
                mUserState =AuthenticationEnumeration.STATE_NOT_LOGIN;
            }
            setIsFirstStart(false);
        }

    }
    public static AuthenticationStateManager getInstance() {
        if (authenticationStateManager == null) {
            synchronized (AuthenticationStateManager.class) {
                if (authenticationStateManager == null) {
                    authenticationStateManager = new AuthenticationStateManager();
                }
            }
        }
        return authenticationStateManager;
    }


    /**
     * Example: status 2 with isGetDiscountCoupon false gives STATE_OLD_USER_NEED_AUTHENTICATION
     * (3) and a null coupon; status 0 with coupons gives 2 and starts a countdown. Status values
     * other than 0, 1 and 2 leave mUserState as it was.
     */
    public void initUserState(){
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            queryIdentificationData = null;
            authenticationCouponData = null;
            // Cancelling stops further tick events after logout, and a cancelled CountDownTimer
            // does not call onFinish.
            if(mCountDownTimer != null){
                mCountDownTimer.cancel();
            }
            mUserState = AuthenticationEnumeration.STATE_NOT_LOGIN;
            return;
        }
        //第一次成功登陆以后置为1，退出登陆不清空缓存
        PPCache.set("IS_FIRST_TIME","1");
        // Returning here posts no event and keeps the previous state and coupon.
        if (queryIdentificationData == null) {
            return;
        }
        //设置用户状态
        switch (queryIdentificationData.getStatus()) {
            case 0:
                mUserState = AuthenticationEnumeration.STATE_NEW_USER_NEEDLESS_AUTHENTICATION;
                break;
            case 1:
            case 2:
                if (queryIdentificationData.isGetDiscountCoupon()) {
                    //曾经获取过优惠券
                    mUserState = AuthenticationEnumeration.STATE_NEW_USER_NEED_AUTHENTICATION;

                } else {
                    //从来没获取过优惠券
                    mUserState = AuthenticationEnumeration.STATE_OLD_USER_NEED_AUTHENTICATION;
                }
                break;
        }
        //设置优惠券相关数据
        if (!ArrayUtil.isEmpty(queryIdentificationData.getCouponList()) && queryIdentificationData.getStatus()== 0) {
            authenticationCouponData = getAuthenticationCoupon(queryIdentificationData.getCouponList());
            doCouponCountDown();
        } else {
            authenticationCouponData = null;
        }



        //通知UI更新
        EventBus.getDefault().post(new AuthenticateMessage(1, true));
    }


    private void doCouponCountDown() {
        // Without this cancel, two timers would each subtract a second from the same coupon on
        // every tick.
        if(mCountDownTimer != null){
            mCountDownTimer.cancel();
        }
        if (authenticationCouponData != null && authenticationCouponData.getEndTimestamp() > 0) {
            // The timer length is the getEndTimestamp value read at start, taken as seconds,
            // and ticks come every 1000 ms. Decrementing the stored value on each tick doesn't
            // change the length of the running timer. Each tick posts event type 2.
            mCountDownTimer = new CountDownTimer(authenticationCouponData.getEndTimestamp() * 1000L, 1000) {


                @Override
                public void onTick(long millisUntilFinished) {
                    // The coupon can already be null here, because initUserState may drop it
                    // without cancelling this timer.
                    if (authenticationCouponData != null) {
                        authenticationCouponData.setEndTimestamp(authenticationCouponData.getEndTimestamp() - 1);
                    }
                    EventBus.getDefault().post(new AuthenticateMessage(2, true));
                }
                @Override
                public void onFinish() {
                    // Zeroes the remaining time and clears the coupon, then reruns initUserState.
                    // That recomputes from the cached queryIdentificationData, so the same coupon
                    // may be chosen again, but with no time left no new countdown starts.
                    if (authenticationCouponData != null) {
                        authenticationCouponData.setEndTimestamp(0);
                    }
                    authenticationCouponData = null;
                    EventBus.getDefault().post(new AuthenticateMessage(2, true));
                    initUserState();
                }
            }.start();
        }
    }




    //发起检查用户状态的请求
    public void updateUserStateData(){
        // With no user, no request is made. On a response, null data keeps the old cache but
        // initUserState still reruns. The chosen coupon is the same object whose end timestamp the
        // ticks lowered, so a coupon that started at 600 and ticked 100 times restarts as a
        // 500-second timer. On an exception nothing changes.
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }

        PPParamSet.Param param = UserApi.requestParamSetQueryIdResult(user.getUserId());
        new PPRequest().excute(new PPParamSet(param), response -> {
            if (response.hasException()) {
            } else {
                QueryIdentificationData data = response.getData(param.getTag());
                if (data != null) {
                    queryIdentificationData = data;
                }
                initUserState();
            }
        });
    }

    /**
     * Retries itself on each failed request while count is at most 3, so a first call with 0 makes
     * up to four requests and a call with 2 makes up to two.
     */
    public void updateUserTypeData(int count){
        User user = AccountManager.getInstance().getUser();
        if (user == null || count > 3) {
            return;
        }

        PPParamSet.Param param = UserApi.createQueryBuyerIdentityInfoParam();
        new PPRequest().excute(new PPParamSet(param), response -> {
            if (response.hasException()) {
                updateUserTypeData(count + 1);
            } else {
                BuyerIdentifyTypeBean data = response.getData(param.getTag());
                if (data != null) {
                    if("2".equals(data.getStatus())){

                        if(data.getType() != null){
                            mBuyerIdentifyType = data.getType();
                        }
                    }
                }

            }
        });
    }


    /**
     * "0":// 未认证
     * "1":// 审核中
     * "2":// 驳回
     * "3":// 认证通过
     */
    //认证按钮事件集合
    public void toAuthenticationAc(Context context,String pageSource){


        // Logged-out taps go to login and are tracked with the same source label.
        if (AccountManager.getInstance().getUser() == null) {
            BizLoginService.toLogin(context,pageSource);
            SensorDataUtil.trackIdentifyClk(pageSource);
            return;
        }

        // With no cached status yet, the tap does nothing.
        if(queryIdentificationData == null){

        }else{
            // Status 0 and 2 open the native identification page but only status 2 is tracked;
            // status 1 opens the web page with the source label and is tracked; any other status
            // does nothing.
            if(queryIdentificationData.getStatus() == 0 || queryIdentificationData.getStatus() == 2){
                ARouter.getInstance().build("/buyer/identify")
                        .navigation();
                if(queryIdentificationData.getStatus() == 2){
                    SensorDataUtil.trackIdentifyClk(pageSource);
                }


            }else if(queryIdentificationData.getStatus() == 1){
                ARouter.getInstance().build("/buyer/identify/web")
                        .withString("key_modulesource",pageSource)
                        .navigation();
                SensorDataUtil.trackIdentifyClk(pageSource);
            }
        }

    }




    /**
     * 是用户身份
     * 是第一次启动
     * 是指定模块
     */
    public void toFirstIdentifyAc(Context context,String pageSource) {
        // Normalised so the equals calls below cannot throw on a null source.
        if(pageSource == null) {
            pageSource = "";
        }

        // Requires a logged-in user, because the result of getUser() is dereferenced directly. The
        // web page opens only for a new user on first start tapping one of the listed sources;
        // checkIsNewBuyer runs in every case.
        if(AccountManager.getInstance().getUser().isNewUser() && AuthenticationStateManager.getInstance().isFirstStart() && (
                    pageSource.equals(AuthenticationStateManager.SOURCE_HOME_DIALOG)||
                            pageSource.equals(AuthenticationStateManager.SOURCE_HOME_BANNER)||
                            pageSource.equals(AuthenticationStateManager.SOURCE_MESSAGE_BANNER)||
                            pageSource.equals(AuthenticationStateManager.SOURCE_USER_TOP_BANNER)||
                            pageSource.equals(AuthenticationStateManager.SOURCE_USER_BOTTOM_BANNER)||
                            pageSource.equals(AuthenticationStateManager.SOURCE_MINE_USER_INFO)||
                            pageSource.equals(AuthenticationStateManager.SOURCE_SHOPCAR_MID_HINT)||
                            pageSource.equals(AuthenticationStateManager.SOURCE_SHOPCAR_BOTTOM_HINT)||
                            pageSource.equals(AuthenticationStateManager.SOURCE_GOODS_DETAIL_BOTTOM_HINT)

                    )) {
                //初次启动的时候首页弹窗和Banner须弹出web
                ARouter.getInstance().build("/buyer/identify/web")
                        .withString("key_modulesource",pageSource)
                        .navigation();
        }


        //检查用户新老状态位置
        checkIsNewBuyer(pageSource);


    }

    /**
     * The user object is read before the request, and the callback updates that same object, only
     * when the response carries a non-null flag. Failed requests are ignored.
     */
    public void checkIsNewBuyer(String pageSource){
        User user = AccountManager.getInstance().getUser();
        PPParamSet.Param param = NewUserApi.createCheckIsNewBuyer();
        new PPRequest().excute(new PPParamSet(param), response -> {
            if (response.hasException()) {
            } else {
                CheckIsNewBuyerModel data = response.getData(param.getTag());
                if (data != null && data.isNewBuyer() != null) {
                    user.setIsNewBuyer(data.isNewBuyer());
                }
            }
        });
    }

    /**
     * Reads the response data without checking hasException, and tracks only when data is present.
     * isDataVerify selects both the request parameter and which of two labels is sent.
     */
    public void trackIdentifyQuitEvent(String pageSource,boolean isDataVerify) {
        PPParamSet.Param param = UserApi.createQueryquitinfoParam(isDataVerify);
        new PPRequest().excute(new PPParamSet(param), response -> {
            IdentityQuitInfoBean data = response.getData(param.getTag());
            if (data != null) {
                SensorDataUtil.trackIdentifyQuit(pageSource,isDataVerify?"资料认证":"答题认证", data.getQuitType(),data.getQuitQuestion(),data.getIdentifyChoose());
            }
        });
    }



    /**
     * Coupons whose condition rounds to 0 always win over the rest; within the chosen group the
     * highest discount wins. Example: A (condition 0, discount 5), B (condition 0.4, discount 10),
     * C (condition 50, discount 30) gives group {A, B}, because Math.round(0.4) is 0, so B is
     * returned even though C is larger. Empty input gives null.
     */
    public AuthenticationCouponData getAuthenticationCoupon(List<AuthenticationCouponData> data) {
        if (!ArrayUtil.isEmpty(data)) {
            List<AuthenticationCouponData> tempData0 = new ArrayList<>();
            List<AuthenticationCouponData> tempDataMore = new ArrayList<>();

            for (int i = 0; i < data.size(); i++) {
                AuthenticationCouponData couponData = data.get(i);

                //条件为0，
                if (Math.round(couponData.getCondition()) == 0) {
                    tempData0.add(couponData);
                } else {
                    tempDataMore.add(couponData);
                }
            }

            if (!ArrayUtil.isEmpty(tempData0)) {
                //根据优惠金额由高到低排列
                Collections.sort(tempData0, new Comparator<AuthenticationCouponData>() {
                    @Override
                    public int compare(AuthenticationCouponData lhs, AuthenticationCouponData rhs) {
                        if (Double.parseDouble(rhs.getDiscountPrice()) > Double.parseDouble(lhs.getDiscountPrice())) {
                            return 1;
                        } else if ((Double.parseDouble(rhs.getDiscountPrice()) < Double.parseDouble(lhs.getDiscountPrice()))) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });
                return tempData0.get(0);
            } else if (!ArrayUtil.isEmpty(tempDataMore)) {
                //根据优惠金额由高到低排列
                Collections.sort(tempDataMore, new Comparator<AuthenticationCouponData>() {
                    @Override
                    public int compare(AuthenticationCouponData lhs, AuthenticationCouponData rhs) {
                        if (Double.parseDouble(rhs.getDiscountPrice()) > Double.parseDouble(lhs.getDiscountPrice())) {
                            return 1;
                        } else if ((Double.parseDouble(rhs.getDiscountPrice()) < Double.parseDouble(lhs.getDiscountPrice()))) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });
                // Reached only when no coupon has a zero condition, so this group holds all the
                // coupons.
                return tempDataMore.get(0);
            }
        }
        return null;
    }
}
