/*
 * Gson-mapped, serializable description of one store feature service. All fields are read-only
 * after parsing, and every getter but one returns its raw value. isCanOpenStatus turns the text
 * flag canOpenStatus into a Boolean.
 */
package com.sydato.module.seller.service.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StoreFeatureServiceBean implements Serializable {

    @SerializedName("serviceDescription")
    private String serviceDescription;
    @SerializedName("addScore")
    private String addScore;
    @SerializedName("canOpenStatus")
    private String canOpenStatus;
    @SerializedName("serviceName")
    private String serviceName;
    @SerializedName("status")
    private int status;
    @SerializedName("serviceIcon")
    private String serviceIcon;
    @SerializedName("sysUpdateTime")
    private String sysUpdateTime;
    @SerializedName("createTime")
    private String createTime;
    @SerializedName("id")
    private String id;

    public String getServiceIcon() {
        return serviceIcon;
    }

    public String getAddScore() {
        return addScore;
    }

    /**
     * Returns false when canOpenStatus is null, empty or exactly "0", and true for any other text.
     * For example, "1" gives true, and so do "false" and " ", since only those three cases are
     * tested. The result is a boxed Boolean but is never null.
     */
    public Boolean isCanOpenStatus() {
        if (TextUtils.isEmpty(canOpenStatus)) {
            return false;
        }
        if ("0".equals(canOpenStatus)) {
            return false;
        }
        return true;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getServiceDescription() {
        return serviceDescription;
    }

    public String getServiceName() {
        return serviceName;
    }

    public int getStatus() {
        return status;
    }

    public String getSysUpdateTime() {
        return sysUpdateTime;
    }

}
