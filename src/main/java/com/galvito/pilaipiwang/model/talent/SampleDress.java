/*
 * Gson-mapped description of a sample garment offered through a talent, with ids, store,
 * commission rates, prices, display flags and its default image. Every value arrives as the JSON
 * text, including prices and rates, so no numeric parsing happens here. The class is Serializable
 * so whole instances can be passed between screens. The only derived value is getPrice, which
 * builds a display string from the pack and retail prices.
 */
package com.galvito.pilaipiwang.model.talent;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.goods.GoodsImage;

import java.io.Serializable;

/**
 * 服装信息(样衣)
 */

public class SampleDress implements Serializable {

    @SerializedName("goods_id")
    private String goodsId;
    @SerializedName("commission_rate")
    private String commissionRate;
    @SerializedName("commission_platform_rate")
    private String commissionPlatformRate;
    @SerializedName("talent_goods_id")
    private String talentGoodsId;
    @SerializedName("default_image")
    private GoodsImage defaultImage;
    @SerializedName("source_related_id")
    private String sourceRelatedId;
    @SerializedName("source_type")
    private String sourceType;
    @SerializedName("store_id")
    private String storeId;
    @SerializedName("store_name")
    private String storeName;
    @SerializedName("add_time")
    private String addTime;
    @SerializedName("description")
    private String description;
    @SerializedName("retail_price")
    private String retailPrice;
    @SerializedName("pack_price")
    private String packPrice;
    @SerializedName("discount_price")
    private String discountPrice;
    /**
     * Mapped from "last_time"; the field and getter keep the spelling lastLime, so code that looks
     * for a last-time getter must use getLastLime.
     */
    @SerializedName("last_time")
    private String lastLime;
    @SerializedName("description_text")
    private String descriptionText;
    @SerializedName("if_show")
    private String ifShow;
    @SerializedName("display_rate")
    private String displayRate;
    @SerializedName("weight")
    private String weight;
    /**
     * A second talent id field, kept under its JSON name with an underscore and read through
     * getTalent_id.
     */
    @SerializedName("talent_id")
    private String talent_id;

    public String getDisplayRate() {
        return displayRate;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getTalentGoodsId() {
        return talentGoodsId;
    }

    public String getTalent_id() {
        return talent_id;
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public String getIfShow() {
        return ifShow;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public String getPackPrice() {
        return packPrice;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public GoodsImage getDefaultImage() {
        return defaultImage;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getLastLime() {
        return lastLime;
    }

    public String getWeight() {
        return weight;
    }

    public String getCommissionRate() {
        return commissionRate;
    }

    public String getCommissionPlatformRate() {
        return commissionPlatformRate;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getSourceRelatedId() {
        return sourceRelatedId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getStoreId() {
        return storeId;
    }

    // Price range text from pack and retail price; "0" when either is missing
    public String getPrice() {
        if (packPrice != null && retailPrice != null) {
            // The prices are compared as text, so "10" and "10" give "¥10", while "10" and "10.00"
            // differ and give "¥10 - ¥10.00".
            if (packPrice.equals(retailPrice)) {
                return "¥" + packPrice;
            }
            // For pack "35" and retail "59" this returns "¥35 - ¥59", with the pack price always
            // shown first.
            return "¥" + packPrice + " - ¥" + retailPrice;

        }
        // The fallback carries no currency sign, so callers can tell it apart from a formatted
        // price.
        return "0";
    }

}
