package com.galvito.pilaipiwang.net.live;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Real-time viewers of one live room, as the room-UV request answers them (a list, one per room).
 */
public class LiveRealViewModel implements Serializable {

    @SerializedName("viewer")
    private String viewer;

    public String getViewer() {
        return viewer;
    }
}
