/*
 * Describes one store taking part in an activity, read from JSON: logo, name, full_id, seller id,
 * and start and end times, all kept as Strings.
 */
package com.galvito.pilaipiwang.model.discounts;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FullReduceStore implements Serializable {
    @SerializedName("store_logo")
    private String storeLogo;
    @SerializedName("store_name")
    private String storeName;
    @SerializedName("full_id")
    private String fullId;
    @SerializedName("seller_id")
    private String sellerId;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("end_time")
    private String endTime;

    public String getSellerId() {
        return sellerId;
    }

    public String getFullId() {
        return fullId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Returns "" rather than null for a missing logo, so callers always get a non-null value; the
     * other getters can still return null.
     */
    public String getStoreLogo() {
        if (TextUtils.isEmpty(storeLogo)) return "";
        return storeLogo;
    }

    public String getStoreName() {
        return storeName;
    }
}
