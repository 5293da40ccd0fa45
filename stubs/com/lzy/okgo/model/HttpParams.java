// Stand-in for OkGo 3 (com.lzy.okgo, not served here), over the served OkHttp: request parameters (a key may repeat).
package com.lzy.okgo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpParams implements Serializable {
    /**
     * This stub keeps only text params. OkGo's HttpParams also holds file params in a separate map
     * for multipart uploads.
     */
    public final LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        put(key, value, true);
    }

    public void put(String key, int value) {
        put(key, String.valueOf(value), true);
    }

    public void put(String key, long value) {
        put(key, String.valueOf(value), true);
    }

    public void put(String key, String value, boolean replace) {
        if (key == null || value == null) return;
        List<String> values = urlParamsMap.get(key);
        if (values == null) {
            values = new ArrayList<>();
            urlParamsMap.put(key, values);
        }
        if (replace) values.clear();
        values.add(value);
    }

    public void put(Map<String, String> params, boolean replace) {
        if (params == null) return;
        for (Map.Entry<String, String> e : params.entrySet()) put(e.getKey(), e.getValue(), replace);
    }

    public void put(HttpParams params) {
        if (params != null) urlParamsMap.putAll(params.urlParamsMap);
    }

    public void remove(String key) {
        urlParamsMap.remove(key);
    }
}
