/*
 * Holds a new-user coupon parsed by Gson. Two fields are public and read directly, while the
 * getters swap missing strings for defaults that are safe to display.
 */
package com.galvito.pilaipiwang.model.user.newuser;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 *新人礼优惠券
 */
public class NewUserCouponsBean {

    @SerializedName("isCouponUsed")
    public boolean isCouponUsed;

    /**
     * This is a boxed Long, so it stays null when the server leaves out the end time.
     */
    @SerializedName("endTime")
    public Long endTime;

    @SerializedName("discountPrice")
    private String discountPrice;

    @SerializedName("needToSendNewCoupon")
    private String needToSendNewCoupon;

    @SerializedName("condition")
    private String condition;

    public String getDiscountPrice() {
        // A missing or empty discount becomes "0" rather than "", so the amount stays numeric
        // text.
        if(TextUtils.isEmpty(discountPrice)){
            return "0";
        }
        return discountPrice;
    }

    public String getCondition() {
        if(TextUtils.isEmpty(condition)){
            return "";
        }
        return condition;
    }
}
