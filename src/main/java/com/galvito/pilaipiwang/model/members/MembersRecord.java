/*
 * Holds one membership record as Gson reads it from JSON, with every value kept as a string under
 * the snake_case key in its annotation. Only the added-time and end-time strings have getters.
 * Both give "0" when the server sends nothing.
 */
package com.galvito.pilaipiwang.model.members;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MembersRecord implements Serializable {
    @SerializedName("rec_id")
    private String rec_id;
    @SerializedName("user_id")
    private String user_id;
    @SerializedName("user_name")
    private String user_name;
    @SerializedName("out_trade_sn")
    private String out_trade_sn;
    @SerializedName("vip_type")
    private String vip_type;
    @SerializedName("vip_grade")
    private String vip_grade;
    @SerializedName("adviser")
    private String adviser;
    @SerializedName("end_time")
    private String endTime;
    @SerializedName("add_time")
    private String addTime;
    @SerializedName("begin_time")
    private String begin_time;
    @SerializedName("is_valid")
    private String is_valid;
    @SerializedName("add_time_str")
    private String addTimeStr;
    @SerializedName("end_time_str")
    private String endTimeStr;
    @SerializedName("begin_time_str")
    private String begin_time_str;

    /**
     * Returns "0" for null or empty without storing it, so the field itself stays empty;
     * getEndTimeStr below works the same way.
     */
    public String getAddTimeStr() {
        if (TextUtils.isEmpty(addTimeStr))
            return "0";
        return addTimeStr;
    }

    public String getEndTimeStr() {
        if (TextUtils.isEmpty(endTimeStr))
            return "0";
        return endTimeStr;
    }


}
