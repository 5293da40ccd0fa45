/*
 * Generic result holder: setters record a request outcome as an error flag, raw JSON, parsed data
 * of type T, an exception and an error message, and matching getters read them back.
 */
package com.galvito.pilaipiwang.net.okhttp;

public class ApiResponse<T> {
    /**
     * Stays false until setError(true) is called.
     */
    private boolean isError;
    private String mJson;
    private T mData;
    private Exception mException;
    private String mErrorMsg;

    public void setData(T data) {
        mData = data;
    }

    public void setException(Exception exception) {
        this.mException = exception;
    }

    public void setJson(String json) {
        this.mJson = json;
    }

    public T get() {
        return mData;
    }

    public T getException() {
        return (T) mException;
    }

    public String getJson() {
        return mJson;
    }

    public void setError(boolean error) {
        isError = error;
    }

    public boolean hasError() {
        return isError;
    }

    public void setErrorMsg(String errorMsg) {
        this.mErrorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }
}
