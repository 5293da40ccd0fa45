/*
 * Gson model of one live advert placement. It holds plan and unit ids, a status and a score, price
 * and conversion figures kept as strings, a target crowd list, two end times as longs, a release
 * category and the promoted Live. liveInfo and releaseCategory are public fields, and only a few
 * of the other fields have getters.
 */
package com.galvito.pilaipiwang.model.live;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LiveTurnPageListBean {
    @SerializedName("createTime")
    private String createTime;
    @SerializedName("crowd")
    private ArrayList<String> crowd;
    @SerializedName("exposureUnitPrice")
    private String exposureUnitPrice;
    /**
     * Both end times are raw longs from JSON and read 0 when their key is absent.
     */
    @SerializedName("liveEndTime")
    private long liveEndTime;
    @SerializedName("liveInfo")
    public Live liveInfo;
    @SerializedName("planId")
    private String planId;
    @SerializedName("releaseCategory")
    public String releaseCategory;
    @SerializedName("releaseEndDate")
    private long releaseEndDate;
    @SerializedName("score")
    private String score;
    @SerializedName("status")
    private String status;
    @SerializedName("storeId")
    private String storeId;
    @SerializedName("unitId")
    private String unitId;
    @SerializedName("updateTime")
    private String updateTime;
    @SerializedName("conversionRate")
    private String conversionRate;

    public long getLiveEndTime() {
        return liveEndTime;
    }

    public long getReleaseEndDate() {
        return releaseEndDate;
    }

    public String getReleaseCategory() {
        return releaseCategory;
    }

    public String getPlanId() {
        return planId;
    }

    public String getUnitId() {
        return unitId;
    }
}
