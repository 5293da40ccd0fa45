/*
 * Pairs a store id with a coupon id, read from the store_id and coupon_id JSON keys.
 */
package com.galvito.pilaipiwang.model.store;

import com.google.gson.annotations.SerializedName;

public class StoreDiscount {

    @SerializedName(value = "store_id")
    public String storeId;

    @SerializedName(value = "coupon_id")
    public String storeDiscountId;

}
