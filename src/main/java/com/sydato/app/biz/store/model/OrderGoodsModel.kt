/*
 * Gson model of one goods item in an order, holding its id, image and name plus a list of
 * per-specification lines with their total price, quantity, id and description text.
 */
package com.sydato.app.biz.store.model

import com.google.gson.annotations.SerializedName

/**
 * Describe:订单商品数据
 */
class OrderGoodsModel {

    @SerializedName("goodsId")
    var goodsId: String? = null

    @SerializedName("goodsImage")
    var goodsImage: String? = null

    @SerializedName("goodsName")
    var goodsName: String? = null

    @SerializedName("specs")
    var specs: ArrayList<Specs>? = null

    class Specs {

        @SerializedName("goodsSpecTotalPrice")
        var goodsSpecTotalPrice: String? = null

        @SerializedName("quantity")
        var quantity: Int? = null

        @SerializedName("specId")
        var specId: String? = null

        @SerializedName("specification")
        var specification: String? = null

        /**
         * Has no SerializedName, so Gson matches it by the field name itself.
         */
        var specsAmount: Double? = null

    }
}
