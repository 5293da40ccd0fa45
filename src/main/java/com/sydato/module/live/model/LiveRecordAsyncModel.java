/*
 * Pairs a live room id with the async key of its record job, both held as text through plain
 * getters and setters. Either value is null until set.
 */
package com.sydato.module.live.model;

import java.io.Serializable;

/**
 * Async key of a live record job.
 */
public class LiveRecordAsyncModel implements Serializable {
    private String roomId;
    private String asyncKey;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getAsyncKey() {
        return asyncKey;
    }

    public void setAsyncKey(String asyncKey) {
        this.asyncKey = asyncKey;
    }
}
