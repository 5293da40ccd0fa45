/*
 * Gson model for one coupon. Most values, even amounts and quantities, arrive as nullable strings,
 * so any arithmetic needs parsing by the caller. Because exclusiveType is a primitive, Gson skips
 * a JSON null for it and the field keeps 1.
 */
package com.sydato.model.common

import com.google.gson.annotations.SerializedName

class CmdCoupon {
    @SerializedName("conditionAmount")
    var conditionAmount: String?= null

    @SerializedName("conditionString")
    var conditionString: String?= null

    @SerializedName("couponId")
    var couponId: String?= null

    @SerializedName("couponName")
    var couponName: String?= null

    /**
     * Both status ints here and receiveStatus default to 0 when the key is absent.
     */
    @SerializedName("couponStatus")
    var couponStatus: Int = 0

    @SerializedName("couponTypeDesc")
    var couponTypeDesc: String?= null

    @SerializedName("couponTypeString")
    var couponTypeString: String?= null

    @SerializedName("discountAmount")
    var discountAmount: String?= null

    @SerializedName("receiveLimit")
    var receiveLimit: String?= null

    @SerializedName("receiveQuantity")
    var receiveQuantity: String?= null

    @SerializedName("receiveStatus")
    var receiveStatus: Int = 0

    @SerializedName("storeIdList")
    var storeIdList: String?= null

    @SerializedName("tokenId")
    var tokenId: String?= null

    @SerializedName("useEffectiveTime")
    var useEffectiveTime: String?= null

    @SerializedName("useQuantity")
    var useQuantity: String?= null

    //排他类型，默认为 1
    @SerializedName("exclusiveType")
    var exclusiveType: Int = 1
}
