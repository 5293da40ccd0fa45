/*
 * Holds one exchange request parsed by Gson, with @SerializedName mapping JSON keys onto
 * properties. Every scalar field is a nullable String defaulting to empty, including the times
 * orderAddTime and addTime. The proof image URLs are the only field declared outside the
 * constructor. Unlike the refund detail bean, it has no goods list.
 */
package com.galvito.pilaipiwang.goodselect.model

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin emits a no-argument constructor, so any field
 * missing from the JSON keeps its empty-string default.
 */
class UselectReplacementDetailBean(
        @SerializedName("orderId")
        var orderId: String? = "",
        @SerializedName("orderAddTime")
        var orderAddTime: String? = "",//下单时间
        @SerializedName("replacementId")
        var replacementId: String? = "",
        @SerializedName("replacementNo")
        var replacementNo: String? = "",//申请单号
        @SerializedName("userId")
        var userId: String? = "",
        @SerializedName("userName")
        var userName: String? = "",
        @SerializedName("mchName")
        var mchName: String? = "",
        @SerializedName("flowStatus")
        var flowStatus: String? = "",
        @SerializedName("flowStatusName")
        var flowStatusName: String? = "",
        @SerializedName("mchMsg")
        var mchMsg: String? = "",//商家同意或拒绝备注
        @SerializedName("expressCode")
        var expressCode: String? = "",
        @SerializedName("expressName")
        var expressName: String? = "",
        @SerializedName("expressSn")
        var expressSn: String? = "",//物流单号
        @SerializedName("flowStatusRemarks")
        var flowStatusRemarks: String? = "",
        @SerializedName("reason")
        var reason: String? = "",
        @SerializedName("replacementTypeStr")
        var replacementTypeStr: String? = "",
        @SerializedName("replacementReasonStr")
        var replacementReasonStr: String? = "",//换货原因字符串
        @SerializedName("addTime")
        var addTime: String? = "",//申请时间
        @SerializedName("tipsMsg")
        var tipsMsg: String? = "",
        @SerializedName("contactTel")
        var contactTel: String? = "",
        @SerializedName("uDesk")
        var uDesk: String? = ""
) {
    // Filled from the proofImages key and stays empty when that key is absent.
    @SerializedName("proofImages")
    var imagesArray: ArrayList<String> = arrayListOf()
}
