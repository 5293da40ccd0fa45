/*
 * Gson-mapped goods entry for a system chat message, mapping description, retail_price,
 * default_image and goods_id onto read-only fields that start as empty strings.
 */
package com.sydato.module.system.model;

import com.google.gson.annotations.SerializedName;

public class SystemChatGoodsModel {

    /**
     * The empty-string default holds only when the key is missing; an explicit JSON null still
     * sets the field to null.
     */
    @SerializedName("description")
    private String goodsName = "";

    @SerializedName("retail_price")
    private String goodsPrice = "";

    @SerializedName("default_image")
    private String goodsImage = "";

    @SerializedName("goods_id")
    private String goodsId = "";

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public String getGoodsId() {
        return goodsId;
    }
}
