/*
 * Holds the activityCode read from a JSON response, defaulting to empty.
 */
package com.galvito.pilaipiwang.model.shop;

import com.google.gson.annotations.SerializedName;

public class ActivityCodeBean {

    @SerializedName("activityCode")
    public String activityCode = "";

}
