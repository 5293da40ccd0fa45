/*
 * Ties a store id to a room id and a flag telling whether that store is live.
 */
package com.galvito.pilaipiwang.model.live;

import java.io.Serializable;

/**
 * Whether a store is live now, and in which room.
 */
public class StoreLiveStateBean implements Serializable {
    private String storeId;
    private String roomId;
    /**
     * Defaults to false, so an unset bean reads as not live; setStoreLiving leaves roomId
     * untouched, so an old room id can remain after the flag turns false.
     */
    private boolean isStoreLiving;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public boolean isStoreLiving() {
        return isStoreLiving;
    }

    public void setStoreLiving(boolean isStoreLiving) {
        this.isStoreLiving = isStoreLiving;
    }
}
