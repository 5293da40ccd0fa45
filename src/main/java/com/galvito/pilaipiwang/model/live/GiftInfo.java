/*
 * Deprecated Gson model wrapping a gift_list array of Gift and an active_gold balance; the list is
 * null if the key is missing.
 */
package com.galvito.pilaipiwang.model.live;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@Deprecated
public class GiftInfo {

    @SerializedName("gift_list")
    private ArrayList<Gift> gifts;
    @SerializedName("active_gold")
    private int gold;

    public ArrayList<Gift> getGifts() {
        return gifts;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }
}
