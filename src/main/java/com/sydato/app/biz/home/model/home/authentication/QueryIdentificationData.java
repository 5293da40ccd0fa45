/*
 * Gson result of an identification query: a list of new-user coupons, a new-user flag, a
 * discount-coupon flag and a numeric status.
 */
package com.sydato.app.biz.home.model.home.authentication;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QueryIdentificationData {

    /**
     * Read and written through getCouponList and setCouponList, and null when the key is absent.
     */
    @SerializedName("newCouponList")
    private List<AuthenticationCouponData> newCouponList;
    /**
     * Public with no accessor. Missing keys leave the booleans false and status 0.
     */
    @SerializedName("isNewUser")
    public boolean isNewUser;
    @SerializedName("isGetDiscountCoupon")
    private boolean isGetDiscountCoupon;
    @SerializedName("status")
    private int status;

    public List<AuthenticationCouponData> getCouponList() {
        return newCouponList;
    }

    public void setCouponList(List<AuthenticationCouponData> couponList) {
        this.newCouponList = couponList;
    }

    public boolean isGetDiscountCoupon() {
        return isGetDiscountCoupon;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
