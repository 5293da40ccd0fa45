/*
 * Gson model that pairs one activity banner with its list of goods. Both the outer class and the
 * nested Banner are Serializable, so every Goods in the list must also be serializable when this
 * object is written out.
 */
package com.galvito.pilaipiwang.model.user;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.goods.Goods;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityBannerGoods implements Serializable {
    @SerializedName("banner")
    private Banner banner;
    @SerializedName("goods_list")
    private ArrayList<Goods> goodsList;

    public Banner getBanner() {
        return banner;
    }

    public ArrayList<Goods> getGoodsList() {
        return goodsList;
    }

    /**
     * Holds the banner's image url, click url and activity id as raw strings from the JSON, with
     * no parsing or checks.
     */
    public static class Banner implements Serializable {
        @SerializedName("img_url")
        private String imgUrl;
        @SerializedName("click_url")
        private String clickUrl;
        @SerializedName("activity_id")
        private String activityId;

        public String getActivityId() {
            return activityId;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getClickUrl() {
            return clickUrl;
        }
    }
}
