/*
 * Gson model for a seller's goods count and shown-goods count, both nullable Ints.
 */
package com.galvito.pilaipiwang.model.live

import com.google.gson.annotations.SerializedName

class SellerLiveGoodsCountModel {
    /**
     * Getter renamed to goodsCountOf so getGoodsCount() below can be declared without a clash.
     */
    @SerializedName("goodsCount")
    @get:JvmName("goodsCountOf")
    var goodsCount: Int? = null
    fun getGoodsCount(): Int? = goodsCount

    @SerializedName("goodsShowCount")
    var goodsShowCount: Int? = null
}
