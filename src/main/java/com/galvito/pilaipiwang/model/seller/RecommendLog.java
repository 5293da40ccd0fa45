/*
 * Holds one recommendation log entry parsed by Gson: text fields, ids, times and the
 * recommendation way as strings, plus default_image as a GoodsImage. All accessors return the raw
 * values, so absent keys read as null. The class is marked deprecated, so each use draws a
 * compiler warning.
 */
package com.galvito.pilaipiwang.model.seller;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.goods.GoodsImage;

/**
 * 码头推荐 日志
 */
@Deprecated
public class RecommendLog {

    @SerializedName("intro")
    private String intro;
    @SerializedName("goods_id")
    private String goodsID;
    @SerializedName("description")
    private String description;
    @SerializedName("add_time")
    private String addTime;
    @SerializedName("rec_id")
    private String recID;
    @SerializedName("recommend_time")
    private String recommendTime;
    @SerializedName("recommend_way")
    private String recommendWay;
    @SerializedName("default_image")
    private GoodsImage image;


    public String getIntro() {
        return intro;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public String getDescription() {
        return description;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getRecID() {
        return recID;
    }

    public String getRecommendTime() {
        return recommendTime;
    }

    public String getRecommendWay() {
        return recommendWay;
    }

    /**
     * Returns the parsed GoodsImage itself, so changes made through it show in this entry.
     */
    public GoodsImage getImage() {
        return image;
    }
}
