/*
 * Gson model of live-room feature restrictions for a store. punishTypeLimit holds one boolean per
 * feature, such as adding goods, editing prices or sharing, and Gson leaves a flag false when its
 * key is absent. tip is a fixed message saying the feature cannot be used because of a room
 * violation.
 */
package com.galvito.pilaipiwang.model.live;

import com.google.gson.annotations.SerializedName;

public class LivePunishmentBean {

    @SerializedName("storeId")
    private String storeId;
    @SerializedName("punishTypeLimit")
    public PunishTypeLimit punishTypeLimit;
    public String tip = "因直播间违规不可以使用此功能";
    /**
     * This is a non-static inner class, so each instance belongs to an enclosing
     * LivePunishmentBean.
     */
    public class PunishTypeLimit{
        @SerializedName("addGoods")
        public boolean addGoods;
        @SerializedName("beautyOperation")
        public boolean beautyOperation;
        @SerializedName("editPrice")
        public boolean editPrice;
        @SerializedName("goldRedPacket")
        public boolean goldRedPacket;
        @SerializedName("liveExplain")
        public boolean liveExplain;
        @SerializedName("recommend")
        public boolean recommend;
        @SerializedName("recordExplain")
        public boolean recordExplain;
        @SerializedName("screenshotAddGoods")
        public boolean screenshotAddGoods;
        @SerializedName("setUpNotice")
        public boolean setUpNotice;
        @SerializedName("share")
        public boolean share;
    }
}
