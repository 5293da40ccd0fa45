/*
 * Describes one goods line of an exchange, with quantity and price held as strings that have to be
 * parsed before any arithmetic.
 */
package com.galvito.pilaipiwang.goodselect.model

import com.google.gson.annotations.SerializedName

class UselectReplacementGoodsBean(
        @SerializedName("goodsName")
        var goodsName: String? = "",
        @SerializedName("quantity")
        var quantity: String? = "",
        @SerializedName("specification")
        var specification: String? = "",
        @SerializedName("price")
        var price: String? = "",
        @SerializedName("goodsImage")
        var goodsImage: String? = ""
)
