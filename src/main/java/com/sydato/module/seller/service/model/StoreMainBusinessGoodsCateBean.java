/*
 * Gson-mapped pairing of a goods category id with a store id, both kept as text.
 */
package com.sydato.module.seller.service.model;

import com.google.gson.annotations.SerializedName;

public class StoreMainBusinessGoodsCateBean {

    @SerializedName("cateId")
    private String cateId;
    @SerializedName("storeId")
    private String storeId;

    public String getCateId() {
        return cateId;
    }

    public String getStoreId() {
        return storeId;
    }
}
