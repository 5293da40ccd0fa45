/*
 * Holds one past live session of the store as a Serializable bean with plain accessors and no
 * checks: roomId and roomName name the room, liveBtime holds its start, and isSelect is a plain
 * flag kept beside them.
 */
package com.sydato.app.biz.live.model;

import java.io.Serializable;

/**
 * A past live of the store.
 */
public class LiveHistoryModel implements Serializable {
    private String roomId;
    private String roomName;
    /** Start time in seconds since the epoch. */
    private Long liveBtime;
    /**
     * A primitive, so it reads false until setSelect(true) is called, while the boxed liveBtime
     * can be null.
     */
    private boolean isSelect;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public Long getLiveBtime() {
        return liveBtime;
    }

    public void setLiveBtime(Long liveBtime) {
        this.liveBtime = liveBtime;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
