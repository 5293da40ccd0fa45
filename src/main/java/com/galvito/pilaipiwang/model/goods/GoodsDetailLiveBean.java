/*
 * Holds the live-stream fields of a goods detail response as parsed by Gson, and its getters
 * replace missing values with defaults so none of them returns null.
 */
package com.galvito.pilaipiwang.model.goods;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class GoodsDetailLiveBean {
    @SerializedName("is_live")
    private String isLive;
    @SerializedName("room_id")
    private String roomId;
    @SerializedName("store_id")
    private String storeId;

    /**
     * Any non-empty value other than the exact string "false" counts as live, so "0" or "FALSE"
     * still return true, while null or "" return false.
     */
    public Boolean getIsLive() {
        if (TextUtils.isEmpty(isLive) || isLive.equals("false")) {
            return false;
        }
        return true;
    }

    public String getRoomId() {
        if (TextUtils.isEmpty(roomId)) {
            return "";
        }
        return roomId;
    }

    public String getStoreId() {
        if (TextUtils.isEmpty(storeId)) {
            return "";
        }
        return storeId;
    }
}
