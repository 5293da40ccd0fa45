/*
 * Gson model holding a status flag and the id of a store talent activity, readable only through
 * its two getters.
 */
package com.galvito.pilaipiwang.ui.dialog.live;

import com.google.gson.annotations.SerializedName;

public class SuperLiveStatus {

    @SerializedName("status")
    private boolean status;

    @SerializedName("store_talent_activity_id")
    private String id;

    public boolean isStatus() {
        return status;
    }

    public String getActivityId() {
        return id;
    }
}
