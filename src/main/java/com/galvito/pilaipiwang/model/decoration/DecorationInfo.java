/*
 * Reports whether a service is open and carries its RecommendModel details, both as read from
 * JSON.
 */
package com.galvito.pilaipiwang.model.decoration;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.increment.RecommendModel;

import java.io.Serializable;

public class DecorationInfo implements Serializable {
    @SerializedName("has_service")
    private String hasService;//是否有服务【1有服务，0没开通】
    @SerializedName("service")
    private RecommendModel service;

    public RecommendModel getService() {
        return service;
    }

    /**
     * True only for the exact string "1"; null, "0" or anything else gives false.
     */
    public boolean hasService() {
        return "1".equals(hasService);
    }
}
