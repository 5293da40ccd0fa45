/*
 * Gson model of one goods id's stock; saleableStock arrives as a string, and each field stays null
 * when its key is absent.
 */
package com.sydato.module.goods.details.model

import com.google.gson.annotations.SerializedName

class GoodsStockModel {
    @SerializedName("goodsId")
    var goodsId:String? = null

    @SerializedName("saleableStock")
    var saleableStock:String? = null

    @SerializedName("code")
    var code:String? = null

    @SerializedName("isWhite")
    var isWhite:Boolean? = null
}
