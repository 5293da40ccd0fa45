/*
 * Holds a seller's fan count, store level and the fans needed to upgrade, all as strings from
 * Gson. Each getter replaces missing values, and getStoreLevel also converts its text to a number.
 */
package com.galvito.pilaipiwang.model.seller;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class SellerFullInfo {

    /**
     * fansNum : --
     * storeLevel : --
     * upgradeNeedFansNum : --
     */

    @SerializedName("fansNum")
    private String fansNum;
    @SerializedName("storeLevel")
    private String storeLevel;
    //升级需要多少粉丝
    @SerializedName("upgradeNeedFansNum")
    private String upgradeNeedFansNum;

    public String getFansNum() {
        if (TextUtils.isEmpty(fansNum)) {
            return "0";
        }
        return fansNum;
    }

    /**
     * 距离黄金还差2粉丝
     */
    public String getUpgradeNeedFansNum() {
        // Builds the message by inserting the raw text, so "2" gives 距离黄金还差2粉丝; missing text gives
        // the same message with 0.
        if (TextUtils.isEmpty(upgradeNeedFansNum)) {
            return String.format("距离黄金还差0粉丝");
        }
        return String.format("距离黄金还差%s粉丝", upgradeNeedFansNum);
    }

    public Integer getStoreLevel() {
        if (TextUtils.isEmpty(storeLevel)) {
            return 0;
        }
        // Null, empty or non-numeric text such as the sample "--" maps to 0.
        try {
            // Example: "3" returns 3.
            return Integer.parseInt(storeLevel);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
