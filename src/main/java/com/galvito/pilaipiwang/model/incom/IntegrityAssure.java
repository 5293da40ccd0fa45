/*
 * Decodes a deposit summary whose numbers arrive as strings and become numbers only when read:
 * four money getters return floats and getLevel returns an int, while note, img and levelMoney
 * come back unchanged.
 */
package com.galvito.pilaipiwang.model.incom;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * "honesty_bond": "0",
 * "mortgage_money": "1000",
 * "low_money": "-10",
 * "release_money": "200",
 * "note": "保证金：您可以前往“例行公事”的任意类目置顶报价中免费转化为标准保证金进行抵押",
 * "level": "0",
 * "level_money": [
 * "1万以内",
 * "200吨以内",
 * "1千万以内",
 * "5千吨以内"
 * ]
 */
public class IntegrityAssure {
    @SerializedName("honesty_bond")
    private String honestyBond;
    @SerializedName("mortgage_money")
    private String mortgageMoney;
    @SerializedName("low_money")
    private String lowMoney;
    @SerializedName("release_money")
    private String releaseMoney;
    @SerializedName("note")
    private String note;
    @SerializedName("level")
    private String level;
    @SerializedName("level_money")
    private ArrayList<String> levelMoney;
    @SerializedName("img")
    private String img;

    public String getNote() {
        return note;
    }

    public ArrayList<String> getLevelMoney() {
        return levelMoney;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a missing key reads as 0; any other text is
     * parsed and throws NumberFormatException if it is not a number.
     */
    public float getHonestyBond() {
        return TextUtils.isEmpty(honestyBond) ? 0 : Float.parseFloat(honestyBond);
    }

    public int getLevel() {
        return TextUtils.isEmpty(level) ? 0 : Integer.parseInt(level);
    }

    /**
     * Negative values parse as written, so the sample low_money "-10" becomes -10.0f.
     */
    public float getLowMoney() {
        return TextUtils.isEmpty(lowMoney) ? 0 : Float.parseFloat(lowMoney);
    }

    public float getMortgageMoney() {
        return TextUtils.isEmpty(mortgageMoney) ? 0 : Float.parseFloat(mortgageMoney);
    }

    public float getReleaseMoney() {
        return TextUtils.isEmpty(releaseMoney) ? 0 : Float.parseFloat(releaseMoney);
    }

    public String getImg() {
        return img;
    }
}
