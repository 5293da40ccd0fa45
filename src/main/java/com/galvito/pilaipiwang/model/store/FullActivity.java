/*
 * Holds one store-wide promotion from JSON: the store's identity, a condition and a discount as
 * numbers, a start and end time, and a text note. Numeric fields are primitives, so a missing key
 * leaves them at 0 rather than null, and getters return them unchanged.
 */
package com.galvito.pilaipiwang.model.store;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FullActivity implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("store_id")
    private String storeId;
    @SerializedName("store_name")
    private String storeName;
    @SerializedName("condition_list")
    private int conditionList;
    @SerializedName("condition_number")
    private int conditionNumber;
    @SerializedName("action_type")
    private int actionType;
    @SerializedName("discount_number")
    private float discountNumber;
    /**
     * Times are longs with no unit fixed here; compare start and end only against values from the
     * same source.
     */
    @SerializedName("start_time")
    private long startTime;
    @SerializedName("end_time")
    private long endTime;
    @SerializedName("discount_node")
    private String discountNode;

    public String getStoreName() {
        return storeName;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getId() {
        return id;
    }

    public int getConditionList() {
        return conditionList;
    }

    public int getConditionNumber() {
        return conditionNumber;
    }

    public int getActionType() {
        return actionType;
    }

    public float getDiscountNumber() {
        return discountNumber;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getDiscountNode() {
        return discountNode;
    }
}
