/*
 * Gson model of a user's auto-reply setting: start and end times split into an hour string and a
 * second string, an on/off flag, the reply content and an add time, all read-only through getters.
 */
package com.galvito.pilaipiwang.model.chat;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 自动回复字段
 */

public class ImAutoReply implements Serializable {

    @SerializedName("user_id")
    private String userId;

    @SerializedName("start_hour")
    private String startHour;

    /**
     * Filled from the JSON key start_second and returned unchanged by getStartMin; end_second and
     * getEndMin work the same way.
     */
    @SerializedName("start_second")
    private String startMin;

    @SerializedName("end_hour")
    private String endHour;

    @SerializedName("end_second")
    private String endMin;

    @SerializedName("is_auto")
    private int isAuto;

    @SerializedName("add_time")
    private String addTime;

    @SerializedName("content")
    private String content;

    public String getUserId() {
        return userId;
    }

    public String getStartHour() {
        return startHour;
    }

    public String getStartMin() {
        return startMin;
    }

    public String getEndHour() {
        return endHour;
    }

    public String getEndMin() {
        return endMin;
    }

    /**
     * True only when is_auto is exactly 1; 0, any other number, or a missing key (default 0) gives
     * false.
     */
    public boolean isAuto(){
        return isAuto==1;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getContent() {
        return content;
    }
}
