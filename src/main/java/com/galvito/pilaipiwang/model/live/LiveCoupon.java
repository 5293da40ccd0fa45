/*
 * Gson-bound holder for two coupon payloads of a live room, one under collect_coupon and one under
 * share_coupon; each getter returns null when its key is absent.
 */
package com.galvito.pilaipiwang.model.live;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 直播优惠券数据
 */
public class LiveCoupon implements Serializable {

    @SerializedName("collect_coupon")
    private CouponInfo collectCoupon;

    @SerializedName("share_coupon")
    private CouponInfo shareCoupon;

    public CouponInfo getCollectCoupon() {
        return collectCoupon;
    }

    public CouponInfo getShareCoupon() {
        return shareCoupon;
    }
}
