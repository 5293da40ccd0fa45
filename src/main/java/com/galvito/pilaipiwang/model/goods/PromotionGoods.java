/*
 * Holds one promoted goods item parsed from JSON: ids, a description, two prices and a discount,
 * all as strings, plus a default image. It is read-only after parsing and is turned into Goods
 * objects by PromotionGoodsModel.getList.
 */
package com.galvito.pilaipiwang.model.goods;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PromotionGoods implements Serializable {
    @SerializedName("retail_price")
    private String retailPrice;
    @SerializedName("goods_id")
    private String goodsId;
    /**
     * Kept as the raw string from the response, with no parsing or range check here.
     */
    @SerializedName("discount")
    private String discount;
    @SerializedName("description")
    private String description;
    @SerializedName("pack_price")
    private String packPrice;
    @SerializedName("default_image")
    private GoodsImage defaultImage;
    @SerializedName("store_id")
    private String storeId;

    public String getRetailPrice() {
        return retailPrice;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getDiscount() {
        return discount;
    }

    public String getDescription() {
        return description;
    }

    public String getPackPrice() {
        return packPrice;
    }

    public GoodsImage getDefaultImage() {
        return defaultImage;
    }

    public String getStoreId() {
        return storeId;
    }
}
