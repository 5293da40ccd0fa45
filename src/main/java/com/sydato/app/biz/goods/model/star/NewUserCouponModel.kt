/*
 * Gson-mapped coupon record that keeps its amounts, condition text, store and validity fields as
 * strings, plus a numeric receive flag with accessor methods.
 */
package com.sydato.app.biz.goods.model.star

import com.google.gson.annotations.SerializedName

class NewUserCouponModel {
    @SerializedName("conditionalAmount")
    var conditionalAmount: String? = null

    @SerializedName("useConditionText")
    var useConditionText: String? = null

    @SerializedName("discountAmount")
    var discountAmount: String? = null

    @SerializedName("discountAmountText")
    var discountAmountText: String? = null

    /**
     * Gson fills this from mCouponId, id or couponId, so responses that use any of these keys land
     * in the same field.
     */
    @SerializedName(value = "mCouponId", alternate = ["id", "couponId"])
    var id: String? = null

    /**
     * Read from mIsReceive, isReceive or status. A missing key leaves null, not 0.
     */
    @SerializedName(value = "mIsReceive", alternate = ["isReceive", "status"])
    var mIsReceive: Int? = null

    fun isReceive(): Int? = mIsReceive

    fun setReceive(receive: Int?) {
        mIsReceive = receive
    }

    @SerializedName("storeId")
    var storeId: String? = null

    @SerializedName("storeName")
    var storeName: String? = null

    @SerializedName("useEndTime")
    var useEndTime: String? = null

    @SerializedName("useStartTime")
    var useStartTime: String? = null

    @SerializedName("msg")
    var msg: String? = null

}
