/*
 * Holds the outcome of one API call for an ApiListener: the parsed data, an optional error, and
 * flags marking whether the result came from cache or from a refresh. hasError depends only on
 * whether an error was set.
 */
package com.belreren.net;

import com.google.gson.JsonElement;

import java.util.HashMap;

public class ApiResponse<T> {

    private JsonElement mJsonElement;
    private T mData;
    private boolean mIsCache = false;
    private boolean mIsRefresh = false;
    private HashMap<String, String> statusCodeMap;
    private Exception mError;

    public void setResponse(T data) {
        mData = data;
    }

    public T get() {
        return mData;
    }

    public JsonElement getJson() {
        return mJsonElement;
    }

    public void setIsCache(boolean isCache) {
        mIsCache = isCache;
    }

    public boolean isCache() {
        return mIsCache;
    }

    public void setIsRefresh(boolean isRefresh) {
        mIsRefresh = isRefresh;
    }

    public boolean isRefresh() {
        return mIsRefresh;
    }

    public void setError(Exception error) {
        mError = error;
    }

    public boolean hasError() {
        return mError != null;
    }

    /**
     * Unchecked cast to whatever type the caller expects, so a mismatched type fails with
     * ClassCastException at the call site, not here.
     */
    @SuppressWarnings("unchecked")
    public <T> T getError() {
        return (T)mError;
    }

    public String getErrorMsg() {
        return hasError()? mError.toString() : null;
    }
    
    @Deprecated
    public void setStatusCodeMap(HashMap<String, String> statusCodeMap) {
        this.statusCodeMap = statusCodeMap;
    }

    public HashMap<String, String> getStatusCodeMap() {
        return statusCodeMap;
    }
    
    /**
     * Unlike getErrorMsg, which uses toString and returns null when there is no error, this
     * returns the error's getMessage, or an empty string when none is set.
     */
    public String getErrorMessage() {
        if (mError != null) {
            return mError.getMessage();
        }
        return "";
    }
}
