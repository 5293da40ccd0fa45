/*
 * Gson-mapped, Serializable record of replenishment arrivals: purchase totals and a creation time,
 * plus a nested list of per-goods arrival entries.
 */
package com.sydato.app.biz.supplier.module.arrival.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * @Description 补货到货记录 model
 **/
class ArrivalRecordDetailModel : Serializable {
    @SerializedName("arrivalList")
    var arrivalList: List<ArrivalRecordItem>? = null

    /**
     * These outer fields default to 0 when their key is absent from the JSON, but an explicit JSON
     * null still sets them to null.
     */
    @SerializedName("purchaseCount")
    var purchaseCount: Int? = 0

    @SerializedName("purchaseArrivalCount")
    var purchaseArrivalCount: Int? = 0

    @SerializedName("createTime")
    var createTime: Long? = 0

    /**
     * Each item is Serializable too, so the whole model, list included, can be serialized; every
     * item field defaults to null.
     */
    class ArrivalRecordItem : Serializable {
        @SerializedName("createTime")
        var createTime: Long? = null

        @SerializedName("goodsImage")
        var goodsImage: String? = null

        @SerializedName("goodsName")
        var goodsName: String? = null

        @SerializedName("operatorName")
        var operatorName: String? = null

        @SerializedName("quantity")
        var quantity: Int? = null

        @SerializedName("specInfo")
        var specInfo: String? = null
    }
}
