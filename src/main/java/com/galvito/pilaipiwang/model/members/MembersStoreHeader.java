/*
 * Holds three header values that Gson reads from JSON: received amount, maximum limit and reset
 * time. Each getter returns "0" for a null or empty value and leaves the field unchanged.
 */
package com.galvito.pilaipiwang.model.members;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class MembersStoreHeader {
    @SerializedName("receive_amount")
    private String receiveAmount;

    /**
     * The field is named maximum but is read from the key maximum_limit.
     */
    @SerializedName("maximum_limit")
    private String maximum;

    @SerializedName("reset_time")
    private String resetTime;

    public String getReceiveAmount() {
        if (TextUtils.isEmpty(receiveAmount))
            return "0";
        return receiveAmount;
    }

    public String getMaximum() {
        if (TextUtils.isEmpty(maximum))
            return "0";
        return maximum;
    }

    public String getResetTime() {
        if (TextUtils.isEmpty(resetTime))
            return "0";
        return resetTime;
    }

}
