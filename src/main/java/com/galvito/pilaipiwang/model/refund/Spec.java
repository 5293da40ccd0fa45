/*
 * Refund line spec that Gson fills from JSON, where the quantity key lands in refundNum; the
 * getters turn a missing color, size or quantity into an empty string, so callers can show them
 * without null checks.
 */
package com.galvito.pilaipiwang.model.refund;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Spec implements Serializable {

    @SerializedName("color")
    public String color;

    @SerializedName("size")
    public String size;

    @SerializedName("goods_id")
    public String goods_id;

    @SerializedName("specification")
    public String specification;

    @SerializedName("quantity")
    public String refundNum;

    public String getColor() {
        return color == null ? "" : color;
    }

    public String getSize() {
        return size == null ? "" : size;
    }

    public String getRefundNum() {
        return refundNum == null ? "" : refundNum;
    }

}
