/*
 * Gson model for one goods line in an exchange list: id, image, name, quantity and amount. All
 * five are kept and returned as strings with no parsing or defaults, so callers convert numbers
 * themselves and absent keys give null.
 */
package com.sydato.module.saas.cmr.model;

import com.google.gson.annotations.SerializedName;

public class BarterListGoodsBean {

    @SerializedName("goodsId")
    private String goodsId;
    @SerializedName("goodsImage")
    private String goodsImage;
    @SerializedName("goodsAmount")
    private String goodsAmount;
    @SerializedName("goodsName")
    private String goodsName;
    @SerializedName("goodsQuantity")
    private String goodsQuantity;

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsQuantity() {
        return goodsQuantity;
    }

    public String getGoodsAmount() {
        return goodsAmount;
    }
}
