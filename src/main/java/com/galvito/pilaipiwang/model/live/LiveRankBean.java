/*
 * Gson model pairing a store id with its rank. The rank stays a string exactly as received, so any
 * numeric comparison requires parsing first.
 */
package com.galvito.pilaipiwang.model.live;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveRankBean implements Serializable {
    // 店铺id
    @SerializedName("storeId")
    private String storeId;
    // 排名
    @SerializedName("rank")
    private String rank;

    public String getRank() {
        return rank;
    }

    public String getStoreId() {
        return storeId;
    }
}
