/*
 * Maps a VIP pre-sale record from JSON through Gson; each getter returns its field unchanged.
 */
package com.galvito.pilaipiwang.model.goods.activity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Description:会员预售
 */

public class VipSale extends ActivityCommonField implements Serializable{
    /**
     * retailPrice and packPrice read the org_retail_price and org_pack_price keys, so
     * getRetailPrice returns that org_ value, not a retail_price key.
     */
    @SerializedName("org_retail_price")
    private String retailPrice;
    @SerializedName("org_pack_price")
    private String packPrice;
    @SerializedName("activity_price")
    private String activityPrice;
    /**
     * price is a separate key from activity_price; both are kept as strings, and nothing checks
     * one against the other.
     */
    @SerializedName("price")
    private String price;
    /**
     * An int, so last_time must be readable as an integer in the JSON; if it is missing the value
     * is 0.
     */
    @SerializedName("last_time")
    private int lastTime;
    @SerializedName("goods_source_related_id")
    public String goodsSourceRelatedId;
    @SerializedName("goods_source_type")
    public String goodsSourceType;
    @SerializedName("activity_type_id")
    public String activityTypeId;
    @SerializedName("activity_type")
    public String activityType;

    public String getGoodsSourceRelatedId() {
        return goodsSourceRelatedId;
    }

    public String getGoodsSourceType() {
        return goodsSourceType;
    }

    public String getActivityTypeId() {
        return activityTypeId;
    }

    public String getActivityType() {
        return activityType;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public String getPackPrice() {
        return packPrice;
    }

    public String getPrice() {
        return price;
    }

    public String getActivityPrice() {
        return activityPrice;
    }

    public int getLastTime() {
        return lastTime;
    }
}
