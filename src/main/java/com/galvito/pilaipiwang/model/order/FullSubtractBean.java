/*
 * Wraps one read-only msg string, filled from the JSON msg field.
 */
package com.galvito.pilaipiwang.model.order;

import com.google.gson.annotations.SerializedName;

public class FullSubtractBean {


    @SerializedName("msg")
    private String msg;

    public String getMsg() {
        return msg;
    }
}
