/*
 * Gson-mapped buyer summary that holds every value as a string; two of them are turned into
 * booleans by string comparison.
 */
package com.galvito.pilaipiwang.model.fashbuyer;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * TODO: 旧的Model，废弃
 */
@Deprecated
public class BuyerIntroduction implements Serializable {
    @SerializedName("bull_id")
    private String id;
    @SerializedName("bull_name")
    private String name;
    @SerializedName("portrait")
    private String portrait;
    @SerializedName("remark")
    private String desc;
    @SerializedName("goods_count")
    private String udpateMonthNum;
    @SerializedName("article_count")
    private String specialNum;
    @SerializedName("new_arcticle")
    private String mood;
    /**
     * view_count is kept as text, so nothing here parses or formats it as a number.
     */
    @SerializedName("view_count")
    private String uv;
    @SerializedName("vip")
    private String vip;
    @SerializedName("show_price")
    private String showPrice;

    public String getShowPrice() {
        return showPrice;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getSpecialNum() {
        return specialNum;
    }

    public String getUdpateMonthNum() {
        return udpateMonthNum;
    }

    public String getMood() {
        return mood;
    }

    public String getId() {
        return id;
    }

    public String getUv() {
        return uv;
    }

    /**
     * Sets the subscription flag that isSubscibe reads; only "1" later counts as true.
     */
    public void setIssubscibe(String issubscibe) {
        this.issubscibe = issubscibe;
    }
    private String issubscibe;

    /**
     * True only for exactly "1"; null, empty or any other text, such as "0" or "true", gives
     * false.
     */
    public boolean isSubscibe()
    {
        if(TextUtils.isEmpty(issubscibe))
        {
            return false;
        }

        if(issubscibe.equals("1"))
        {
            return true;
        }
        return false;
    }

    /**
     * Same rule as isSubscibe, applied to the vip key: "1" is true, and anything else, including
     * null, is false.
     */
    public boolean isVip()
    {
        if(TextUtils.isEmpty(vip))
        {
            return false;
        }

        if(vip.equals("1"))
        {
            return true;
        }
        return false;
    }
}
