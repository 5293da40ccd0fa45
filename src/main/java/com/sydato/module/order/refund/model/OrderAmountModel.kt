/*
 * Gson model of an order's original and current goods, shipping and pay amounts, all kept as
 * nullable strings.
 */
package com.sydato.module.order.refund.model

import com.google.gson.annotations.SerializedName

class OrderAmountModel {

    /**
     * Renaming the generated JVM getter avoids a platform declaration clash with the explicit
     * getCurGoodsAmount() function declared below.
     */
    @SerializedName("curGoodsAmount")
    @get:JvmName("curGoodsAmountOf")
    val curGoodsAmount: String? = null
    fun getCurGoodsAmount(): String? = curGoodsAmount

    @SerializedName("curPayAmount")
    val curPayAmount: String? = null

    @SerializedName("curShippingAmount")
    val curShippingAmount: String? = null

    @SerializedName("orderId")
    val orderId: String? = null

    @SerializedName("oriGoodsAmount")
    val oriGoodsAmount: String? = null

    @SerializedName("oriPayAmount")
    val oriPayAmount: String? = null

    @SerializedName("oriShippingAmount")
    val oriShippingAmount: String? = null
}
