/*
 * Gson model for a seller's pending and accepted order counts and the order amount; each defaults
 * to 0 when the JSON omits it.
 */
package com.galvito.pilaipiwang.model.live

import com.google.gson.annotations.SerializedName

class SellerLiveOrderCountModel {
    /**
     * Getters renamed with an Of suffix so getOrderPending() and getOrderAccepted() can be
     * declared; orderAmount keeps its normal getter.
     */
    @SerializedName("orderPending")
    @get:JvmName("orderPendingOf")
    var orderPending: Int = 0
    fun getOrderPending(): Int = orderPending

    @SerializedName("orderAccepted")
    @get:JvmName("orderAcceptedOf")
    var orderAccepted: Int = 0
    fun getOrderAccepted(): Int = orderAccepted

    @SerializedName("orderAmount")
    var orderAmount: Int = 0
}
