/*
 * Gson model for a single live_goods_count integer, which reads 0 when the key is absent.
 */
package com.galvito.pilaipiwang.model.live;

import com.google.gson.annotations.SerializedName;

public class LiveGoodsCountBean {

    @SerializedName("live_goods_count")
    private int liveGoodsCount;

    public int getLiveGoodsCount() {
        return liveGoodsCount;
    }
}
