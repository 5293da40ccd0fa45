/*
 * Gson model of one package in an order: its ship status, express and invoice details, the goods
 * it holds and the action buttons offered for it.
 */
package com.sydato.app.biz.order.unpack.model

import com.google.gson.annotations.SerializedName

class OrderPackModel {

    /**
     * OrderManager.getPackageShipStatus and getPackageShipStatusColor read this code and recognise
     * only "10", "20" and "30".
     */
    @SerializedName("shipStatus")
    var shipStatus: String? = null//状态（-1:全部10： 已取消 20：已买单/待发货 30：已发货） 无拆分默认已买单
    @SerializedName("expressCode")
    var expressCode: String? = null
    @SerializedName("expressName")
    var expressName: String? = null
    @SerializedName("invoiceId")
    var invoiceId: String? = null
    @SerializedName("invoiceNo")
    var invoiceNo: String? = null
    @SerializedName("invoiceProof")
    var invoiceProof: String? = null
    @SerializedName("packageId")
    var packageId: String? = null
    @SerializedName("orderId")
    var orderId: String? = null
    @SerializedName("goodsInfoList")
    var goodsInfoList: ArrayList<PackGoodsModel>? = null
    @SerializedName("buttonInfoList")
    var buttonInfoList: ArrayList<PackButtonModel>? = null

}
