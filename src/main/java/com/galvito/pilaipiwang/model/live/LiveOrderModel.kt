/*
 * Describes one live-room order as Gson reads it: the order total, id, pay amount and timeout,
 * plus a nested list of goods. Each goods entry carries its own list of specs. The nesting mirrors
 * the JSON: LiveOrderModel holds orderGoodsList of GoodsItem, and each GoodsItem holds
 * orderSpecList of SpecItem.
 */
package com.galvito.pilaipiwang.model.live

import com.google.gson.annotations.SerializedName

class LiveOrderModel {

    @SerializedName("total")
    var total: String? = null

    @SerializedName("id")
    var id: String? = null

    @SerializedName("payAmount")
    var payAmount: Long? = null

    @SerializedName("timeout")
    var timeout: Long? = null

    /**
     * Has no SerializedName, so Gson maps it by its field name; it stays 0 unless the JSON or a
     * caller sets it.
     */
    var initTimeStamp: Long = 0

    @SerializedName("orderGoodsList")
    var orderGoodsList: List<GoodsItem>? = null

    class GoodsItem {
        @SerializedName("goodsId")
        var goodsId: String? = null

        @SerializedName("goodsPrice")
        var goodsPrice: Long? = null

        @SerializedName("goodsSn")
        var goodsSn: String? = null

        @SerializedName("goodsName")
        var goodsName: String? = null

        @SerializedName("goodsImage")
        var goodsImage: String? = null

        @SerializedName("orderSpecList")
        var orderSpecList: List<SpecItem>? = null
    }

    class SpecItem {
        @SerializedName("specId")
        var specId: String? = null

        /**
         * Quantity is read as a string, unlike the Long prices above.
         */
        @SerializedName("quantity")
        var quantity: String? = null

        @SerializedName("specName")
        var specName: String? = null
    }

}
