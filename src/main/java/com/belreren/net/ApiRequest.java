package com.belreren.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belreren.net.volley.PiPiRequest;
import com.google.gson.JsonElement;
import com.sydato.app.lib.log.PPLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One call of a *ServerApi: parameters and headers are collected, then request sends it on the
 * shared Volley queue. The answer is parsed by the caller's ResponseParser on the main thread and
 * handed to the ApiListener; a network, HTTP or parse failure reaches the same listener as the
 * response's error.
 */
public class ApiRequest<T> {

    /**
     * Set on a BaseServerApi to be handed to each of its requests.
     */
    public interface ApiRequestListener {
    }

    private final int mMethod;
    private final String mUrl;
    private final RequestQueue mRequestQueue;
    private final ApiListener<T> mListener;
    private final ApiRequestListener mApiRequestListener;
    private final Context mContext;

    private final Map<String, String> mParams = new LinkedHashMap<String, String>();
    private final Map<String, String> mHeaders = new HashMap<String, String>();
    private boolean mCache = false;
    private long mCacheTime = 0;
    private int mTimeOut = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
    private Object mTag;
    private ResponseParserListener mResponseParserListener;

    public ApiRequest(int method, String url, RequestQueue queue, ApiListener<T> listener,
                      ApiRequestListener apiRequestListener, Context context) {
        mMethod = method;
        mUrl = url;
        mRequestQueue = queue;
        mListener = listener;
        mApiRequestListener = apiRequestListener;
        mContext = context;
    }

    /**
     * Numbers and other values are sent as their text.
     */
    public void addParam(String key, Object value) {
        mParams.put(key, value == null ? null : String.valueOf(value));
    }

    public void addHeader(String key, String value) {
        mHeaders.put(key, value);
    }

    /**
     * Off by default: answers are kept in the queue's disk cache only when this is set.
     */
    public void setCache(boolean cache) {
        mCache = cache;
    }

    /**
     * Milliseconds a cached answer is used before asking the server again.
     */
    public void setCacheTime(long cacheTime) {
        mCacheTime = cacheTime;
    }

    /**
     * Milliseconds to wait for the answer; no retry.
     */
    public void setTimeOut(int timeOut) {
        mTimeOut = timeOut;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public void setResponseParserListener(ResponseParserListener listener) {
        mResponseParserListener = listener;
    }

    /**
     * GET carries the parameters in the query, POST in the form body.
     */
    private String getRequestUrl() {
        if (mMethod != Request.Method.GET || mParams.isEmpty()) {
            return mUrl;
        }
        StringBuilder sb = new StringBuilder(mUrl);
        sb.append(mUrl.contains("?") ? '&' : '?');
        boolean first = true;
        for (Map.Entry<String, String> e : mParams.entrySet()) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * A null parser answers null data. Returns this request.
     */
    @SuppressWarnings("unchecked")
    public ApiRequest<T> request(final ResponseParser<?> parser) {
        final String url = getRequestUrl();
        PPLog.d("ApiRequest", "request url:" + url);
        PiPiRequest request = new PiPiRequest(mMethod, url, new Response.Listener<JsonElement>() {
            @Override
            public void onResponse(JsonElement json) {
                ApiResponse<T> response = new ApiResponse<T>();
                try {
                    response.setResponse(parser == null ? null : (T) parser.parse(json));
                    if (mResponseParserListener != null) {
                        mResponseParserListener.responseParser(json, true);
                    }
                } catch (Exception e) {
                    PPLog.d("ApiRequest", "parse error:" + e.getMessage());
                    response.setError(e);
                    if (mResponseParserListener != null) {
                        mResponseParserListener.responseParser(json, false);
                    }
                }
                deliver(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                PPLog.d("ApiRequest", "error:" + error);
                ApiResponse<T> response = new ApiResponse<T>();
                response.setError(error);
                deliver(response);
            }
        });
        if (mMethod != Request.Method.GET) {
            request.setParams(mParams);
        }
        request.setHeaders(mHeaders);
        request.setShouldCache(mCache);
        request.setCacheTime(mCacheTime);
        send(request);
        return this;
    }

    /**
     * Sends a plain request whose body goes to the given listeners as text, with this request's
     * headers; used with a RequestFuture for blocking calls.
     */
    public void request(int method, String url, Response.Listener<String> listener,
                        Response.ErrorListener errorListener) {
        StringRequest request = new StringRequest(method, url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return mHeaders;
            }
        };
        request.setShouldCache(mCache);
        send(request);
    }

    private void send(Request<?> request) {
        request.setRetryPolicy(new DefaultRetryPolicy(mTimeOut, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (mTag != null) {
            request.setTag(mTag);
        }
        mRequestQueue.add(request);
    }

    private void deliver(ApiResponse<T> response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
