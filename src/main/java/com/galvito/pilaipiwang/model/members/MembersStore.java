/*
 * Describes one store coupon as Gson reads it from JSON, with all values kept as strings. Each
 * text getter replaces a null or empty value with "0" and writes that back into the field, so
 * after the first read the object itself holds "0". IsState and IsReceive turn the state and
 * receive codes into booleans, and the two setters let callers change those codes in place.
 */
package com.galvito.pilaipiwang.model.members;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MembersStore implements Serializable {

    @SerializedName("coupon_id")
    private String couponId;

    @SerializedName("store_logo")
    private String storeLogo;

    @SerializedName("end_time")
    private String endTime;

    @SerializedName("store_id")
    private String storeId;

    @SerializedName("condition_price")
    private String conditionPrice;

    @SerializedName("is_receive")
    private String isReceive;

    @SerializedName("discount_amount")
    private String discountAmount;

    @SerializedName("state")
    private String state;

    @SerializedName("store_name")
    private String storeName;

    /**
     * state and isReceive are the only fields with setters, so IsState and IsReceive are the only
     * results a caller can change after parsing.
     */
    public void setState(String state) {
        this.state = state;
    }

    public void setIsReceive(String isReceive) {
        this.isReceive = isReceive;
    }

    public String getStoreLogo() {
        // Unlike the other model getters, the "0" fallback is saved in the field, so later reads
        // return it without the check firing again.
        if (TextUtils.isEmpty(storeLogo))
            storeLogo = "0";
        return storeLogo;
    }

    public String getStoreName() {
        if (TextUtils.isEmpty(storeName))
            storeName = "0";
        return storeName;
    }

    public String getStoreId() {
        if (TextUtils.isEmpty(storeId))
            storeId = "0";
        return storeId;
    }

    public String getDiscountAmount() {
        if (TextUtils.isEmpty(discountAmount))
            discountAmount = "0";
        return discountAmount;
    }

    public String getConditionPrice() {
        if (TextUtils.isEmpty(conditionPrice))
            conditionPrice = "0";
        return conditionPrice;
    }

    public String getEndTime() {
        if (TextUtils.isEmpty(endTime))
            endTime = "0";
        return endTime;
    }

    /**
     * True for any non-empty state except "4"; e.g. "1" or "2" give true, while null, "" and "4"
     * give false.
     */
    public boolean IsState() {
        if (TextUtils.isEmpty(state))
            return false;
        if (state.equals("4"))
            return false;
        return true;
    }

    /**
     * True for any non-empty value other than "0"; e.g. "1" gives true, while null, "" and "0"
     * give false.
     */
    public boolean IsReceive() {
        if (TextUtils.isEmpty(isReceive))
            return false;
        if (isReceive.equals("0"))
            return false;
        return true;
    }

    public String getCouponId() {
        if (TextUtils.isEmpty(couponId))
            couponId = "0";
        return couponId;
    }
}
