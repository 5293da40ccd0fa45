/*
 * A Gson-mapped, Serializable model of a store in a usable-coupon listing, holding the store's
 * identity, rank, tags and live status plus a nested list of its goods.
 */
package com.sydato.module.activities.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UsableCouponStoreModel : Serializable {
    @SerializedName("goodsList")
    var goodsList: List<GoodsItem>? = null

    @SerializedName("rankType")
    var rankType: Int? = null

    @SerializedName("rankTypeTxt")
    var rankTypeTxt: String? = null

    @SerializedName("storeId")
    var storeId: String? = null

    @SerializedName("storeLogo")
    var storeLogo: String? = null

    @SerializedName("storeName")
    var storeName: String? = null

    @SerializedName("tagList")
    var tagList: List<String>? = null

    /**
     * Unlike the other fields this starts at 0 rather than null, so it stays 0 when the JSON has
     * no "liveStatus" key.
     */
    @SerializedName("liveStatus")
    var liveStatus: Int? = 0



    /**
     * One goods entry of the store; prices and sales arrive as strings, and each flag is a
     * nullable Boolean, so an absent key reads as null rather than false.
     */
    class GoodsItem : Serializable{
        @SerializedName("defaultImage")
        var defaultImage: String? = null

        @SerializedName("description")
        var description: String? = null

        @SerializedName("goodsId")
        var goodsId: String? = null

        @SerializedName("hasExplainVideo")
        var hasExplainVideo: Boolean? = null

        @SerializedName("hotSales")
        var hotSales: Boolean? = null

        @SerializedName("packPrice")
        var packPrice: String? = null

        @SerializedName("retailPrice")
        var retailPrice: String? = null

        @SerializedName("sales")
        var sales: String? = null

        @SerializedName("storeRecommend")
        var storeRecommend: Boolean? = null
    }
}
