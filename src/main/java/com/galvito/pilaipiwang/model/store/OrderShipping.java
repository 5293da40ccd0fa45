/*
 * Holds shipping details per store; shippingId (from shipping_id) and shippingID are distinct
 * fields.
 */
package com.galvito.pilaipiwang.model.store;

import com.google.gson.annotations.SerializedName;

public class OrderShipping {

    public String shippingID;
    public String shippingName;

    public float shippingPrice;
    @SerializedName("shipping_id")
    public String shippingId;
    @SerializedName("store_id")
    public String storeId;
    @SerializedName("message")
    public String message;

}
