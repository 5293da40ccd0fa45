/*
 * Gson-mapped summary of one VIP goods item read from snake-case JSON keys, with read-only getters
 * for ids, description, prices and image. Prices stay strings as received. Only the vipGoods flag
 * can be changed after parsing, through its setter.
 */
package com.galvito.pilaipiwang.model.goods;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VipGoods implements Serializable {
    @SerializedName("goods_id")
    private String goodsId;
    @SerializedName("store_id")
    private String storeId;
    @SerializedName("description")
    private String description;
    @SerializedName("pack_price")
    private String packPrice;
    @SerializedName("base_price")
    private String basePrice;
    /**
     * The default_image key is parsed into a GoodsImage object, not a plain URL string.
     */
    @SerializedName("default_image")
    private GoodsImage image;

    /**
     * Has no SerializedName, so Gson matches the key vipGoods by field name; without that key it
     * stays false until setVipGoods is called.
     */
    private boolean vipGoods;

    public String getGoodsId() {
        return goodsId;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getDescription() {
        return description;
    }

    public String getPackPrice() {
        return packPrice;
    }

    public String getBasePrice() {
        return basePrice;
    }

    public GoodsImage getImage() {
        return image;
    }

    public void setVipGoods(boolean vipGoods) {
        this.vipGoods = vipGoods;
    }

    public boolean isVipGoods() {
        return vipGoods;
    }
}
