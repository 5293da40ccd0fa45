/*
 * Holds a store's live_info object: live type, room id, viewer text and the isCanShow flag.
 * getCanshow turns that flag text into an int, returning 0 when it is null or empty and throwing
 * NumberFormatException for non-numeric text.
 */
package com.sydato.app.bundle.account.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StoreLiveInfo implements Serializable {

    @SerializedName("live_type")
    private String liveType;

    @SerializedName("room_id")
    private String roomID;

    @SerializedName("isCanShow")
    private String isCanshow;

    @SerializedName("viewer")
    private String viewer;

    public int getCanshow() {
        if (TextUtils.isEmpty(isCanshow))
            return 0;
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
