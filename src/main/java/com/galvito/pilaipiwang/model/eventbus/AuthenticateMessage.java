/*
 * Event message with a Boolean payload that extends PPEventMsg from another package, not the
 * PPEventMessage defined alongside it. Subscribers tell its events apart by the int type codes 1
 * to 5.
 */
package com.galvito.pilaipiwang.model.eventbus;

import com.sydato.app.biz.base.eventbus.PPEventMsg;

/**
 * 已认证点击事件
 * <p/>
 */
public class AuthenticateMessage extends PPEventMsg<Boolean> {

    //刷新店铺认证状态
    public static final int REFRESH_STATE_VIEW = 0x0000001;
    //刷新优惠券领取
    public static final int REFRESH_COUPON_VIEW = 0x0000002;

    /**
     * 提交资质成功
     */
    public static final int SUBMIT_INFORMATION_SUCCESS = 0x0000003;

    /**
     * 主页认证banner消失
     */
    public static final int HOME_AUTHENTICATION_BANNER_DISMISS = 0x0000004;

    /**
     * 主页认证banner显示
     */
    public static final int HOME_AUTHENTICATION_BANNER_SHOW = 0x0000005;

    /**
     * Uses type 0, which none of the constants here name.
     */
    public AuthenticateMessage(Boolean o) {
        super(0, o);
    }

    public AuthenticateMessage(int type, Boolean o) {
        super(type, o);
    }
}
