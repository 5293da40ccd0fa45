/*
 * Claims coupons for the logged-in user and picks a best coupon from candidate lists. Both claim
 * methods follow the same path. With no user they open login and stop. Otherwise they send a
 * "31002" request carrying user id, token, coupon id and an optional receive position. On a true
 * result they notify the caller and post GET_COUPON_SUCCESS with the coupon id on the default
 * EventBus. The three static selectors sort their candidates by discount, largest first, and
 * return the first usable entry or null.
 */
package com.galvito.pilaipiwang.net.coupon;

import android.content.Context;
import android.os.Handler;

import com.galvito.pilaipiwang.model.eventbus.CouponEventMessage;
import com.galvito.pilaipiwang.model.store.StoreCoupon;
import com.galvito.pilaipiwang.presenter.user.LoginPresenter;
import com.sydato.app.biz.api.service.BizLoginService;
import com.sydato.app.biz.home.model.home.authentication.AuthenticationCouponData;
import com.sydato.app.biz.store.module.storeDetail.model.StoreCouponModel;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.request.exception.PPNetException;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CouponApi {

    /**
     * getCouponById compares receivePosition against these labels, and only labels 2, 3 and 5 map
     * to a receive_position code.
     */
    public static final String COLLECT_LOCATION_1 = "进货车";
    public static final String COLLECT_LOCATION_2 = "直播领券购买";
    public static final String COLLECT_LOCATION_3 = "商品详情页";
    public static final String COLLECT_LOCATION_4 = "直播间商品列表";
    public static final String COLLECT_LOCATION_5 = "商品详情页领券购买";
    public static final String COLLECT_LOCATION_6 = "店铺首页";

    public static final String COUPON_TYP_1 = "主动领取";

    /**
     * Takes the receive position as a ready number and tolerates a null callback. If the server
     * returns false or null data, no callback fires and no event is posted.
     */
    public static void getStoreCouponById(Context context, String couponId, Integer receivePosition, OnCouponGetCallback callback) {
        User user = AccountManager.getInstance().getUser();
        // Without a logged-in user only the login screen opens, and the callback is never called.
        if (user == null) {
            context.startActivity(LoginPresenter.getLoginIntent(context, false));
            return;
        }

        PPParamSet.PhpParam phpParam = new PPParamSet.PhpParam("31002", Boolean.class);
        phpParam.put("user_id", user.getUserId());
        phpParam.put("token", user.getToken());
        phpParam.put("coupon_id", couponId);
        // A null receivePosition leaves the parameter out of the request entirely.
        if (receivePosition != null) {
            phpParam.put("receive_position", receivePosition.intValue());//领取位置
        }
        new PPRequest().excute(new PPParamSet(phpParam),response -> {
           if (response.hasException()){
               PPNetException headException = response.getHeadException();
               if (callback != null) {
                   // With no head exception, the error still reaches the caller as code 0 and an
                   // empty message.
                   int code = 0;
                   String message = "";
                   if (headException != null) {
                       code = headException.getCode();
                       message = headException.getMessage();
                   }
                   callback.onError(code, message);
               }
           }else {
               // The result is read by the param's own tag, the same key the request was
               // registered under.
               Boolean bean = response.getData(phpParam.getTag());
               if (bean != null && bean) {
                   if (callback != null) {
                       callback.onSuccess();
                   }
                   // The event is posted after the callback, so other screens can mark couponId as
                   // claimed.
                   EventBus.getDefault().post(new CouponEventMessage(CouponEventMessage.GET_COUPON_SUCCESS, couponId));
               }
           }

        });
    }
    /**
     * Both callback and receivePosition are dereferenced without null checks, so they must be
     * non-null. Labels other than 2, 3 and 5 send no receive_position.
     */
    public static void getCouponById(Context context,StoreCoupon coupon,String coupon_type,String receivePosition, getCouponCallback callback){
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            BizLoginService.toLogin(context);
            return;
        }
        PPParamSet.PhpParam phpParam = new PPParamSet.PhpParam("31002", Boolean.class);
        phpParam.put("user_id", user.getUserId());
        phpParam.put("token", user.getToken());
        phpParam.put("coupon_id", coupon.getCouponId());
        if (receivePosition.equals(COLLECT_LOCATION_2)) {
            phpParam.put("receive_position", 10007);//领取位置
        } else if(receivePosition.equals(COLLECT_LOCATION_3)) {
            phpParam.put("receive_position", 10010);//领取位置
        } else if(receivePosition.equals(COLLECT_LOCATION_5)) {
            phpParam.put("receive_position", 10008);//领取位置
        }
        new PPRequest().excute(new PPParamSet(phpParam), response -> {
            if (response.hasException()){
                PPNetException headException = response.getHeadException();
                // The toast shows whenever there is an exception. isError is called only when a
                // head exception carries a code.
                PPToast.show(response.getHeadExceptionMsg());
                if (headException != null){
                    callback.isError(headException.getCode());
                }
            }else {
                // The literal key matches the request code "31002" given to PhpParam above.
                Boolean bean = response.getData("31002");
                if (bean != null && bean){
                    // For labels 2 and 5 the toast names coupon.getDesc(), and isSuccess is
                    // delayed 500 ms so the toast is seen before the caller reacts. Other labels
                    // call back at once.
                    if (receivePosition.equals(COLLECT_LOCATION_2) || receivePosition.equals(COLLECT_LOCATION_5)) {
                        PPToast.show(String.format("您已经成功领取%s店铺优惠券",coupon.getDesc()));
                        // The no-argument Handler binds to the calling thread's Looper, so this
                        // response callback must run on a thread that has one.
                        Handler handler  = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                callback.isSuccess();
                            }
                        },500);
                    } else {
                        PPToast.show("领取成功");
                        callback.isSuccess();
                    }
                    EventBus.getDefault().post(new CouponEventMessage(CouponEventMessage.GET_COUPON_SUCCESS, coupon.getCouponId()));
                }
            }

        });
    }



    /**
     * Callback for getStoreCouponById, where errorCode 0 with an empty message means no head
     * exception was available.
     */
    public interface OnCouponGetCallback {
        void onSuccess();

        void onError(int errorCode, String errorMsg);
    }

    /**
     * Callback for getCouponById, where isError receives only the server error code.
     */
    public interface getCouponCallback {
        void isSuccess();

        void isError(int errorCode);

    }

    /**
     * 挑优惠真最多的优惠券
     * @param coupons   店铺优惠券
     * @param storeCoupons  已有的优惠券（含平台优惠券）
     * @param price 商品价格
     */
    public static StoreCoupon getUsableMaxCouponData(ArrayList<StoreCoupon> coupons, ArrayList<StoreCoupon> storeCoupons, String price) {
        //分类
        //平台的优惠券
        ArrayList<StoreCoupon> platformStoreCoupon = new ArrayList<>();
        //正在使用的优惠券
        ArrayList<StoreCoupon> usingStoreCoupon = new ArrayList<>();
        //可领取
        ArrayList<StoreCoupon> receiveStoreCoupon = new ArrayList<>();
        // Coupons held by the user are split by store id. "-1" marks a platform coupon and any
        // other id a store coupon, and getStoreId must be non-null.
        if (storeCoupons != null && storeCoupons.size() > 0) {
            for (int i = 0; i < storeCoupons.size(); i++) {
                if (storeCoupons.get(i).getStoreId().equals("-1")) {
                    platformStoreCoupon.add(storeCoupons.get(i));
                } else {
                    usingStoreCoupon.add(storeCoupons.get(i));
                }
            }
        }
        // Only offered coupons whose isCanReceive is exactly "1" become candidates. Null or other
        // values are skipped.
        if (coupons != null && coupons.size() > 0) {
            for (int i = 0; i < coupons.size(); i++) {
                //0-否 1-是 店铺优惠券是否可以领取
                if (coupons.get(i).getIsCanReceive()!=null&&coupons.get(i).getIsCanReceive().equals("1")) {
                    receiveStoreCoupon.add(coupons.get(i));
                }
            }
        }
        //获取最优惠的店铺优惠劵
        ArrayList<StoreCoupon> arrayList = new ArrayList<>();
        // Receivable and held store coupons compete together. Platform coupons are considered only
        // when none of these qualifies.
        arrayList.addAll(receiveStoreCoupon);
        arrayList.addAll(usingStoreCoupon);
        ArrayList<StoreCoupon> usableCouponList = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            // A coupon qualifies when its conditionPrice does not exceed price. With price "99", a
            // "99" threshold passes and "100" fails. A null or non-numeric value throws here.
            if (Double.parseDouble(arrayList.get(i).getConditionPrice()) <= Double.parseDouble(price)) {
                usableCouponList.add(arrayList.get(i));
            }
        }
        //如果店铺没有满足使用条件的优惠券则查找平台优惠券
        if (usableCouponList.size() == 0) {
            for (int i = 0; i < platformStoreCoupon.size(); i++) {
                // This fallback applies the same threshold test to the platform coupons.
                if (Double.parseDouble(platformStoreCoupon.get(i).getConditionPrice()) <= Double.parseDouble(price)) {
                    usableCouponList.add(platformStoreCoupon.get(i));
                }
            }
        }
        if (usableCouponList.size() > 0) {
            // The sort puts the largest discountAmount first and breaks ties by the higher
            // conditionPrice. With two 10 discounts at thresholds 50 and 80, the 80 one comes
            // first.
            Collections.sort(usableCouponList, new Comparator<StoreCoupon>() {
                @Override
                public int compare(StoreCoupon o1, StoreCoupon o2) {
                    if (Double.parseDouble(o2.getDiscountAmount()) > Double.parseDouble(o1.getDiscountAmount())) {
                        return 1;
                    } else if (Double.parseDouble(o2.getDiscountAmount()) < Double.parseDouble(o1.getDiscountAmount())) {
                        return -1;
                    } else if (Double.parseDouble(o2.getDiscountAmount()) == Double.parseDouble(o1.getDiscountAmount())) {
                        if (Double.parseDouble(o2.getConditionPrice()) > Double.parseDouble(o1.getConditionPrice())) {
                            return 1;
                        } else if (Double.parseDouble(o2.getConditionPrice()) < Double.parseDouble(o1.getConditionPrice())) {
                            return -1;
                        }
                    }
                    return 0;
                }
            });
            // After the sort, index 0 holds the best qualifying coupon.
            return usableCouponList.get(0);
        } else {
            // Null is returned when nothing qualifies, including when both input lists are null or
            // empty.
            return null;
        }
    }

    /**
     * 从多个优惠均中获取最大折扣优惠劵
     */
    public static StoreCouponModel getMaxDiscountCoupon(List<StoreCouponModel> couponModels, double price) {
        // A null list gives null. A non-null list is sorted in place, so the caller's order
        // changes.
        if (couponModels == null) {
            return null;
        }
        //排序
        Collections.sort(couponModels, (o1, o2) -> {
            double fistDis = 0;
            double secondDis = 0;
            // A parse failure leaves the not-yet-assigned values at 0. If o1 fails, both discounts
            // stay 0 and the pair falls through to the condition comparison.
            try {
                fistDis = o1.getDiscountAmount() != null ? Double.parseDouble(o1.getDiscountAmount()) : 0;
                secondDis = o2.getDiscountAmount() != null ? Double.parseDouble(o2.getDiscountAmount()) : 0;
            } catch (Exception e) {
            }
            // The order is largest discount first. Equal discounts fall back to the higher
            // conditionPrice first, as in getUsableMaxCouponData.
            if (fistDis < secondDis) {
                return 1;
            } else if (fistDis > secondDis) {
                return -1;
            }

            double fistCondition = 0;
            double secondCondition = 0;
            try {
                fistCondition = o1.getConditionPrice() != null ? Double.parseDouble(o1.getConditionPrice()) : 0;
                secondCondition = o2.getConditionPrice() != null ? Double.parseDouble(o2.getConditionPrice()) : 0;
            } catch (Exception e) {
            }
            if (fistCondition < secondCondition) {
                return 1;
            } else if (fistCondition > secondCondition) {
                return -1;
            } else {
                return 0;
            }

        });
        //选择适合的优惠券
        for (int i = 0; i < couponModels.size(); i++) {
            StoreCouponModel couponModel = couponModels.get(i);
            double condition = 0;
            try {
                // An unparseable or null conditionPrice keeps condition at 0, so that coupon
                // passes for any non-negative price.
                condition = Double.parseDouble(couponModel.getConditionPrice());
            } catch (Exception e) {
            }
            // The price is scaled by 100 before comparison, so conditionPrice is expected in units
            // one hundredth of price. A price of 12.5 becomes 1250 and accepts a threshold of
            // "1000".
            if (price * 100 >= condition) {
                // Because the list is sorted, the first coupon that passes has the largest usable
                // discount.
                return couponModel;
            }
        }
        return null;
    }

    /**
     * 个人认证后，获取优惠券组中的最优惠券
     */
    public static AuthenticationCouponData getAuthenticationCoupon(List<AuthenticationCouponData> couponModels){
        // A null or empty group yields null.
        if (ArrayUtil.isEmpty(couponModels)){
            return null;
        }
        //优惠券组：先取无门槛的，没有再取有门槛的，均按优惠金额从大到小排列
        List<AuthenticationCouponData> noconditionCoupons=new ArrayList<>();//无条件优惠券
        List<AuthenticationCouponData> conditionCoupons=new ArrayList<>();//有条件优惠券
        for (int i = 0; i < couponModels.size(); i++) {
            AuthenticationCouponData coupondata=couponModels.get(i);
            //门槛【0-无门槛，1-有门槛】
            long roundCondition=Math.round(coupondata.getCondition().doubleValue());
            if (roundCondition==0){
                noconditionCoupons.add(coupondata);
            }else {
                conditionCoupons.add(coupondata);
            }
        }

        // Any no-threshold coupon beats every threshold coupon, whatever its amount.
        if (!ArrayUtil.isEmpty(noconditionCoupons)){
            //排序无门槛优惠券
            Collections.sort(noconditionCoupons, (o1, o2) -> {
                // Reading o2 into dis1 makes the sort descending, so the largest discountPrice
                // ends up at index 0. A non-numeric discountPrice throws.
                double dis1=Double.parseDouble(o2.getDiscountPrice());
                double dis2=Double.parseDouble(o1.getDiscountPrice());
                if (dis1>dis2){
                    return 1;
                }else if (dis1<dis2){
                    return -1;
                }else {
                    return 0;
                }
            });
            return noconditionCoupons.get(0);
        }
        if (!ArrayUtil.isEmpty(conditionCoupons)){
            //排序有门槛优惠券
            Collections.sort(conditionCoupons, (o1, o2) -> {
                // The same descending discountPrice order is used for threshold coupons, and they
                // are reached only when no no-threshold coupon exists.
                double dis1=Double.parseDouble(o2.getDiscountPrice());
                double dis2=Double.parseDouble(o1.getDiscountPrice());
                if (dis1>dis2){
                    return 1;
                }else if( dis1<dis2){
                    return -1;
                }else {
                    return 0;
                }
            });
            return conditionCoupons.get(0);
        }

        return null;
    }
}
