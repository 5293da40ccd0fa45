/*
 * Models a goods promotion that Gson builds from JSON through the no-argument constructor, while
 * the three-argument constructor lets code create one that holds only prices. All values come back
 * unchanged through getters.
 */
package com.galvito.pilaipiwang.model.goods.activity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Description:商品促销活动
 */

public class GoodsPromotion extends ActivityCommonField implements Serializable{
    @SerializedName("activity_type")
    private String activityType;
    @SerializedName("activity_type_id")
    private String activityTypeId;
    @SerializedName("retail_price")
    private String retailPrice;
    @SerializedName("pack_price")
    private String packPrice;
    @SerializedName("activity_price")
    private String activityPrice;
    /**
     * end_time and last_time use numeric types, so Gson must be able to read them as numbers; if
     * they are absent they stay 0.
     */
    @SerializedName("end_time")
    private long endTime;
    @SerializedName("last_time")
    private int lastTime;
    /**
     * Public, unlike the other fields of this class, so they can be set without going through a
     * constructor.
     */
    @SerializedName("goods_source_related_id")
    public String goodsSourceRelatedId;
    @SerializedName("goods_source_type")
    public String goodsSourceType;

    public String getGoodsSourceRelatedId() {
        return goodsSourceRelatedId;
    }

    public String getGoodsSourceType() {
        return goodsSourceType;
    }

    public GoodsPromotion() {
    }

    /**
     * Arguments come in the order pack, activity, retail, which differs from the field order; the
     * type and time fields keep null or 0 after this constructor.
     */
    public GoodsPromotion(String packPrice, String activityPrice, String retailPrice) {
        this.packPrice = packPrice;
        this.activityPrice = activityPrice;
        this.retailPrice = retailPrice;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public String getPackPrice() {
        return packPrice;
    }

    public String getActivityPrice() {
        return activityPrice;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getLastTime() {
        return lastTime;
    }

    public String getActivityType() {
        return activityType;
    }

    public String getActivityTypeId() {
        return activityTypeId;
    }
}
