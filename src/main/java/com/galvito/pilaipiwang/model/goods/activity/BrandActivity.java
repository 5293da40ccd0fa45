/*
 * Holds one brand-activity record that Gson fills from JSON by the key in each @SerializedName.
 * Nothing is computed or checked, and each getter returns its field as parsed, so a key missing
 * from the JSON leaves that String field null.
 */
package com.galvito.pilaipiwang.model.goods.activity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Description:品牌馆-品牌商品活动
 */

public class BrandActivity extends ActivityCommonField implements Serializable{
    /**
     * Reads the org_retail_price key, not retail_price as GoldActivity and LiveSale do, so the
     * getter returns the org_ value; changing the key here changes which price every caller sees.
     */
    @SerializedName("org_retail_price")
    private String retailPrice;
    @SerializedName("org_pack_price")
    private String packPrice;
    @SerializedName("activity_price")
    private String activityPrice;
    /**
     * Filled from last_time, so getExpTime returns the last_time text.
     */
    @SerializedName("last_time")
    private String expTime;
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
