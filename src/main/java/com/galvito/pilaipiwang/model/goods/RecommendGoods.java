/*
 * Holds one recommended goods item from JSON, with prices kept as strings, a default image and a
 * gallery list, and it formats a price label for display.
 */
package com.galvito.pilaipiwang.model.goods;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendGoods implements Serializable {
    @SerializedName("store_id")
    private String storeId;
    @SerializedName("goods_id")
    private String goodsdId;
    @SerializedName("retail_price")
    private String retailPrice;
    @SerializedName("pack_price")
    private String packPrice;
    @SerializedName("description")
    private String description;
    @SerializedName("default_image")
    public GoodsImage defaultImage;
    @SerializedName("goods_images")
    private ArrayList<GoodsImage> images;

    /**
     * Shows one price when the pack and retail strings are identical and a range otherwise. For
     * example, "10" and "12" give "¥10 - ¥12", while "10" and "10" give "¥10". The comparison is
     * textual, so "10" and "10.00" still form a range.
     */
    public String getPrice() {
        if (packPrice.equals(retailPrice)){
            return "¥" + packPrice;
        }else {
            return "¥" + packPrice + " - ¥" + retailPrice;
        }
    }

    public String getGoodsdId() {
        return goodsdId;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getDescription() {
        return description;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public String getPackPrice() {
        return packPrice;
    }

    public ArrayList<GoodsImage> getImages() {
        return images;
    }
}
