/*
 * Carries the outcome of one call: the parsed data, the raw JSON text, and on failure an error
 * flag, the exception and its message. Each field is set only through its setter, so any field
 * never set stays null, or false for the error flag.
 */
package com.sydato.ppbase.base.net.response;

public class ApiResponse<T> {
    private T mData;
    private Exception mException;
    private String mJson;
    private boolean isError;
    private String mErrorMsg;

    public void setData(T data) {
        mData = data;
    }

    public void setException(Exception e) {
        mException = e;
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
