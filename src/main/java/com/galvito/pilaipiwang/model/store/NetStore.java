/*
 * Holds one goods entry with its price and bond amounts from JSON, renaming several keys
 * (pay_price to price, no_bond to needGive, now_bond to newPrice) and giving string defaults in
 * some getters.
 */
package com.galvito.pilaipiwang.model.store;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NetStore implements Serializable{

    @SerializedName("pay_price")
    private String price;
    @SerializedName("goods_id")
    private String goodsId;
    @SerializedName("goods_name")
    private String goodsName;
    //1为无保证金
    @SerializedName("no_bond")
    private String needGive;
    @SerializedName("goods_bond")
    private String goodsBond;
    @SerializedName("tool_bond")
    private String tool_bond;
    @SerializedName("earnest_money")
    private String earnestMoney;
    @SerializedName("goods_icon")
    private String goodsIcon;
    @SerializedName("note")
    private String note;


    @SerializedName("now_bond")
    private String newPrice;

    public String getNewPrice() {
        return newPrice;
    }

    public String getGoodsIcon() {
        return goodsIcon;
    }

    public String getNote() {
        return note;
    }

    /**
     * A null or empty price reads "0"; other values, including "0.00", pass through.
     */
    public String getPrice() {
        if(TextUtils.isEmpty(price)){
           return "0";
        }
        return price;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsId() {
        return goodsId;
    }

    /**
     * True only for exactly "1"; null, "0" or "true" all give false.
     */
    public boolean isNeedGive() {
        return "1".equals(needGive);
    }

    /**
     * Returns goods_bond raw, possibly null.
     */
    public String getGoodsBond() {
        return goodsBond;
    }

    /**
     * Falls back to "" rather than "0", unlike getPrice and getEamestMoney, so check it before
     * parsing as a number.
     */
    public String getToolBond() {
        if (TextUtils.isEmpty(tool_bond)) {
            return "";
        }
        return tool_bond;
    }

    public String getEamestMoney() {
        if (TextUtils.isEmpty(earnestMoney)) {
            return "0";
        }
        return earnestMoney;
    }
}
