/*
 * Holds a detail statistics reply from JSON: store-wide counts and rates as strings, plus a list
 * of dated points in DataList. Only getUrl, getCount and DataList.getValue substitute a value for
 * null or empty ("", "0" and "0"); every other getter returns the raw string, which may be null.
 */
package com.galvito.pilaipiwang.model.store;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DataStatisticsDetail {

    @SerializedName("pv_num")
    private String pvNum;
    @SerializedName("uv_num")
    private String uvNum;
    /**
     * Bound to the buyer_num key, so its getter is getBuyerNumber rather than a name matching the
     * key.
     */
    @SerializedName("buyer_num")
    private String buyerNumber;
    @SerializedName("buyer_add_num")
    private String buyerAddNum;
    @SerializedName("conversion")
    private String conversion;
    @SerializedName("order_num")
    private String orderNum;
    @SerializedName("quantity")
    private String quantity;
    @SerializedName("url")
    private String url;
    @SerializedName("count")
    private String count;
    @SerializedName("price")
    private String price;
    @SerializedName("scale")
    private String scale;
    @SerializedName("buy_rate")
    private String buyRate;
    @SerializedName("goods_collect")
    private String goodsCollect;
    @SerializedName("store_collect")
    private String storeCollect;
    @SerializedName("list")
    private ArrayList<DataList> list;

    public String getBuyerAddNum() {
        return buyerAddNum;
    }

    public String getStoreCollect() {
        return storeCollect;
    }

    public String getGoodsCollect() {
        return goodsCollect;
    }

    public String getBuyRate() {
        return buyRate;
    }

    public String getScale() {
        return scale;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getUrl() {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return url;
    }

    public String getCount() {
        if (TextUtils.isEmpty(count)) {
            return "0";
        }
        return count;
    }

    public String getPrice() {
        return price;
    }

    public String getUvNum() {
        return uvNum;
    }

    public String getPvNum() {
        return pvNum;
    }

    public String getBuyerNumber() {
        return buyerNumber;
    }

    public String getConversion() {
        return conversion;
    }

    /**
     * Returns the list itself, or null when the reply has no list key.
     */
    public ArrayList<DataList> getList() {
        return list;
    }

    /**
     * Its fields carry no SerializedName, so a default Gson binds them by field name: the JSON
     * keys date, value and scale.
     */
    public static class DataList {
        private String date;
        private String value;
        private String scale;

        public String getDate() {
            return date;
        }

        /**
         * A point with no value reads as "0", so callers parsing it as a number get 0 instead of
         * null or an empty string.
         */
        public String getValue() {
            if(TextUtils.isEmpty(value)){
                return "0";
            }
            return value;
        }

        public String getScale() {
            return scale;
        }
    }
}
