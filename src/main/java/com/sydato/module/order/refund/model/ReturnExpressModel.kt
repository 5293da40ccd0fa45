package com.sydato.module.order.refund.model

import com.google.gson.annotations.SerializedName

/**
 * description: 快递信息
 * 字段名	字段类型	字段说明
 * deliveryStatusInfo	String    快递信息
 * invoiceCode	String	物流单号
 * invoiceProof	String	物流凭证
 * logisticCode	String	物流公司编码
 * traceList	Array	物流详情与轨迹列表
 */
class ReturnExpressModel {

    /**
     * Every field is nullable, and absent keys stay null, so each one is checked on use.
     */
    @SerializedName("deliveryStatusInfo")
    val deliveryStatusInfo: String? = null

    @SerializedName("invoiceCode")
    val invoiceCode: String? = null

    @SerializedName("invoiceProof")
    val invoiceProof: String? = null

    @SerializedName("logisticCode")
    val logisticCode: String? = null

    @SerializedName("traceList")
    val traceList: List<ReturnExpressTraceModel>? = null

    /**
     * Trace fields, time included, stay unparsed strings.
     */
    class ReturnExpressTraceModel {
        @SerializedName("state")
        val state: String? = null

        @SerializedName("stateName")
        val stateName: String? = null

        @SerializedName("status")
        val status: String? = null

        @SerializedName("time")
        val time: String? = null
    }
}
