/*
 * Generic response envelope that Gson fills from JSON, mapping the keys named in DataConstansts
 * onto fields, with T as the payload type under "data". There are no setters, so values come only
 * from deserialization.
 */
package com.sydato.ppbase.base.net;

import com.google.gson.annotations.SerializedName;

public class BaseData<T> {
    /**
     * Parsed as an int, while DataConstansts holds the codes as strings, so comparing the two
     * needs a conversion.
     */
    @SerializedName(DataConstansts.STATUS_CODE)
    private int statusCode;

    @SerializedName(DataConstansts.ERROR_MSG)
    private String errorMsg;

    @SerializedName(DataConstansts.QTIME)
    private double qtime;

    @SerializedName(DataConstansts.JSON_RESULT_DATA)
    private T data;

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public double getQtime() {
        return qtime;
    }

    public T getData() {
        return data;
    }
}
