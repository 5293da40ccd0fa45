/*
 * Serializable order flags mapped from snake_case JSON keys: sync, failed-order and
 * operation-allowed booleans, plus a reason string.
 */
package com.galvito.pilaipiwang.model.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Description : 订单状态判断
 */
public class CheckOrderStatus implements Serializable {

    @SerializedName("is_sync")
    public boolean isSync;

    @SerializedName("is_fail_order")
    public boolean isFailOrder;

    @SerializedName("is_allow_operation")
    public boolean isAllowOperation;

    @SerializedName("operation_reason")
    public String operationReason;
}
