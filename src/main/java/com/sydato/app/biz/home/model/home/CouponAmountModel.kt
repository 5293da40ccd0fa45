/*
 * Gson model of a coupon summary: a total amount string, a flag for whether every coupon was
 * received, and per-coupon ids.
 */
package com.sydato.app.biz.home.model.home

import com.google.gson.annotations.SerializedName

class CouponAmountModel {

    @SerializedName("couponList")
    var couponList: List<CouponData>? = null

    @SerializedName("hasReceiveAllCoupon")
    var hasReceiveAllCoupon: Boolean? = null

    @SerializedName("totalAmount")
    var totalAmount: String? = null

    class CouponData {
        /**
         * The JSON key id maps to the field couponId.
         */
        @SerializedName("id")
        var couponId: String? = null

        @SerializedName("storeId")
        var storeId: String? = null


    }
}
