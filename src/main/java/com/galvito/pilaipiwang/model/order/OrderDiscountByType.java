/*
 * Groups discount detail entries under one integer discount type, with the total amount kept as a
 * string; setters let callers build or change it.
 */
package com.galvito.pilaipiwang.model.order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderDiscountByType {
    @SerializedName("discountType")
    private int discountType;

    @SerializedName("discountDetail")
    private List<OrderDiscountDetail> discountDetail;

    @SerializedName("discountAllAmount")
    private String discountAllAmount;

    /**
     * Instance constants, not static, so reading them needs an object; 1 and 2 match
     * OrderCouponBean.TYPE_STORE_COUPON and TYPE_PLATFORM_COUPON, and 3 and 4 extend the set.
     */
    public final int DISCOUNT_TYPE_STORE_COUPON = 1;
    public final int DISCOUNT_TYPE_PLATFORM_COUPON = 2;
    public final int DISCOUNT_TYPE_ACTIVITY = 3;
    public final int DISCOUNT_TYPE_STORE_LEVEL = 4;

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public List<OrderDiscountDetail> getDiscountDetail() {
        return discountDetail;
    }

    public void setDiscountDetail(List<OrderDiscountDetail> discountDetail) {
        this.discountDetail = discountDetail;
    }

    public String getDiscountAllAmount() {
        return discountAllAmount;
    }

    public void setDiscountAllAmount(String discountAllAmount) {
        this.discountAllAmount = discountAllAmount;
    }
}
