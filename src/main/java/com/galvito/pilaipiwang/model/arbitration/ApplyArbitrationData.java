/*
 * Carries the arbitrationId returned in a JSON response, with a plain getter and setter for it.
 */
package com.galvito.pilaipiwang.model.arbitration;

import com.google.gson.annotations.SerializedName;

public class ApplyArbitrationData {
    @SerializedName("arbitrationId")
    private String arbitrationId;

    public String getArbitrationId() {
        return arbitrationId;
    }

    public void setArbitrationId(String arbitrationId) {
        this.arbitrationId = arbitrationId;
    }
}
