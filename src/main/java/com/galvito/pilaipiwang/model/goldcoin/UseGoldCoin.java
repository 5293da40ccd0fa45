/*
 * Gson model of a gold-coin category with public id, icon and name, plus a renewal flag read
 * through openRenew.
 */
package com.galvito.pilaipiwang.model.goldcoin;

import com.google.gson.annotations.SerializedName;

public class UseGoldCoin {

    @SerializedName("cate_id")
    public int cateID;
    @SerializedName("cate_icon")
    public String cateIcon;
    @SerializedName("cate_name")
    public String cateName;
    @SerializedName("renewal_status")
    private String renewalStatus;

    /**
     * Only the exact string "1" enables renewal.
     */
    public boolean openRenew() {
        return "1".equals(renewalStatus);
    }
}
