/*
 * Holds one category id and name pair read from the cate_id and cate_name JSON keys; the getter is
 * spelled getCataId.
 */
package com.galvito.pilaipiwang.model.decoration;

import com.google.gson.annotations.SerializedName;

public class ServerCate {
    @SerializedName("cate_id")
    private String cataId;
    @SerializedName("cate_name")
    private String cateName;

    public String getCataId() {
        return cataId;
    }

    public String getCateName() {
        return cateName;
    }
}
