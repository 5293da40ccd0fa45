/*
 * Gson-mapped purchase option for a buyer, held as raw string fields. Unlike the other models in
 * this package, it does not implement Serializable.
 */
package com.galvito.pilaipiwang.model.fashbuyer;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * TODO: 废弃，重构
 */
@Deprecated
public class BuyerService {
    @SerializedName("bull_id")
    private String bullId;

    @SerializedName("purchase_id")
    private String purchaseId;

    @SerializedName("exp_time_str")
    private String usefulLife;

    @SerializedName("price")
    private String price;

    @SerializedName("duration_time")
    private String durationTime;

    @SerializedName("if_show")
    private String ifShow;

    @SerializedName("goods_name")
    private String goodsName;

    @SerializedName("purchase_type")
    private String purchaseType;

    @SerializedName("show_price")
    private String showPrice;

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getBullId() {
        return bullId;
    }

    /**
     * Returns "" for a null or empty exp_time_str, so the text can be shown without a null check.
     */
    public String getUsefulLife() {
        if (TextUtils.isEmpty(usefulLife)) {
            return "";
        }
        return usefulLife;
    }

    public String getIfShow() {
        return ifShow;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Parses price with Double.parseDouble and gives 0 for null or empty; for example "19.9" gives
     * 19.9, while non-numeric text throws NumberFormatException.
     */
    public double getPriceDouble() {
        if (TextUtils.isEmpty(price)) {
            return 0;
        }
        return Double.parseDouble(price);
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public String getShowPrice() {
        return showPrice;
    }
}
