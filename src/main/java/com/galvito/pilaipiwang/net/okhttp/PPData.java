/*
 * Holds one keyed section of a response envelope: its status code, error message, query time and
 * data payload. PPResponse.parseData fills it through the setters, and the getData callers
 * deserialize the data string afterwards.
 */
package com.galvito.pilaipiwang.net.okhttp;

import com.google.gson.annotations.SerializedName;

public class PPData {

    @SerializedName("statusCode")
    private int statusCode; //状态码

    @SerializedName("errorMsg")
    private String errorMsg;    //错误提示

    @SerializedName("qtime")
    private float qtime;

    /**
     * The payload is kept as raw JSON text so it can be decoded into any target type later.
     */
    @SerializedName("data")
    private String data;

    public void setData(String data) {
        this.data = data;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setQtime(float qtime) {
        this.qtime = qtime;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getData() {
        return data;
    }

    public float getQtime() {
        return qtime;
    }
}
