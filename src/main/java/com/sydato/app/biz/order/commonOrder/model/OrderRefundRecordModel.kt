/*
 * Holds one refund record read by Gson, with each property mapped from the JSON key given in
 * SerializedName. Every field is nullable and starts as null, so keys missing from the response
 * stay null. Goods arrive as a nested list of GoodsList, and each of those holds its own list of
 * SpecList entries.
 */
package com.sydato.app.biz.order.commonOrder.model

import com.google.gson.annotations.SerializedName

class OrderRefundRecordModel {
    @SerializedName("orderId")
    var orderId: String? = null

    @SerializedName("id")
    var id: String? = null

    @SerializedName("storeId")
    var storeId: String? = null

    @SerializedName("storeName")
    var storeName: String? = null

    @SerializedName("buyerId")
    var buyerId: String? = null

    @SerializedName("buyerName")
    var buyerName: String? = null

    @SerializedName("returnType")
    var returnType: Int? = null

    /**
     * Money values are kept as strings here and in the other amount fields, so they must be parsed
     * before any arithmetic.
     */
    @SerializedName("returnAmount")
    var returnAmount: String? = null

    @SerializedName("returnGoodsAmount")
    var returnGoodsAmount: String? = null

    @SerializedName("returnShippingFee")
    var returnShippingFee: String? = null

    @SerializedName("actualReturnGoodsAmount")
    var actualReturnGoodsAmount: String? = null

    @SerializedName("actualReturnShippingFee")
    var actualReturnShippingFee: String? = null

    @SerializedName("status")
    var status: Int? = null

    @SerializedName("statusCN")
    var statusCN: String? = null

    /**
     * The nesting runs from record to goodsList to specList, and either list may be null rather
     * than empty.
     */
    @SerializedName("goodsList")
    var goodsList: ArrayList<GoodsList>? = null

    class SpecList {
        @SerializedName("specId")
        var specId: String? = null

        @SerializedName("quantity")
        var quantity: Int? = null

        @SerializedName("specName")
        var specName: String? = null
    }

    class GoodsList {
        @SerializedName("goodsSn")
        var goodsSn: String? = null

        @SerializedName("goodsId")
        var goodsId: String? = null

        @SerializedName("goodsName")
        var goodsName: String? = null

        @SerializedName("goodsImage")
        var goodsImage: String? = null

        @SerializedName("specList")
        var specList: ArrayList<SpecList>? = null
    }
}
