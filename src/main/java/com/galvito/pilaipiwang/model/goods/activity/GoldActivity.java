/*
 * Carries a gold-activity record that Gson deserializes from JSON, using the key named in each
 * @SerializedName. Each value is read back unchanged through its getter.
 */
package com.galvito.pilaipiwang.model.goods.activity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 蛙豆商品活动
 */
public class GoldActivity extends ActivityCommonField implements Serializable{
    @SerializedName("retail_price")
    private String retailPrice;
    @SerializedName("pack_price")
    private String packPrice;
    @SerializedName("activity_price")
    private String activityPrice;
    /**
     * Held as an int, so Gson must be able to read this value as an integer or parsing fails; a
     * missing gold key leaves 0, which getGold cannot tell apart from a real zero.
     */
    @SerializedName("gold")
    private int gold;
    /**
     * These four fields are public as well as having getters, so other code may assign them
     * directly after parsing.
     */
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

    public String getPackPrice() {
        return packPrice;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public String getActivityPrice() {
        return activityPrice;
    }

    public int getGold() {
        return gold;
    }
}
