/*
 * Holds one statistics record read from JSON through Gson field annotations, or a plain title and
 * value pair built by hand, and exposes only getters with no setters. Counts such as collect,
 * viewer_pv, buyer_num, buyer_add_num and order_num arrive as ints. Amounts, rates and the time
 * strings stay as raw Strings for callers to parse.
 */
package com.galvito.pilaipiwang.model.datastatis;

import com.google.gson.annotations.SerializedName;

public class LiveScale {
    @SerializedName("date")
    private String date;
    @SerializedName("ymd")
    private String ymd;
    @SerializedName("his")
    private String his;
    @SerializedName("rate")
    private String rate;
    private String title;
    private String value;
    /**
     * A missing int key leaves the field at 0, so 0 cannot be told apart from an absent value.
     */
    @SerializedName("collect")
    private int collect;
    @SerializedName("viewer")
    private String viewer;
    @SerializedName("quantity")
    private String quantity;
    @SerializedName("viewer_pv")
    private int viewerPv;
    @SerializedName("buyer_num")
    private int buyerNum;
    @SerializedName("buyer_add_num")
    private int buyerAddNum;
    @SerializedName("viewer_time")
    private String viewerTime;
    @SerializedName("order_num")
    private int orderNum;
    @SerializedName("bounce_rate")
    private String bounceRate;
    @SerializedName("order_amount")
    private String orderAmount;

    /**
     * Gson can build instances through this constructor, leaving every key the JSON lacks as null
     * or 0.
     */
    public LiveScale() {
    }

    /**
     * Builds a label and value entry; every JSON-backed field stays null or 0, so those getters
     * return nothing useful on such an instance.
     */
    public LiveScale(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getDate() {
        return date;
    }

    public String getYmd() {
        return ymd;
    }

    public String getHis() {
        return his;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public int getBuyerNum() {
        return buyerNum;
    }

    public int getBuyerAddNum() {
        return buyerAddNum;
    }

    public int getCollect() {
        return collect;
    }

    public String getViewer() {
        return viewer;
    }

    public String getViewerTime() {
        return viewerTime;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public String getQuantity() {
        return quantity;
    }

    public int getViewerPv() {
        return viewerPv;
    }

    public String getBounceRate() {
        return bounceRate;
    }

    public String getRate() {
        return rate;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
