/*
 * Describes one coupon parsed by Gson and is Serializable for Java serialization. Amounts, prices
 * and type codes are Strings and times are Longs, all nullable, so absent keys leave null.
 */
package com.sydato.app.biz.store.module.storeDetail.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class StoreCouponModel : Serializable {

    @SerializedName(value = "conditionPrice")
    var conditionPrice: String? = null

    @SerializedName(value = "couponId")
    var couponId: String? = null

    @SerializedName(value = "couponSn")
    var couponSn: String? = null

    @SerializedName(value = "couponType")
    var couponType: String? = null

    @SerializedName(value = "couponTypeReason")
    var couponTypeReason: String? = null

    @SerializedName(value = "couponTypeSecondDesc")
    var couponTypeSecondDesc: String? = null

    @SerializedName(value = "couponTypeSecondReason")
    var couponTypeSecondReason: String? = null

    @SerializedName(value = "desc")
    var desc: String? = null

    /**
     * 优惠券金额
     */
    @SerializedName(value = "discountAmount")
    var discountAmount: String? = null

    /**
     * 优惠券金额文案
     */
    @SerializedName(value = "discountAmountText")
    var discountAmountText: String? = null

    /**
     * Stored exactly as parsed, with no unit conversion.
     */
    @SerializedName(value = "endTime")
    var endTime: Long? = null

    /**
     * Null when the key is missing, which is distinct from false.
     */
    @SerializedName(value = "isReceive")
    var isReceive: Boolean? = null

    @SerializedName(value = "startTime")
    var startTime: Long? = null

    @SerializedName(value = "storeId")
    var storeId: String? = null

    @SerializedName(value = "storeName")
    var storeName: String? = null

    /**
     * These values are Strings, so checks against couponType must compare strings: "1", not the
     * number 1.
     */
    companion object {
        const val TYPE_NEW_USER_COUPON = "5"
        const val TYPE_STORE_COUPON = "1"
    }

}
