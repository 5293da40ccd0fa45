/*
 * Wraps a goods count read from the snake_case key live_goods_count and kept as text.
 */
package com.galvito.pilaipiwang.model.live

import com.google.gson.annotations.SerializedName

class LiveGoodsCount(
    @SerializedName("live_goods_count")
    var liveGoodsCount: String=""
)
