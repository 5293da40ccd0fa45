/*
 * Gson-mapped, serializable record of one goods line inside a selectable order. The quantity is
 * held as a String and the price as a Long. Every field is nullable and stays null when the JSON
 * leaves it out.
 */
package com.sydato.app.biz.supplier.module.purchase.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ChoseGoodsModel : Serializable {
    @SerializedName("allQuantity")
    var allQuantity: String? = null

    @SerializedName("goodsId")
    var goodsId: String? = null

    @SerializedName("goodsImage")
    var goodsImage: String? = null

    @SerializedName("goodsName")
    var goodsName: String? = null

    @SerializedName("goodsSn")
    var goodsSn: String? = null

    @SerializedName("price")
    var price: Long? = null

    @SerializedName("specInfo")
    var specInfo: String? = null

}
