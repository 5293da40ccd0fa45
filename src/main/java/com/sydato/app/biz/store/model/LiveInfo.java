/*
 * Gson-mapped, Serializable live-room record holding the room id, viewer, live type and a display
 * flag, all read from JSON as strings.
 */
package com.sydato.app.biz.store.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveInfo implements Serializable {

    /**
     * 直播间id
     */
    @SerializedName("room_id")
    private String roomID;

    @SerializedName("viewer")
    private String viewer;

    @SerializedName("live_type")
    private String liveType;

    @SerializedName(value = "isCanShow")
    private String isCanshow;

    public int getCanshow() {
        // A null or empty flag gives 0; otherwise the text is parsed, so "1" gives 1 and
        // non-numeric text throws NumberFormatException.
        if (TextUtils.isEmpty(isCanshow)) return 0;
        return Integer.parseInt(isCanshow);
    }

    public String getLiveType() {
        return liveType;
    }

    public String getRoomID() {
        return roomID;
    }

    public String getViewer() {
        return viewer;
    }
}
