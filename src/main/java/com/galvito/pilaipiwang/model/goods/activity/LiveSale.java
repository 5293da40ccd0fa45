/*
 * Describes a live pre-sale record mapped by Gson from the JSON keys named in each
 * @SerializedName. The class only stores strings, and each getter returns one as received, so a
 * missing key yields null.
 */
package com.galvito.pilaipiwang.model.goods.activity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 直播预售
 */
public class LiveSale extends ActivityCommonField implements Serializable{
    @SerializedName("retail_price")
    private String retailPrice;
    @SerializedName("pack_price")
    private String packPrice;
    @SerializedName("activity_price")
    private String activityPrice;
    /**
     * Kept as text, unlike the numeric last_time in GoodsPromotion, so any parsing into a time is
     * left to the caller.
     */
    @SerializedName("exp_time")
    private String expTime;
    /**
     * sales_rate and price arrive as strings too; no rounding or formatting happens here.
     */
    @SerializedName("sales_rate")
    private String salesRate;
    @SerializedName("price")
    private String price;
    @SerializedName("goods_source_related_id")
    public String goodsSourceRelatedId;
    @SerializedName("goods_source_type")
    public String goodsSourceType;
    @SerializedName("activity_type_id")
    public String activityTypeId;
    @SerializedName("activity_type")
    public String activityType;


    public String getRetailPrice() {
        return retailPrice;
    }

    public String getPackPrice() {
        return packPrice;
    }

    public String getActivityPrice() {
        return activityPrice;
    }

    public String getExpTime() {
        return expTime;
    }

    public String getSalesRate() {
        return salesRate;
    }

    public String getPrice() {
        return price;
    }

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
}
