/*
 * Holds one category read from JSON, mapping cate_id and cate_name to read-only fields that stay
 * null when a key is missing.
 */
package com.galvito.pilaipiwang.model.store;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Cate implements Serializable {

    @SerializedName("cate_id")
    private String cateId;
    @SerializedName("cate_name")
    private String cateName;

    public String getCateId() {
        return cateId;
    }

    public String getCateName() {
        return cateName;
    }
}
