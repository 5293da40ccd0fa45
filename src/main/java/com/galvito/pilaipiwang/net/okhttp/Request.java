/*
 * Sends HTTP requests through OkGo and delivers a PPResponse to the PPApiListener given at
 * construction. get and post serialize the ServerValueImpl into a single "json" parameter, while
 * postByParam sends each map entry as its own form field. Every call tags the OkGo request with
 * this Request object and uses a fresh ParseStringJsonData callback. That callback turns the body
 * into a PPResponse and hands it to the listener on success, or fills in the failure details in
 * onError.
 */
package com.galvito.pilaipiwang.net.okhttp;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.sydato.app.lib.common.PPBuildConfig;
import com.sydato.app.lib.log.PPLog;
import com.sydato.ppbase.base.net.param.ServerValueImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Request {

    private final static String TAG = "PP_Request";

    /**
     * May be null, in which case results are dropped silently.
     */
    private PPApiListener listener;

    public Request(PPApiListener listener) {
        this.listener = listener;
    }

    public void get(String url, ServerValueImpl pi) {
        if (PPBuildConfig.isDebug()) {
            PPLog.d(TAG, "url:" + url);
            PPLog.d(TAG, "params:" + pi.getParamToString());
        }

        GetRequest getRequest = OkGo.get(url);
        getRequest.params("json", pi.getParamToString());
        // Tagging with this instance groups all of its calls, so they can be cancelled together
        // through OkGo's tag-based cancel.
        getRequest.tag(this);
        getRequest.execute(new ParseStringJsonData());
    }

    public void post(String url, ServerValueImpl pi) {
        if (PPBuildConfig.isDebug()) {
            PPLog.d(TAG, "url:" + url);
            PPLog.d(TAG, "params:" + pi.getParamToString());
        }

        PostRequest postRequest = OkGo.post(url);
        postRequest.params("json", pi.getParamToString());
        postRequest.tag(this);
        postRequest.execute(new ParseStringJsonData());
    }

    /**
     * 以键值对形式提交参数
     */
    public void postByParam(String url, HashMap<String, String> params) {
        PostRequest postRequest = OkGo.post(url);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            postRequest.params(entry.getKey(), entry.getValue());
        }
        postRequest.tag(this);
        postRequest.execute(new ParseStringJsonData());
    }

    /**
     * A new callback is created for each call, so every request gets its own PPResponse.
     * convertResponse fills that object and onSuccess receives the same one through
     * response.body().
     */
    private class ParseStringJsonData extends AbsCallback<PPResponse> {

        PPResponse ppResponse = new PPResponse();

        @Override
        public void onSuccess(Response<PPResponse> response) {
            if (listener != null) {
                listener.onResponse(response.body());
            }
        }

        @Override
        public PPResponse convertResponse(okhttp3.Response response) throws Throwable {
            // The body can be read only once, and here it is fully consumed into a string.
            String json = response.body().string();

            if (PPBuildConfig.isDebug()) {
                PPLog.d(TAG, "successful :" + response.isSuccessful());
                PPLog.d(TAG, "content :" + json);
            }

            // Invalid JSON on a 2xx response leaves the JSON root null and marks the response as
            // an error.
            if (response.isSuccessful()) {
                ppResponse.setError(false);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    ppResponse.setParseJson(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ppResponse.setError(true);
                }
            } else {
                // On a non-2xx reply the root is never set, so even a JSON error body yields null
                // from every PPResponse getter.
                ppResponse.setError(true);
            }

            return ppResponse;
        }

        @Override
        public void onError(Response<PPResponse> response) {
            // The superclass handler runs before the failure details are recorded.
            super.onError(response);

            if (PPBuildConfig.isDebug()) {
                PPLog.d(TAG, "exception :" + response.getException().getMessage());
            }
            // The same PPResponse that convertResponse may already have filled is marked as an
            // error and given the exception message before being sent to the listener.
            ppResponse.setError(true);
            ppResponse.setNetErrorMsg(response.getException().getMessage());
            ppResponse.setException((Exception) response.getException());
            if (listener != null) {
                listener.onResponse(ppResponse);
            }
        }
    }
}
