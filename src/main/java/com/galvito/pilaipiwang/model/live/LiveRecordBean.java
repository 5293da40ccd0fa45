/*
 * Gson model of one past broadcast: room title, cover, and start and end times. The times are
 * longs taken as-is from JSON; this class does not fix their unit, and both read 0 when the key is
 * missing.
 */
package com.galvito.pilaipiwang.model.live;

import com.google.gson.annotations.SerializedName;

public class LiveRecordBean {
    // 直播间标题
    @SerializedName("roomName")
    private String roomName;
    // 直播封面
    @SerializedName("roomCover")
    private String roomCover;
    // 开播时间
    @SerializedName("liveBtime")
    private long liveBtime;
    // 直播结束时间
    @SerializedName("liveEtime")
    private long liveEtime;

    public String getRoomName() {
        return roomName;
    }

    public String getRoomCover() {
        return roomCover;
    }

    public long getLiveBtime() {
        return liveBtime;
    }

    public long getLiveEtime() {
        return liveEtime;
    }
}
