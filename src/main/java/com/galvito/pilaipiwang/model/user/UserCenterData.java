/*
 * A Gson model of buyer home counts whose getters turn raw values into display strings. The goods,
 * store and coupon getters cap anything above 1000 as "1000+".
 */
package com.galvito.pilaipiwang.model.user;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Buyer Home
 */
public class UserCenterData implements Serializable {


    /**
     * goods : 0
     * coupon : 0
     * store : 0
     * talent_collect : 1
     */

    @SerializedName("goods")
    private String goods;

    @SerializedName("coupon")
    private int coupon;

    @SerializedName("store")
    private String store;

    @SerializedName("talent_collect")
    private String talentCollect;

    @SerializedName("praise_rate")
    private String praiseRate;

    @SerializedName("stroll_collect")
    private String strollCollect;

    /**
     * Null or empty becomes "0" and is stored back, then the value is parsed. So "1500" yields
     * "1000+", "1000" yields "1000", "007" yields "7", and a non-numeric string throws
     * NumberFormatException.
     */
    public String getGoodsCount() {
        if (TextUtils.isEmpty(goods))
            goods = "0";
        int value = Integer.parseInt(goods);
        if (value > 1000) {
            return "1000+";
        }
        return String.valueOf(value);
    }

    public String getStoreCount() {
        if (TextUtils.isEmpty(store))
            store = "0";
        int value = Integer.parseInt(store);
        if (value > 1000) {
            return "1000+";
        }
        return String.valueOf(value);
    }

    /**
     * coupon is already an int, so only the cap applies: 1001 gives "1000+".
     */
    public String getCouponCount() {
        if (coupon > 1000) {
            return "1000+";
        }
        return String.valueOf(coupon);
    }

    /**
     * Returns "0" for null or empty without changing the field; other values pass through
     * unparsed.
     */
    public String getTalentCollect() {
        if (TextUtils.isEmpty(talentCollect))
            return "0";
        return talentCollect;
    }

    public String getPraiseRate() {
        return praiseRate;
    }

    public String getStrollCollect() {
        if (TextUtils.isEmpty(strollCollect))
            return "0";
        return strollCollect;
    }
}
