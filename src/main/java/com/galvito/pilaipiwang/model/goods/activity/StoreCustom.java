/*
 * Represents a store-defined goods record that Gson deserializes from JSON. It pairs the current
 * retail and pack prices with their org_ counterparts and the store VIP details. Getters return
 * the strings as parsed, and no price is compared or derived here.
 */
package com.galvito.pilaipiwang.model.goods.activity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Description:店铺自定义商品
 */

public class StoreCustom extends ActivityCommonField implements Serializable{
    @SerializedName("retail_price")
    private String retailPrice;
    @SerializedName("pack_price")
    private String packPrice;
    /**
     * Both sets of prices are kept side by side; nothing here checks that the org_ price is higher
     * or that either one is present.
     */
    @SerializedName("org_retail_price")
    private String orgRetailPrice;
    @SerializedName("org_pack_price")
    private String orgPackPrice;
    /**
     * The three store VIP fields are optional strings; with no VIP data in the JSON they all stay
     * null, and vipDiscount is not parsed as a number.
     */
    @SerializedName("store_vip_member_node")
    private String vipMemberNode;
    @SerializedName("store_vip_name")
    private String vipName;
    @SerializedName("store_vip_discount")
    private String vipDiscount;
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

    public String getOrgRetailPrice() {
        return orgRetailPrice;
    }

    public String getOrgPackPrice() {
        return orgPackPrice;
    }

    public String getVipMemberNode() {
        return vipMemberNode;
    }

    public String getVipName() {
        return vipName;
    }

    public String getVipDiscount() {
        return vipDiscount;
    }
}
