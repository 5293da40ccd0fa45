/*
 * Gson-mapped free-shipping entry for a store: an id, the store id, start and end times as
 * primitive longs (0 when absent), and display text.
 */
package com.sydato.app.biz.store.module.storeDetail.model;

import com.google.gson.annotations.SerializedName;

public class StoreFreeShippingModel {

    @SerializedName("id")
    private String id;

    @SerializedName("storeId")
    public String storeId;

    @SerializedName("startTime")
    public long startTime;

    @SerializedName("endTime")
    public long endTime;

    /**
     * 文案
     */
    @SerializedName("freeShippingWords")
    public String freeShippingWords;

}
