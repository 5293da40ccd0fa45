/*
 * Holds one goods item in a live preview, as mapped from JSON by Gson, with its image, id, name
 * and pack, retail and discounted prices.
 */
package com.sydato.app.biz.store.module.storeDetail.model.live.preview

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class LiveGoodsModel : Serializable {

    @SerializedName("defaultImage")
    var defaultImage:String?=null

    @SerializedName("goodsId")
    var goodsId:String?=null

    @SerializedName("goodsName")
    var goodsName:String?=null

    /**
     * Prices are kept as strings as received, so any arithmetic needs parsing first, and null
     * means the key was absent.
     */
    @SerializedName("packPrice")
    var packPrice:String?=null

    @SerializedName("retailPrice")
    var retailPrice:String?=null

    @SerializedName("discountPackPrice")
    var discountPackPrice:String?=null

    @SerializedName("discountRetailPrice")
    var discountRetailPrice:String?=null

    @SerializedName("sortName")
    var sortName:String?=null
}
