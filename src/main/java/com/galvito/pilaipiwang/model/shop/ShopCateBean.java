/*
 * Holds one shop category from JSON. It implements Serializable, so select, being non-transient,
 * is serialized along with the JSON-mapped fields.
 */
package com.galvito.pilaipiwang.model.shop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShopCateBean implements Serializable {

    @SerializedName("cateMarginStr")
    private String cateMarginStr;
    @SerializedName("cateMargin")
    private Integer cateMargin;
    @SerializedName("cateId")
    private String cateId;
    @SerializedName("cateName")
    private String cateName;
    /**
     * Public and written directly, unlike the private mapped fields; it defaults to false.
     */
    public boolean select;

    public String getCateMarginStr() {
        return cateMarginStr;
    }

    public Integer getCateMargin() {
        return cateMargin;
    }

    public String getCateId() {
        return cateId;
    }

    public String getCateName() {
        return cateName;
    }


}
