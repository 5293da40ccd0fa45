/*
 * Wraps one read-only asyncKey string, filled from the JSON field of that name.
 */
package com.galvito.pilaipiwang.model.order;

import com.google.gson.annotations.SerializedName;

public class AmountAsyncKeyBean {
    @SerializedName("asyncKey")
    private String asyncKey;

    public String getAsyncKey() {
        return asyncKey;
    }
}
