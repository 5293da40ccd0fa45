/*
 * Gson-decoded pair of order lists, undelivered and other, each with its own Int limit.
 */
package com.galvito.pilaipiwang.model.order

import com.google.gson.annotations.SerializedName
import com.galvito.pilaipiwang.model.shopcar.Order

/**
 * The limits are only stored next to the lists; nothing here cuts a list down to its limit.
 */
data class ShipmentsBean(
    @SerializedName("undelivered_order")
    var undeliveredOrder: ArrayList<Order>,

    @SerializedName("other_order")
    var otherOrder: ArrayList<Order>,

    /** 待发货限制数量 */
    @SerializedName("undelivered_order_limit")
    var undeliveredOrderLimit: Int,

    /** 其它订单限制数量 */
    @SerializedName("other_order_limit")
    var otherOrderLimit: Int,
)
