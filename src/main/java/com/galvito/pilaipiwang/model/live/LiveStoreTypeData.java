/*
 * Gson model of a store's live room: room id, store type and a task-finished marker, all kept as
 * strings from the response. Each field has a setter, so it can be overwritten after parsing.
 * isFinishTask is text rather than a boolean, so checks must compare strings.
 */
package com.galvito.pilaipiwang.model.live;

import com.google.gson.annotations.SerializedName;

public class LiveStoreTypeData {
    @SerializedName("roomId")
    private String roomId;

    @SerializedName("storeType")
    private String storeType;

    @SerializedName("isFinishTask")
    private String isFinishTask;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getStoreType() {
        return storeType;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    public String getIsFinishTask() {
        return isFinishTask;
    }

    public void setIsFinishTask(String isFinishTask) {
        this.isFinishTask = isFinishTask;
    }
}
