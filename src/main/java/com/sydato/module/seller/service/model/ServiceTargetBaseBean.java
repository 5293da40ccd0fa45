/*
 * Gson-mapped record of a store's service scores: the store and sale-type ids, a total score kept
 * as text, a service level, and a list of TargetDataListBean entries, one per scored indicator.
 */
package com.sydato.module.seller.service.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ServiceTargetBaseBean {

    @SerializedName("storeId")
    private String storeId;
    @SerializedName("saleTypeId")
    private String saleTypeId;
    @SerializedName("storeServiceTotalScore")
    private String storeServiceTotalScore;
    @SerializedName("serviceLevel")
    private int serviceLevel;
    /**
     * Gson creates the object through its no-argument constructor, so the list starts empty and
     * stays empty when the key is missing; an explicit JSON null replaces it with null.
     */
    @SerializedName("targetDataList")
    private ArrayList<TargetDataListBean> targetDataList = new ArrayList<>();

    public String getSaleTypeId() {
        return this.saleTypeId;
    }

    public int getServiceLevel() {
        return this.serviceLevel;
    }

    public String getStoreId() {
        return this.storeId;
    }

    public String getStoreServiceTotalScore() {
        return this.storeServiceTotalScore;
    }

    /**
     * Returns the bean's own list, so changes a caller makes to it are seen by every other holder
     * of this bean.
     */
    public ArrayList<TargetDataListBean> getTargetDataList() {
        return this.targetDataList;
    }
}
