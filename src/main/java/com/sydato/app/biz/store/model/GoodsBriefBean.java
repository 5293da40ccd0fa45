/*
 * Gson-mapped goods summary holding a goods id and a default image, exposed only through getters
 * and null when absent from the JSON.
 */
package com.sydato.app.biz.store.model;

import com.google.gson.annotations.SerializedName;

public class GoodsBriefBean {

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
