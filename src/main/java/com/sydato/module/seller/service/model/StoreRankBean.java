/*
 * Gson-mapped record of a store's ranking: its rank, whether it has one, how long it has stayed
 * listed, and the rank and sale type. Every getter returns the parsed value unchanged, with no
 * conversion.
 */
package com.sydato.module.seller.service.model;

import com.google.gson.annotations.SerializedName;

public class StoreRankBean {

    @SerializedName("continuouslyOnTheListNum")
    private String continuouslyOnTheListNum;
    /**
     * Stored as text rather than a boolean, so callers must interpret the string themselves.
     */
    @SerializedName("hasRank")
    private String hasRank;
    @SerializedName("rank")
    private String rank;
    /**
     * A primitive int, so it reads 0 when the key is absent from the JSON.
     */
    @SerializedName("rankType")
    private int rankType;
    @SerializedName("saleType")
    private String saleType;
    @SerializedName("saleTypeId")
    private String saleTypeId;
    @SerializedName("storeId")
    private String storeId;

    public String getContinuouslyOnTheListNum() {
        return continuouslyOnTheListNum;
    }

    public String getHasRank() {
        return hasRank;
    }

    public String getRank() {
        return rank;
    }

    public int getRankType() {
        return rankType;
    }

    public String getSaleType() {
        return saleType;
    }

    public String getSaleTypeId() {
        return saleTypeId;
    }

    public String getStoreId() {
        return storeId;
    }
}
