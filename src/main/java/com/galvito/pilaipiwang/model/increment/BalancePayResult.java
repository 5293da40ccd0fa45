/*
 * Decodes a balance payment reply into status and order_id strings.
 */
package com.galvito.pilaipiwang.model.increment;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class BalancePayResult {
    /**
     {
        "status": "1",
        "order_id": "442454669664660102"
    }
     */
    @SerializedName("status")
    private String status;
    @SerializedName("order_id")
    private String orderID;

    /**
     * Maps a null or empty status to "", so callers can compare it without a null check.
     */
    public String getStatus() {
        return TextUtils.isEmpty(status) ? "" : status;
    }

    public String getOrderID() {
        return orderID;
    }
}
