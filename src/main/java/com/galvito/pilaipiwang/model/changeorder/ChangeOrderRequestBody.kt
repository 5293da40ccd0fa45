/*
 * Builds a Gson-serialized request body that names an order and the goods to change in it. Callers
 * set orderId, then call addGoods once per item. Each call appends a GoodsItem, and the list only
 * exists after the first accepted call.
 */
package com.galvito.pilaipiwang.model.changeorder

import com.google.gson.annotations.SerializedName
import com.sydato.app.lib.request.core.PPJsonBody

class ChangeOrderRequestBody : PPJsonBody() {

    @SerializedName("orderId")
    var orderId: String? = null

    @SerializedName("goodsList")
    private var goodsList: ArrayList<GoodsItem>? = null

    /**
     * A null goodsId skips the item silently, while a null goodsSn or specList is stored as given.
     */
    fun addGoods(goodsId: String?, goodsSn: String?, specList: List<ChangeSpecItem>?) {

        if (goodsId != null) {
            if (goodsList == null) goodsList = ArrayList()
            goodsList!!.add(GoodsItem().also {
                it.goodsId = goodsId
                it.goodsSn = goodsSn
                it.specList = specList
            })
        }
    }

    private class GoodsItem {
        @SerializedName("goodsId")
        var goodsId: String? = null

        @SerializedName("goodsSn")
        var goodsSn: String? = null

        @SerializedName("specList")
        var specList: List<ChangeSpecItem>? = null
    }

    class ChangeSpecItem {
        @SerializedName("specId")
        var specId: String? = null

        @SerializedName("quantity")
        var quantity: String? = null
    }
}
