/*
 * Holds a signing result with a status flag and key from JSON, plus a needPay flag that callers
 * set through setNeedPay. Because needPay is not excluded, Gson would also fill it from a
 * "needPay" key.
 */
package com.galvito.pilaipiwang.model.seller;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StoreSign implements Serializable {
    @SerializedName("status")
    private boolean status;

    @SerializedName("key")
    private String key;

    private boolean needPay;

    public void setNeedPay(boolean needPay) {
        this.needPay = needPay;
    }

    public boolean isNeedPay() {
        return needPay;
    }

    public boolean signStatus() {
        return status;
    }


    public String getKey() {
        return key;
    }

}
