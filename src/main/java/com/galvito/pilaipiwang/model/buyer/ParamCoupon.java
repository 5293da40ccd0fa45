/*
 * Carries the three values of a coupon request (store id, discount type and coupon id) as public
 * fields. The constructor sets all three, and Gson serializes them under snake_case keys.
 */
package com.galvito.pilaipiwang.model.buyer;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ParamCoupon implements Serializable {

    @SerializedName("store_id")
    public String storeId;
    /**
     *     taken   领取优惠券
     *     用户不为空，领取店铺优惠券
     */
    @SerializedName("discount_type")
    public String discountType;
    /**
     *   优惠券id
     */
    @SerializedName("store_discount_id")
    public String storeDiscountId;

    public ParamCoupon(String storeId, String discountType, String storeDiscountId) {
        this.storeId = storeId;
        this.discountType = discountType;
        this.storeDiscountId = storeDiscountId;

    }
}
