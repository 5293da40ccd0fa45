/*
 * Describes one store coupon as Gson reads it from JSON, with every field kept as a string,
 * including prices, amounts and times. Each field with alternates accepts a snake_case key plus
 * camelCase or other names, so payloads using either naming fill the same field. Two values have
 * two getter names each: the description through getDesc and getCouponNode, and the receive flag
 * through getIsCanReceive and getCouponIfShow. Setting either name changes what both of its
 * getters return.
 */
package com.galvito.pilaipiwang.model.store;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

//优惠券
public class StoreCoupon implements Serializable {

    /**
     * Gson writes each field under its value name and accepts the alternates only when reading; if
     * a payload holds more than one matching key, the one read last wins.
     */
    @SerializedName(value = "coupon_id", alternate = "couponId")
    private String couponId;
    @SerializedName(value = "store_id", alternate = "storeId")
    private String storeId;
    @SerializedName(value = "store_name", alternate = "storeName")
    private String storeName;
    @SerializedName(value = "start_time", alternate = "startTime")
    private String startTime;
    @SerializedName(value = "end_time", alternate = "endTime")
    private String end_time;
    @SerializedName(value = "coupon_sn", alternate = "couponSn")
    private String coupon_sn;
    @SerializedName(value = "condition_price", alternate = "conditionPrice")
    private String conditionPrice;
    @SerializedName(value = "discount_amount", alternate = "discountAmount")
    private String discountAmount;
    @SerializedName(value = "coupon_desc", alternate = {"desc", "coupon_node", "couponNode"})
    private String coupon_desc;
    @SerializedName(value = "effective_node", alternate = "effectiveNode")
    private String effectiveNode;
    /**
     * Accepts any of three keys, so a payload sending coupon_if_show and one sending isCanReceive
     * both fill this same field.
     */
    @SerializedName(value = "local_isCanReceive", alternate = {"isCanReceive", "coupon_if_show"})
    private String isCanReceive;
    /**
     * Has no annotation, so Gson uses the field name as the key; it stays false unless that key is
     * present or setNewUserCoupon is called.
     */
    private boolean isNewUserCoupon = false;

    @SerializedName("coupon_type")
    private String coupon_type;

    @SerializedName("descCart")
    private String descCart;

    @SerializedName("couponTag")
    private String couponTag;

    public String getIsCanReceive() {
        return isCanReceive;
    }

    public void setIsCanReceive(String isCanReceive) {
        this.isCanReceive = isCanReceive;
    }

    public String getDesc() {
        return coupon_desc;
    }

    public void setDesc(String desc) {
        this.coupon_desc = desc;
    }

    public String getDescCart() {
        return descCart;
    }

    public String getCoupon_type() {
        return coupon_type;
    }

    public void setCoupon_type(String coupon_type) {
        this.coupon_type = coupon_type;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        // Returns an empty string instead of null, so callers can display or concatenate it
        // directly.
        return storeName == null ? "" : storeName;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getCouponSn() {
        return coupon_sn;
    }

    public String getConditionPrice() {
        return conditionPrice;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public String getCouponNode() {
        return coupon_desc;
    }

    public String getEffectiveNode() {
        return effectiveNode;
    }

    public String getCouponIfShow() {
        return isCanReceive;
    }

    public void setCouponIfShow(String isCanReceive) {
        this.isCanReceive = isCanReceive;
    }

    public String getCouponTag() {
        return couponTag;
    }

    public void setCouponTag(String couponTag) {
        this.couponTag = couponTag;
    }

    public boolean isNewUserCoupon() {
        return isNewUserCoupon;
    }

    public void setNewUserCoupon(boolean newUserCoupon) {
        isNewUserCoupon = newUserCoupon;
    }
}
