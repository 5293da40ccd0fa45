package com.galvito.pilaipiwang.model.live

import com.google.gson.annotations.SerializedName

class SellerLiveGoodsCountModel {
    /**
     * Null when the key is missing, which is distinct from 0.
     */
    @SerializedName("goodsCount")
    var goodsCount: Int? = null

    @SerializedName("goodsShowCount")
    var goodsShowCount: Int? = null
}
