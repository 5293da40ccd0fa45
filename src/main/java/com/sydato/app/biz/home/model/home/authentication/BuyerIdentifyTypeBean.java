/*
 * Gson-parsed buyer identity entry with a status and a type, both raw strings that are read-only
 * after parsing.
 */
package com.sydato.app.biz.home.model.home.authentication;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BuyerIdentifyTypeBean implements Serializable {

    @SerializedName(value = "status")
    private String status;
    @SerializedName(value = "type")
    private String type;

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }
}
