package com.galvito.pilaipiwang.net.live;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One room's real-time viewers from /live/liveViewer/sellerPlatformConfigRoomUv, kept as the
 * string sent.
 */
public class LiveRealViewModel implements Serializable {

    @SerializedName("viewer")
    private String viewer;

    public String getViewer() {
        return viewer;
    }

}
