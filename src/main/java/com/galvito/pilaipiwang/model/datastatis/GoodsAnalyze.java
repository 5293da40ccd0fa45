/*
 * Gson model for goods statistics items, also used as a plain title and value pair. The annotated
 * fields come from JSON keys such as goods_id and order_amount and are kept as strings, except for
 * the GoodsImage default image. title and value carry no annotation, so Gson matches them by their
 * own names, and the two-argument constructor lets code build a labelled entry locally.
 */
package com.galvito.pilaipiwang.model.datastatis;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.goods.GoodsImage;

/**
 * 商品分析
 */
public class GoodsAnalyze {

    private String title;
    private String value;

    @SerializedName("goods_id")
    private String goodsId;

    @SerializedName("order_amount")
    private String orderAmount;

    @SerializedName("buyer_num")
    private String buyerNum;

    @SerializedName("buyer_add_num")
    private String buyerAddNum;

    @SerializedName("collect")
    private String collect;

    @SerializedName("viewer")
    private String viewer;

    @SerializedName("rate")
    private String rate;

    @SerializedName("order_num")
    private String orderNum;

    @SerializedName("quantity")
    private String quantity;

    @SerializedName("default_image")
    private GoodsImage defaultImage;

    /**
     * The no-argument constructor lets Gson create instances when it parses JSON.
     */
    public GoodsAnalyze(){

    }


    /**
     * Sets only title and value; every other field stays null.
     */
    public GoodsAnalyze(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getBuyerNum() {
        return buyerNum;
    }

    public String getBuyerAddNum() {
        return buyerAddNum;
    }

    public String getCollect() {
        return collect;
    }

    public String getViewer() {
        return viewer;
    }

    public String getRate() {
        return rate;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getQuantity() {
        return quantity;
    }

    public GoodsImage getDefaultImage() {
        return defaultImage;
    }
}
