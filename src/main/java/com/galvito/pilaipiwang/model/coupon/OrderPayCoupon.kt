/*
 * Carries a single store's coupon for order payment, with the raw amount and a separate text meant
 * for display.
 */
package com.galvito.pilaipiwang.model.coupon

import com.google.gson.annotations.SerializedName

class OrderPayCoupon {

    @SerializedName("storeName")
    var storeName: String ? = null //优惠券所属店铺

    @SerializedName("couponAmount")
    var couponAmount: String ? = null //优惠券金额

    //对外展示用 包含"元"
    @SerializedName("couponAmountText")
    var couponAmountText: String ? = null //优惠券金额
}
