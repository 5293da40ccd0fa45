/*
 * Holds a pre-sale record that Gson fills from JSON. It declares the same fields and keys as
 * LiveSale but is a separate type, so a change to one is not carried over to the other.
 */
package com.galvito.pilaipiwang.model.goods.activity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 预售
 */
public class SpringSale extends ActivityCommonField implements Serializable{
    @SerializedName("retail_price")
    private String retailPrice;
    @SerializedName("pack_price")
    private String packPrice;
    @SerializedName("activity_price")
    private String activityPrice;
    /**
     * The exp_time value stays a string as received, so comparing it or counting down from it is
     * up to the caller.
     */
    @SerializedName("exp_time")
    private String expTime;
    @SerializedName("sales_rate")
    private String salesRate;
    /**
     * Both sales_rate and price are plain strings; an absent key leaves null rather than zero.
     */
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
