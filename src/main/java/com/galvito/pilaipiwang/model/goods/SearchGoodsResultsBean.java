/*
 * Holds one goods row from a search response as parsed by Gson, with nearly every value kept as a
 * string. Only the pack price, description, goods id and store id have getters, and the first two
 * substitute fallbacks for null or empty values. defaultImage is public and is read directly.
 */
package com.galvito.pilaipiwang.model.goods;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class SearchGoodsResultsBean {
    @SerializedName("cate_id")
    private String cate_id;
    @SerializedName("store_id")
    private String storeId;
    @SerializedName("code")
    private String code;
    @SerializedName("goods_id")
    private String goodsId;
    @SerializedName("description")
    private String description;

    @SerializedName("easemob_groupid")
    private String easemobGroupid;
    @SerializedName("if_show")
    private String ifShow;
    @SerializedName("closed")
    private String closed;
    @SerializedName("cate_name")
    private String cateName;
    @SerializedName("add_time")
    private String addTime;
    @SerializedName("last_update")
    private String lastUpdate;
    @SerializedName("last_date")
    private String lastDate;
    @SerializedName("add_soure")
    private String addSoure;
    @SerializedName("retail_price")
    private String retailPrice;

    @SerializedName("description_text")
    private String descriptionText;
    @SerializedName("vip_show_grade")
    private String vipShowGrade;
    /**
     * Public with no getter, and null when default_image is absent.
     */
    @SerializedName("default_image")
    public GoodsImage defaultImage;
    @SerializedName("weight")
    private String weight;
    @SerializedName("goods_gold_rate")
    private String goodsGoldRate;
    @SerializedName("video_url")
    private String videoUrl;
    @SerializedName("virtual_sales")
    private String virtualSales;
    @SerializedName("pack_price")
    private String packPrice;

    /**
     * A null or empty value gives "0.00", so the result is never null or empty.
     */
    public String getPackPrice() {
        if (TextUtils.isEmpty(packPrice)){
            return "0.00";
        }else {
            return packPrice;
        }
    }

    /**
     * A null or empty value gives "0" rather than an empty string, so the result is never blank.
     */
    public String getDescription() {
        if (TextUtils.isEmpty(description)){
            return "0";
        }else {
            return description;
        }
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getStoreId() {
        return storeId;
    }
}
