/*
 * Sends one HTTP call with OkHttp and reports failures to an ApiListener. The caller builds it
 * with a method, URL and listener, may add PiPiParame entries, then calls request. request builds
 * a GET or POST and enqueues it asynchronously; a successful response is only logged with its
 * status message and body.
 */
package com.galvito.pilaipiwang.net.okhttp;

import com.google.gson.Gson;
import com.galvito.util.LogUtil;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.sydato.ppbase.base.net.response.ApiResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ApiRequest {
    private static final String GET_ENCODE = "utf8";
    private OkHttpClient mClient = new OkHttpClient();
    private String mRequestUrl;
    /**
     * Compared only with Method.GET, so any other value, not just POST, leads to a POST.
     */
    private int mMethod;
    private ApiListener mListener;
    private ArrayList<PiPiParame> mParameList = new ArrayList<>();
    private Gson mGson = new Gson();

    public interface Method {
        int GET = 1;
        int POST = 2;
    }

    public ApiRequest(int method, String url, ApiListener listener) {
        mMethod = method;
        mRequestUrl = url;
        this.mListener = listener;
    }

    public void addParame(PiPiParame parame) {
        mParameList.add(parame);
    }

    /**
     * Collects each parameter's map in the order added and serializes them all as one JSON array.
     */
    private String createJsonParame() {
        ArrayList<HashMap<String, Object>> parames = new ArrayList<>();
        for (int i = 0; i < mParameList.size(); i++) {
            PiPiParame parame = mParameList.get(i);
            parames.add(parame.getParame());
        }

        return mGson.toJson(parames);
    }

    public void request() {
        LogUtil.i("data", "url:" + getRequestUrl());
        com.squareup.okhttp.Request request = null;
        if (mMethod == Method.GET) {
            request = new com.squareup.okhttp.Request.Builder().get().url(getRequestUrl()).build();
        } else {
            request = new com.squareup.okhttp.Request.Builder().post(createRequestBody()).url(getRequestUrl()).build();
        }

        // enqueue returns at once; OkHttp runs both callbacks on its own worker threads, not the
        // caller's thread, so listener code must not touch the UI directly.
        Call call = mClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(com.squareup.okhttp.Request request, IOException e) {
                LogUtil.i("data", "onFailure:" + e.getMessage());
                // A failure reaches the listener as an error-flagged response that carries the
                // exception and its message.
                ApiResponse response = new ApiResponse();
                response.setError(true);
                response.setException(e);
                response.setErrorMsg(e.getMessage());
                mListener.onResponse(response);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // string() reads the whole body into memory, and an OkHttp body can be read only
                // once.
                LogUtil.i("data", "onResponse:" + response.message() + " content:" + response.body().string());
            }
        });
    }

    /**
     * Form-encoded body built from a builder that has no fields added.
     */
    private RequestBody createRequestBody() {
        FormEncodingBuilder builder = new FormEncodingBuilder();

        return builder.build();

    }

    private String getRequestUrl() {
        return mRequestUrl;
    }


}
