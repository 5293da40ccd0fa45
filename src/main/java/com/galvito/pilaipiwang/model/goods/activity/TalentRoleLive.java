/*
 * Holds talent live-room pricing from JSON and, unlike the other activity types here, does not
 * extend ActivityCommonField. getPrice turns the two org_ prices into display text.
 */
package com.galvito.pilaipiwang.model.goods.activity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Description:达人（直播）
 */

public class TalentRoleLive implements Serializable{
    @SerializedName("org_retail_price")
    private String orgRetailPrice;
    @SerializedName("org_pack_price")
    private String orgPackPrice;
    @SerializedName("discount_price")
    private String discountPrice;
    @SerializedName("talent_role_room_id")
    private String talentRoleRoomId;

    public String getDiscountPrice() {
        return discountPrice;
    }

    public String getOrgPackPrice() {
        return orgPackPrice;
    }

    public String getOrgRetailPrice() {
        return orgRetailPrice;
    }

    public String getTalentRoleRoomId() {
        return talentRoleRoomId;
    }

    /**
     * Both values must be non-null. Equal strings such as "10" and "10" give "¥10", and different
     * ones such as "10" and "12" give "¥10 - ¥12". A missing value gives "0" without a currency
     * sign. The comparison is textual, so "10" and "10.00" show as a range.
     */
    public String getPrice() {
        if (orgPackPrice != null && orgRetailPrice != null) {
            if (orgPackPrice.equals(orgRetailPrice)) {
                return "¥" + orgPackPrice;
            } else {
                return "¥" + orgPackPrice + " - ¥" + orgRetailPrice;
            }
        } else {
            return "0";
        }
    }
}
