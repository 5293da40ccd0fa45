/*
 * Holds the decoded data per cmd plus the status code each cmd returned.
 */
package com.sydato.ppbase.base.net.parse;

import com.sydato.ppbase.base.net.response.ApiResponse;

import java.util.HashMap;

public class ResponseData extends ApiResponse<HashMap<String, Object>> {
    private HashMap<String, String> statusCodeMap = new HashMap<>();

    public ResponseData() {
    }

    /**
     * Returns null when there is no data or no entry for name. The cast to T is unchecked, so a
     * wrong T fails where the caller uses the result.
     */
    public <T> T getData(String name){
        if(get() != null && ((HashMap<String, Object>) get()).containsKey(name)) {
            return (T) ((HashMap<String, Object>)get()).get(name);
        }
        return null;
    }

    public void setStatusCodeMap(HashMap<String, String> statusCodeMap) {
        this.statusCodeMap = statusCodeMap;
    }

    public String getStatudCode(String key){
        return statusCodeMap.get(key);
    }
}
