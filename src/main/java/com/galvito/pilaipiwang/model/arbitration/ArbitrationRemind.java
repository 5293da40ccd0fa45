/*
 * Gson-mapped flags and a count for an arbitration reminder, read through public fields.
 */
package com.galvito.pilaipiwang.model.arbitration;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ArbitrationRemind implements Serializable{

    /**
     * Starts true, so a reply without the live key leaves it true.
     */
    @SerializedName("live")
    public boolean live = true;
    @SerializedName("refund")
    public boolean refund;
    @SerializedName("front_or_back")
    public boolean frontOrBack;
    @SerializedName("count")
    public int count;
}
