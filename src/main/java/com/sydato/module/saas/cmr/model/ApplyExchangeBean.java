/*
 * Gson result of an exchange application with its id, success flag and status; missing keys leave
 * result false and returnStatus 0.
 */
package com.sydato.module.saas.cmr.model;

import com.google.gson.annotations.SerializedName;

public class ApplyExchangeBean {

    @SerializedName("returnId")
    private String returnId;
    @SerializedName("result")
    private boolean result;
    @SerializedName("returnStatus")
    private int returnStatus;

    public boolean isResult() {
        return result;
    }

    public String getReturnId() {
        return returnId;
    }

    public int getReturnStatus() {
        return returnStatus;
    }
}
