/*
 * Gson model for one bond change record, exposing its type, time, amount, reason and a display
 * color; only the time is converted, and the rest are returned as parsed.
 */
package com.sydato.module.riskcontrol.courier.model;

import com.google.gson.annotations.SerializedName;
import com.sydato.app.lib.utils.DateUtils;

import java.util.Date;

public class StoreBondRecordListModel {

    @SerializedName("appLogType")
    private String appLogType;
    @SerializedName("addTime")
    private Long addTime;
    /**
     * The JSON key is changeBond, not bond; getBond returns the string unparsed.
     */
    @SerializedName("changeBond")
    private String bond;
    @SerializedName("reason")
    private String reason;

    /**
     * Public and primitive, so it reads 0 when the key is missing and can be changed by callers.
     */
    @SerializedName("priceColor")
    public int priceColor;

    public String getAppLogType() {
        return appLogType;
    }

    public String getAddTime() {
        // addTime is in seconds; Date wants milliseconds, so 1 second becomes 1000. A missing
        // addTime gives an empty string.
        if (addTime == null) {
            return "";
        }
        return DateUtils.dateToString(new Date(addTime * 1000), "yyyy-MM-dd HH:mm:ss");
    }

    public String getBond() {
        return bond;
    }

    public String getReason() {
        return reason;
    }
}
