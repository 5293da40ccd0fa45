/*
 * Gson-mapped, serializable record of one seller service, with a selection flag that can be set
 * after parsing.
 */
package com.sydato.module.seller.service.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SellerServiceItem implements Serializable {

    @SerializedName("status")
    private int status;
    @SerializedName("serviceId")
    private String serviceId;
    @SerializedName("serviceName")
    private String serviceName;

    @SerializedName("defaultStatus")
    private String defaultStatus;

    private boolean isSelected = false;

    public int getStatus() {
        return status;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getDefaultStatus() {
        return defaultStatus;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
