/*
 * Holds a countDown value and an isPossess code from JSON. Both are primitives, so absent keys
 * read as 0.
 */
package com.galvito.pilaipiwang.model.arbitration;

import com.google.gson.annotations.SerializedName;

public class ArbitrationCountDownInfo {

    @SerializedName("countDown")
    private long countDown;

    /**
     * isPossess is an int code, not a boolean, so callers compare its value directly.
     */
    @SerializedName("isPossess")
    private int isPossess;

    public int getIsPossess() {
        return isPossess;
    }

    public void setIsPossess(int isPossess) {
        this.isPossess = isPossess;
    }

    public long getCountDown() {
        return countDown;
    }

    public void setCountDown(long countDown) {
        this.countDown = countDown;
    }
}
