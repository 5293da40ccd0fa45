/*
 * Serializable Gson model for one goods recommended in a live room; all fields, prices and sort
 * included, are nullable strings.
 */
package com.galvito.pilaipiwang.model.live

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class LiveRecommendGoodsModel: Serializable {
    @SerializedName("defaultImage")
    var defaultImage: String? = null

    /**
     * The generated getter is renamed to goodsIdOf so the hand-written getGoodsId() below can be
     * declared without a JVM signature clash; both return the same field.
     */
    @SerializedName("goodsId")
    @get:JvmName("goodsIdOf")
    var goodsId: String? = null
    fun getGoodsId(): String? = goodsId

    @SerializedName("goodsName")
    var goodsName: String? = null

    @SerializedName("packPrice")
    var packPrice: String? = null

    @SerializedName("retailPrice")
    var retailPrice: String? = null

    @SerializedName("sort")
    var sort: String? = null

    @SerializedName("sortName")
    var sortName: String? = null
}
