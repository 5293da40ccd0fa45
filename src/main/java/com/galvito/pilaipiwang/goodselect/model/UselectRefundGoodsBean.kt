/*
 * Carries the goods list of a refund together with the express and total price, both kept as
 * strings rather than numbers.
 */
package com.galvito.pilaipiwang.goodselect.model

import com.google.gson.annotations.SerializedName

class UselectRefundGoodsBean(
        @SerializedName("expressPrice")
        var expressPrice: String? = "",
        @SerializedName("totalPrice")
        var totalPrice: String? = "",
        @SerializedName("goodsList")
        var goodsBean: ArrayList<UselectGoodsBean> = arrayListOf()
)
