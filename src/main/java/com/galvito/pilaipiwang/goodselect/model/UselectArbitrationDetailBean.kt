/*
 * Describes one arbitration case, covering order, refund, starting user, company, amount, time and
 * proofs; Gson fills it, and Java serialization can pass it along.
 */
package com.galvito.pilaipiwang.goodselect.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 描述   ${仲裁详情bean}$
 */
class UselectArbitrationDetailBean : Serializable {

    /**
     * Delegates with empty strings and addTime 0, so fields absent from the JSON keep these values
     * rather than null.
     */
    constructor() : this("", "", "", "", "", 0L, "", "")

    /**
     * 订单id
     */
    @SerializedName("orderNo")
    var orderNo: String? = ""

    /**
     * 用户类型
     */
    @SerializedName("startUserType")
    var startUserType: String? = ""

    /**
     * 用户名称
     */
    @SerializedName("userName")
    var userName: String? = ""

    /**
     * 仲裁单id
     */
    @SerializedName("arbitrationId")
    var arbitrationId: String? = ""

    /**
     * 退款单id
     */
    @SerializedName("refundId")
    var refundId: String? = ""

    /**
     * Neither constructor sets this list; it starts empty and changes only from JSON or by direct
     * assignment. Java-serializing this bean also serializes each list element.
     */
    @SerializedName("proofList")
    var proofList: ArrayList<UselectProofListBean> = ArrayList()

    @SerializedName("addTime")
    var addTime: Long? = 0

    /**
     * 公司名称
     */
    @SerializedName("mchName")
    var mchName: String? = ""

    /**
     * 退款金额
     */
    @SerializedName("refundFee")
    var refundFee: String? = ""

    constructor(
        orderNo: String?,
        startUserType: String?,
        userName: String?,
        arbitrationId: String?,
        refundId: String?,
        addTime: Long?,
        mchName: String?,
        refundFee: String?
    ) {
        this.orderNo = orderNo
        this.startUserType = startUserType
        this.userName = userName
        this.arbitrationId = arbitrationId
        this.refundId = refundId
        this.addTime = addTime
        this.mchName = mchName
        this.refundFee = refundFee
    }
}
