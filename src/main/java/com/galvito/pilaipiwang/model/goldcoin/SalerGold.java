/*
 * Serializable Gson model of a seller's gold-coin figures: active coins, a gold rate and a money
 * rate, where only the money rate is converted to a number.
 */
package com.galvito.pilaipiwang.model.goldcoin;

import com.google.gson.annotations.SerializedName;
import com.sydato.app.lib.utils.StringUtil;

import java.io.Serializable;

public class SalerGold implements Serializable {
    private static final long serialVersionUID = 5269218941950876344L;
    @SerializedName("active_gold")
    private String activeGold;
    @SerializedName("gold_rate")
    private String goldRate;
    @SerializedName("money_rate")
    private String moneyRate;

    public int getMoneyRate() {
        // Empty gives a default of 40; otherwise the value is parsed, and non-numeric text throws
        // NumberFormatException.
        return StringUtil.isEmpty(moneyRate) ? 40 : Integer.parseInt(moneyRate);
    }

    public String getActiveGold() {
        return activeGold;
    }

    public String getGoldRate() {
        return goldRate;
    }

}
