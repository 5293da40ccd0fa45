/*
 * Holds one entry of a store's goods_list: the goods id and its default image, read from JSON
 * through Gson keys.
 */
package com.sydato.app.bundle.account.model;

import com.google.gson.annotations.SerializedName;

public class StoreGoodsBrief{

    @SerializedName("goodsId")
    private String goodsId;

    @SerializedName("defaultImage")
    private String defaultImage;

    public String getGoodsId() {
        return goodsId;
    }

    public String getDefaultImage() {
        return defaultImage;
    }

}
