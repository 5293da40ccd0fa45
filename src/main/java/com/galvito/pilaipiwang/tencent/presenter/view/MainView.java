/*
 * Callbacks a presenter uses to drive the main screen. They toggle an entry's visibility, refresh,
 * and show new-user, general, gift-bag and expansion-coupon dialogs. They also publish a
 * RecordParam, show the hot live count and a banner URL, and re-log into IM from a
 * LoginImExpireModel. Extends the MvpView marker so it can be handled as any other MVP view.
 */
package com.galvito.pilaipiwang.tencent.presenter.view;

import com.galvito.pilaipiwang.model.main.ActivityModel;
import com.galvito.pilaipiwang.model.stroll.RecordParam;
import com.galvito.pilaipiwang.model.user.NewUserDicountCoupon;
import com.sydato.model.activity.ExpansionCouponModel;
import com.sydato.model.im.LoginImExpireModel;

public interface MainView extends MvpView {



    void setFactoryEnterVisible(int visibility);

    // 刷新
    void refresh();

    // 有新用户显示新用户弹窗
    void showNewUserDialog(String privilegeContent);

    // 有新用户显示新用户联系方式弹窗
    void showNewUserContactDialog(String content, Integer type);

    // 通用的弹窗
    void showGeneralDialog(ActivityModel activityModel);

    // 发布
    void publish(RecordParam recordParam, String isCf);

    // 热门直播数
    void showHotLiveCount(int count);

    // IM重新登录
    void afreshLoginIm(LoginImExpireModel expireModel);

    //显示会场入口、
    void showDiscountBanner(String url);
    void showNewUserGiftBag(NewUserDicountCoupon couponModel);
    void expansionCouponParticipation(ExpansionCouponModel model);
    void showExpansionCouponDialog(ExpansionCouponModel model);
}
