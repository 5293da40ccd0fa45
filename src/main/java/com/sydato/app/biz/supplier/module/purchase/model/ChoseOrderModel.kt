/*
 * Gson-mapped, serializable page of orders to choose from. It carries an end flag and a
 * nextOrderId next to the list. Each OrderItemModel holds its goods as ChoseGoodsModel entries.
 */
package com.sydato.app.biz.supplier.module.purchase.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ChoseOrderModel : Serializable {
    @SerializedName("end")
    var end: Boolean? = null

    @SerializedName("nextOrderId")
    var nextOrderId: String? = null

    @SerializedName("orderList")
    var orderList: List<OrderItemModel>? = null

    class OrderItemModel : Serializable {
        @SerializedName("buyerName")
        var buyerName: String? = null

        @SerializedName("createTime")
        var createTime: Long? = null

        @SerializedName("goodsList")
        var goodsList: List<ChoseGoodsModel>? = null

        @SerializedName("id")
        var id: String? = null

        /**
         * Has no SerializedName, so Gson maps it by field name. It keeps its default of false
         * unless the payload has an isChoose key.
         */
        var isChoose: Boolean = false
    }
}
