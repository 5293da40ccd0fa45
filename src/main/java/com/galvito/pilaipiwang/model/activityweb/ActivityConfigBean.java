/*
 * Holds one activity configuration record read from JSON, with read-only getters for its id, name,
 * status code and url.
 */
package com.galvito.pilaipiwang.model.activityweb;

import com.google.gson.annotations.SerializedName;

public class ActivityConfigBean {

    /**
     * id : string
     * activityName : string
     * status : 0
     * url : string
     */

    @SerializedName("id")
    private String id;
    @SerializedName("activityName")
    private String activityName;
    /**
     * status is a primitive int, so a JSON object without this key leaves it at 0.
     */
    @SerializedName("status")
    private int status;
    @SerializedName("url")
    private String url;

    public String getId() {
        return id;
    }

    public String getActivityName() {
        return activityName;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }
}
