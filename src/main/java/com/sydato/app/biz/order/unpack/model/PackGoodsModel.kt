/*
 * Goods entry for package splitting, filled by Gson; Serializable, so its fields, including the
 * spec list, go with it when it is serialized, and goodsSn is set after construction since it is
 * not a constructor parameter.
 */
package com.sydato.app.biz.order.unpack.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PackGoodsModel(

    /**商品id*/
    @SerializedName("goodsId")
    var goodsId: String?,
    /**商品名*/
    @SerializedName("goodsName")
    var goodsName: String?,
    /**商品图片*/
    @SerializedName("goodsImage")
    var goodsImage: String?,

    @SerializedName("specInfoList")
    var specInfoList: ArrayList<GoodsSpecModel>?

) : Serializable {
    /**商品sn*/
    @SerializedName("goodsSn")
    var goodsSn: String? = null
}
