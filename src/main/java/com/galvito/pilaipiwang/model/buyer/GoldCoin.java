/*
 * Gold coin balance data: the available and soon-to-expire amounts, read by Gson, plus a list of
 * coin strings set directly through the setter.
 */
package com.galvito.pilaipiwang.model.buyer;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GoldCoin {
    private ArrayList<String> coinList;

    public void setCoinList(ArrayList<String> coinList) {
        this.coinList = coinList;
    }

    public ArrayList<String> getCoinList() {
        return coinList;
    }

    /**
     * Gson reads either availableBalance or active_gold into this field and writes it back under
     * availableBalance.
     */
    @SerializedName(alternate = "active_gold", value = "availableBalance")
    private String activeGold;
    @SerializedName(alternate = "will_out_gold", value = "soonExpireAmount")
    private String willOutGold;

    public String getActiveGold() {
        return activeGold;
    }

    public String getWillOutGold() {
        return willOutGold;
    }
}
