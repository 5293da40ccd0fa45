/*
 * Binds one refund reason, an id with its text. getReasonId turns a null or empty id into "",
 * while getReasonInner returns the text as parsed, which may be null.
 */
package com.galvito.pilaipiwang.model.refund;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RefundCause implements Serializable {
    @SerializedName("reason_id")
    private String reasonId;

    @SerializedName("reason_inner")
    private String reasonInner;

    public String getReasonId() {
        if (TextUtils.isEmpty(reasonId)) return "";
        return reasonId;
    }

    public String getReasonInner() {
        return reasonInner;
    }

}
