/*
 * String-payload event message with one type code, 1, for a successful coupon claim.
 */
package com.galvito.pilaipiwang.model.eventbus;

/**
 * 优惠券
 * <p/>
 */
public class CouponEventMessage extends PPEventMessage<String> {

    /**
     * 领取优惠券成功
     */
    public static int GET_COUPON_SUCCESS = 1;

    public CouponEventMessage(int type, String o) {
        super(type, o);
    }
}
