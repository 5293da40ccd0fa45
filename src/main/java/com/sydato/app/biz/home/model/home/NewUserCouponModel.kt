/*
 * Coupon data read by Gson, with amounts and times kept as strings. The id property accepts the
 * keys mCouponId, id or couponId, and isReceive accepts mIsReceive, isReceive or status. When
 * written back out, only the names mCouponId and mIsReceive are used.
 */
package com.sydato.app.biz.home.model.home

import com.google.gson.annotations.SerializedName

class NewUserCouponModel {

    @SerializedName("conditionalAmount")
    var conditionalAmount: String? = null

    @SerializedName("discountAmount")
    var discountAmount: String? = null

    /** 优惠卷id */
    @SerializedName(value = "mCouponId", alternate = ["id", "couponId"])
    var id: String? = null

    /** 优惠卷发放状态 */
    @SerializedName(value = "mIsReceive", alternate = ["isReceive", "status"])
    var isReceive: Int? = null

    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("storeId")
    var storeId: String? = null

    @SerializedName("storeName")
    var storeName: String? = null

    @SerializedName("useEndTime")
    var useEndTime: String? = null

    @SerializedName("useStartTime")
    var useStartTime: String? = null
}
