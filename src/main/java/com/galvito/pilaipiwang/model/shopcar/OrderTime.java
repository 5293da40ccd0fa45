/*
 * Gson model of order timing values. Every value is a long that stays 0 when its key is missing.
 * The five return-related values are public fields read directly, while the pending timeout,
 * shipped timeout and server time are private and exposed only through getters.
 */
package com.galvito.pilaipiwang.model.shopcar;

import com.google.gson.annotations.SerializedName;

public class OrderTime {

    @SerializedName("order_return_apply_timeout")
    public long orderReturnApplyTimeout;
    @SerializedName("order_return_reject_timeout")
    public long orderReturnRejectTimeout;
    @SerializedName("order_shipped_return_finished_time")
    public long orderShippedReturnFinishedTime;
    @SerializedName("order_shipped_return_shipped_time")
    public long orderShippedReturnShippedTime;
    @SerializedName("order_shipped_return_apply_time")
    public long orderShippedReturnApplyTime;
    @SerializedName("order_pending_timeout")
    private long orderPendingTimeout;
    @SerializedName("order_shipped_timeout")
    private long orderShippedTimeout;
    @SerializedName("server_time")
    private long serverTime;

    public long getOrderPendingTimeout() {
        return orderPendingTimeout;
    }

    public long getOrderShippedTimeout() {
        return orderShippedTimeout;
    }

    public long getServerTime() {
        return serverTime;
    }
}
