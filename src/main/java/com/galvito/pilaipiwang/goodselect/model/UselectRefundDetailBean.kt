/*
 * Holds one after-sales refund record parsed by Gson, with @SerializedName tying each JSON key to
 * a property. The scalar fields come in through the primary constructor. The proof image URLs and
 * the refunded goods are body properties whose JSON keys differ from their Kotlin names. Times
 * such as addTime and overtime are Long values here, while the replacement bean keeps its times as
 * Strings.
 */
package com.galvito.pilaipiwang.goodselect.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor that Gson can
 * call, which leaves these defaults in place for keys absent from the JSON; an explicit JSON null
 * still overwrites them, which the nullable types allow.
 */
class UselectRefundDetailBean(
        @SerializedName("refundId")
        var refundId: String? = "",
        @SerializedName("orderId")
        var orderId: String? = "",
        @SerializedName("arbitrationId")
        var arbitrationId: String? = "",
        @SerializedName("flowStatus")
        var flowStatus: String? = "",
        @SerializedName("flowStatusName")
        var flowStatusName: String? = "",
        @SerializedName("addTime")
        var addTime: Long? = 0L,
        @SerializedName("orderAddTime")
        var orderAddTime: Long? = 0L,
        @SerializedName("mchAgreeTime")
        var mchAgreeTime: Long? = 0L,
        @SerializedName("mchDisagreeTime")
        var mchDisagreeTime: Long? = 0L,
        @SerializedName("returnGoodsType")
        var returnGoodsType: Int? = 0,
        @SerializedName("userName")
        var userName: String? = "",
        @SerializedName("mchName")
        var mchName: String? = "",
        @SerializedName("refundNo")
        var refundNo: String? = "",
        @SerializedName("refundType")
        var refundType: String? = "",
        @SerializedName("refundFee")
        var refundFee: String? = "",
        @SerializedName("refundReasonTypeContent")
        var refundReasonTypeContent: String? = "",
        @SerializedName("proofType")
        var proofType: String? = "",
        @SerializedName("proofReason")
        var proofReason: String? = "",
        @SerializedName("overtime")
        var overtime: Long? = 0L,
        @SerializedName("flowStatusRemarks")
        var flowStatusRemarks: String? = "",
        @SerializedName("expressName")
        var expressName: String? = "",
        @SerializedName("expressCode")
        var expressCode: String? = "",
        @SerializedName("expressSn")
        var expressSn: String? = "",
        @SerializedName("uDesk")
        var uDesk: String? = "",
        @SerializedName("contactTel")
        var contactTel: String? = ""
) {
    // Filled from the proofImages key and stays an empty list when that key is missing.
    @SerializedName("proofImages")
    var imagesArray: ArrayList<String> = arrayListOf()

    // Filled from the refundGoods key rather than a key matching its own name.
    @SerializedName("refundGoods")
    var goodsImagesArray: ArrayList<UselectGoodsImagesBean> = arrayListOf()
}
