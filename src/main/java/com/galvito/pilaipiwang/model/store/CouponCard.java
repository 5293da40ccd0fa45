/*
 * Holds one coupon as read from JSON, every field a string bound to its snake_case key: identity
 * and serial number, validity times, discount amount with its display text, the condition price,
 * the issuing store, and several note and reason texts. Nothing is parsed or checked here; each
 * getter returns the raw value, or null when the key was missing from the reply.
 */
package com.galvito.pilaipiwang.model.store;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable, so a card can be written out whole with Java serialization.
 */
public class CouponCard implements Serializable {

    @SerializedName("coupon_id")
    private String couponId;
    /**
     * Start and end times stay strings in whatever format the reply uses; compare them only after
     * parsing.
     */
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("end_time")
    private String endTime;
    @SerializedName("coupon_sn")
    private String couponSn;
    /**
     * discountAmount and discountAmountText are separate keys; neither is derived from the other,
     * so they can disagree.
     */
    @SerializedName("discount_amount")
    private String discountAmount;
    @SerializedName("discount_amount_text")
    private String discountAmountText;
    @SerializedName("condition_price")
    private String conditionPrice;
    @SerializedName("coupon_node")
    private String couponNode;
    @SerializedName("store_logo")
    private String storeLogo;
    @SerializedName("store_id")
    private String storeId;
    @SerializedName("effective_node")
    private String effectiveNode;
    @SerializedName("store_name")
    private String storeName;
    @SerializedName("coupon_type_second_reason")
    private String couponTypeSecondReason;
    @SerializedName("coupon_type_second_desc")
    private String couponTypeSecondDesc;


    public String getStoreLogo() {
        return storeLogo;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public String getDiscountAmountText() {
        return discountAmountText;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getCouponSn() {
        return couponSn;
    }

    public String getConditionPrice() {
        return conditionPrice;
    }

    public String getCouponNode() {
        return couponNode;
    }

    public String getEffectiveNode() {
        return effectiveNode;
    }

    public String getCouponTypeSecondReason() {
        return couponTypeSecondReason;
    }

    public String getCouponTypeSecondDesc() {
        return couponTypeSecondDesc;
    }
}
