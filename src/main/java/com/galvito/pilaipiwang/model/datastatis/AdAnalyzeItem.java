/*
 * Gson model of one ad's statistics row, with every value kept as the string the JSON gives. The
 * banner type and start time getters turn null or empty into "", and the count and ratio getters
 * turn them into "0", so views can show them without null checks. id, image, end time, view, type
 * number and count are returned raw and may be null.
 */
package com.galvito.pilaipiwang.model.datastatis;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 广告单个分析
 */
public class AdAnalyzeItem implements Serializable{

    @SerializedName("id")
    private String id;

    @SerializedName("banner_type")
    private String bannerType;

    @SerializedName("banner_img")
    private String bannerImg;

    @SerializedName("start_time")
    private String startTime;

    @SerializedName("end_time")
    private String endTime;

    @SerializedName("exposure")
    private String exposure;

    @SerializedName("view")
    private String view;

    @SerializedName("view_uv")
    private String viewUv;

    @SerializedName("view_ratio")
    private String viewRatio;

    @SerializedName("cart")
    private String cart;

    @SerializedName("store_collection")
    private String storeCollection;

    @SerializedName("will_ratio")
    private String willRatio;

    @SerializedName("order_num")
    private String orderNum;

    @SerializedName("buyer_num")
    private String buyerNum;

    @SerializedName("order_pay_amount")
    private String orderPayAmount;

    @SerializedName("deal_ratio")
    private String dealRatio;

    @SerializedName("banner_type_number")
    private String bannerTypeNumber;

    @SerializedName("banner_count")
    private String bannerCount;


    public String getId() {
        return id;
    }

    /**
     * Empty or missing banner type reads as "" rather than "0", because it is a label and not a
     * count.
     */
    public String getBannerType() {
        if (TextUtils.isEmpty(bannerType)){
            return "";
        }
        return bannerType;
    }

    public String getBannerImg() {
        return bannerImg;
    }

    public String getStartTime() {
        if (TextUtils.isEmpty(startTime)){
            return "";
        }
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Example: a missing or "" exposure reads as "0", while "35" comes back unchanged.
     */
    public String getExposure() {
        if (TextUtils.isEmpty(exposure)){
            return "0";
        }
        return exposure;
    }

    /**
     * Unlike viewUv, view has no fallback and can return null.
     */
    public String getView() {
        return view;
    }

    public String getViewUv() {
        if (TextUtils.isEmpty(viewUv)){
            return "0";
        }
        return viewUv;
    }

    public String getViewRatio() {
        if (TextUtils.isEmpty(viewRatio)){
            return "0";
        }
        return viewRatio;
    }

    public String getCart() {
        if (TextUtils.isEmpty(cart)){
            return "0";
        }
        return cart;
    }

    public String getStoreCollection() {
        if (TextUtils.isEmpty(storeCollection)){
            return "0";
        }
        return storeCollection;
    }

    public String getWillRatio() {
        if (TextUtils.isEmpty(willRatio)){
            return "0";
        }
        return willRatio;
    }

    public String getOrderNum() {
        if (TextUtils.isEmpty(orderNum)){
            return "0";
        }
        return orderNum;
    }

    public String getBuyerNum() {
        if (TextUtils.isEmpty(buyerNum)){
            return "0";
        }
        return buyerNum;
    }

    public String getOrderPayAmount() {
        if (TextUtils.isEmpty(orderPayAmount)){
            return "0";
        }
        return orderPayAmount;
    }

    public String getDealRatio() {
        if (TextUtils.isEmpty(dealRatio)){
            return "0";
        }
        return dealRatio;
    }

    public String getBannerTypeNumber() {
        return bannerTypeNumber;
    }

    public String getBannerCount() {
        return bannerCount;
    }
}
