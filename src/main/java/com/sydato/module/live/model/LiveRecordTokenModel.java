/*
 * Pairs a live room id with the token of its record, both as text through plain getters and
 * setters. Either value is null until set.
 */
package com.sydato.module.live.model;

import java.io.Serializable;

/**
 * Token of a live record.
 */
public class LiveRecordTokenModel implements Serializable {
    private String roomId;
    private String token;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
