/*
 * Gson model for one courier entry holding its name and code; both stay null when the JSON lacks
 * the key.
 */
package com.sydato.module.riskcontrol.courier.model;

import com.google.gson.annotations.SerializedName;

public class CourierModel {

    @SerializedName("shipperName")
    private String shipperName;
    @SerializedName("shipperCode")
    private String shipperCode;

    public String getShipperName() {
        return shipperName;
    }

    public String getShipperCode() {
        return shipperCode;
    }
}
