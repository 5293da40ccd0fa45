/*
 * Holds a page of discounted goods parsed by Gson: a total string and a public list of items, each
 * with ids, prices, an image and a description. Every item getter returns "" in place of null or
 * empty input, so values can be bound to views without checks. The total has no getter. The list
 * is read through its public field, which stays null when the "list" key is absent.
 */
package com.galvito.pilaipiwang.model.user.newuser;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 *优惠商品列表
 */
public class NewUserGoods {

    @SerializedName("total")
    private String total;

    @SerializedName("list")
    public ArrayList<GoodList> goodLists;

    /**
     * This is a non-static inner class, so code can only create an item through an existing
     * NewUserGoods instance.
     */
    public class GoodList {

        @SerializedName("id")
        private String id;

        /**
         * Prices are kept as the server's text, and nothing here parses them as numbers.
         */
        @SerializedName("activityPrice")
        private String activityPrice;

        @SerializedName("storeId")
        private String storeId;

        @SerializedName("defaultImage")
        private String defaultImage;

        @SerializedName("description")
        private String description;

        @SerializedName("cateId")
        private String cateId;

        @SerializedName("goodsId")
        private String goodsId;

        @SerializedName("retailPrice")
        private String retailPrice;

        public String getActivityPrice() {
            // Every getter below follows this pattern: null or empty text maps to "", so an absent
            // price shows blank rather than the word null.
            if(TextUtils.isEmpty(activityPrice)){
                return "";
            }
            return activityPrice;
        }

        public String getDefaultImage() {
            if(TextUtils.isEmpty(defaultImage)){
                return "";
            }
            return defaultImage;
        }

        public String getDescription() {
            if(TextUtils.isEmpty(description)){
                return "";
            }
            return description;
        }

        public String getCateId() {
            if(TextUtils.isEmpty(cateId)){
                return "";
            }
            return cateId;
        }

        public String getGoodsId() {
            if(TextUtils.isEmpty(goodsId)){
                return "";
            }
            return goodsId;
        }

        public String getRetailPrice() {
            if(TextUtils.isEmpty(retailPrice)){
                return "";
            }
            return retailPrice;
        }

        public String getStoreId() {
            if(TextUtils.isEmpty(storeId)){
                return "";
            }
            return storeId;
        }

        public String getId() {
            if(TextUtils.isEmpty(id)){
                return "";
            }
            return id;
        }
    }
}
