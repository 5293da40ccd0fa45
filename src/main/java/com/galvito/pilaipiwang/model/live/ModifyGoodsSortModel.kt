/*
 * Gson model for swapping the sort positions of two goods, the current goods and the one it
 * exchanges with, plus a sortConflict flag.
 */
package com.galvito.pilaipiwang.model.live

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ModifyGoodsSortModel : Serializable {
    /**
     * Gson reads either key form, for example cur_goods_id fills curGoodsId; writing uses the
     * camelCase value.
     */
    @SerializedName(value = "curGoodsId", alternate = ["cur_goods_id"])
    var curGoodsId: String? = null

    @SerializedName(value = "curGoodsSort", alternate = ["cur_goods_sort"])
    var curGoodsSort: String? = null

    @SerializedName(value = "exchangeGoodsId", alternate = ["exchange_goods_id"])
    var exchangeGoodsId: String? = null

    @SerializedName(value = "exchangeGoodsSort", alternate = ["exchange_goods_sort"])
    var exchangeGoodsSort: String? = null

    @SerializedName("sortConflict")
    var sortConflict: Boolean? = null
}
