/*
 * Serializable coupon record mapped from JSON: id, discount and coupon types, discount and
 * condition amounts in fen as the field notes state, display texts, validity bounds and an
 * unavailability message, all behind getters. OrderCheckBean uses discountAmount to shift a
 * store's orderTotal when coupons are swapped.
 */
package com.galvito.pilaipiwang.model.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderCouponBean implements Serializable {

    /**
     * 店铺优惠
     */
    public final static int TYPE_STORE_COUPON = 1;

    /**
     * 平台优惠
     */
    public final static int TYPE_PLATFORM_COUPON = 2;

    /**
     * id": "2",
     * "discountType": 1,
     * "couponType": 1, // 优惠券类型   1-优惠券;2-运费券;
     * "discountAmount": 200, // 优惠金额=>分
     * "conditionText": "满3000可用-专用优惠券",
     * "conditionPrice": 3000, // 满减标准价格=>分
     * "conditionPriceText": "满30元可用",
     * "couponTypeName": "专用优惠券"
     */

    @SerializedName("id")
    private String couponId;

    /**
     * Separate from couponType below, whose 1/2 codes mean coupon versus shipping coupon, and from
     * the TYPE_ constants, whose 1/2 codes mean store versus platform.
     */
    @SerializedName("discountType")
    private int discountType;

    /**
     * 优惠券类型：1-优惠券,2-运费券
     */
    @SerializedName("couponType")
    private int couponType;

    /**
     * 优惠金额
     */
    @SerializedName("discountAmount")
    private long discountAmount;

    /**
     * 使用说明
     */
    @SerializedName("conditionText")
    private String conditionText;

    /**
     * 条件金额
     */
    @SerializedName("conditionPrice")
    private long conditionPrice;

    /**
     * 条件金额文本描述
     */
    @SerializedName("conditionPriceText")
    private String conditionPriceText;

    /**
     * 优惠券类型名称
     */
    @SerializedName("couponTypeName")
    private String couponTypeName;

    /**
     * 优惠券时间起
     */
    @SerializedName("effectiveTimeBegin")
    private String effectiveTimeBegin;

    /**
     * 优惠券时间止
     */
    @SerializedName("effectiveTimeEnd")
    private String effectiveTimeEnd;

    /**
     * 优惠券不可用原因
     */
    @SerializedName("unableCouponTypeMsg")
    private String unableCouponTypeMsg;

    public int getDiscountType() {
        return discountType;
    }

    public String getConditionPriceText() {
        return conditionPriceText;
    }

    public String getCouponId() {
        return couponId;
    }

    /**
     * Threshold amount as a long; nothing in this class compares it with an order total.
     */
    public long getConditionPrice() {
        return conditionPrice;
    }

    /**
     * setSelectedCoupon subtracts this from StoreCheckBean.orderTotal and later adds it back, so
     * it must use the same unit as that total.
     */
    public long getDiscountAmount() {
        return discountAmount;
    }

    public String getConditionText() {
        return conditionText;
    }

    public int getCouponType() {
        return couponType;
    }

    public String getCouponTypeName() {
        return couponTypeName;
    }

    /**
     * Validity bounds are raw strings, with no parsing or range check here.
     */
    public String getEffectiveTimeBegin() {
        return effectiveTimeBegin;
    }

    public String getEffectiveTimeEnd() {
        return effectiveTimeEnd;
    }

    public String getUnableCouponTypeMsg() {
        return unableCouponTypeMsg;
    }
}
