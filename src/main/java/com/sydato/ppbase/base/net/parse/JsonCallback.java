/*
 * OkGo callback that turns a batched reply into a map from cmd to decoded data and hands it to an
 * ApiListener. convertResponse runs on the raw HTTP reply and walks the MapServerValue's requests
 * in order. For each cmd it checks the status and records the code in a map that later
 * notifications share. onSuccess, onError and onCacheSuccess all fill one ApiResponse instance,
 * which this callback reuses for every notification.
 */
package com.sydato.ppbase.base.net.parse;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.sydato.app.lib.common.PPBuildConfig;
import com.sydato.app.lib.log.PPLog;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

@Deprecated
public class JsonCallback extends AbsCallback<HashMap<String, Object>> {
    private static final String TAG = "api_okgo";
    private MapServerValue param;
    private ApiListener<HashMap<String, Object>> listener;
    private ApiResponse<HashMap<String, Object>> apiResponse = new ApiResponse<>();
    private HashMap<String, String> statusCodeMap = new HashMap<>();

    public JsonCallback(MapServerValue param, ApiListener<HashMap<String, Object>> listener) {
        this.param = param;
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<HashMap<String, Object>> response) {
        // In debug builds an exception thrown by the listener propagates to the caller; in other
        // builds it is caught and discarded.
        if (PPBuildConfig.DEBUG) {

            apiResponse.setResponse(response.body());
            apiResponse.setStatusCodeMap(statusCodeMap);
            listener.onResponse(apiResponse);
        } else {
            try {

                apiResponse.setResponse(response.body());
                apiResponse.setStatusCodeMap(statusCodeMap);
                listener.onResponse(apiResponse);
            } catch (Exception e) {

            }
        }

    }

    @Override
    public void onError(Response<HashMap<String, Object>> response) {
        super.onError(response);

        PPLog.d(TAG, "onError:" + response.getException().getMessage());
        apiResponse.setError((Exception) response.getException());
        // An empty map rather than null, so listeners can look up cmds without a null check. The
        // status map holds whatever codes were recorded before the failure.
        apiResponse.setResponse(new HashMap<String, Object>());
        apiResponse.setStatusCodeMap(statusCodeMap);
        listener.onResponse(apiResponse);
    }

    @Override
    public void onCacheSuccess(Response<HashMap<String, Object>> response) {
        super.onCacheSuccess(response);
        PPLog.d(TAG, "onCacheSuccess");
        // Only the response is replaced; the error and status map from earlier calls on this
        // instance stay as they were.
        apiResponse.setResponse(response.body());
        listener.onResponse(apiResponse);
    }

    @Override
    public HashMap<String, Object> convertResponse(okhttp3.Response response) throws Throwable {
        PPLog.d(TAG, "convertResponse");
        String json = response.body().string();
        HashMap<String, Object> map = new HashMap<>();
        ArrayList<ServerValue> serverValues = param.getServerValues();
        JSONObject jsonObject = new JSONObject(json);
        Gson gson = new Gson();
        for (int i = 0; i < serverValues.size(); i++) {

            ServerValue value = serverValues.get(i);
            // A cmd missing from the reply, or an entry without statusCode or errorMsg, throws a
            // JSONException and stops the loop.
            JSONObject jObj = jsonObject.getJSONObject(value.getCmd());
            String status = jObj.getString("statusCode");
            String errorMsg = jObj.getString("errorMsg");
            // Throws for any status other than 0, 200, 400 or 402 and ends the loop, so codes for
            // later cmds are not recorded.
            handleStatus(status, value.getCmd(), errorMsg);
            statusCodeMap.put(value.getCmd(), status);
            if (value.getDataClass() != null
                    && jsonObject.has(value.getCmd())
                    && jObj != null && jObj.has("data")) {
                String data = jObj.getString("data");
                // A String target keeps the raw text of data. For example,
                // {"login":{"statusCode":"200","errorMsg":"","data":"ok"}} stores "ok" under
                // login.
                if (value.getDataClass().getSimpleName().equals("String")) {
                    map.put(value.getCmd(), data);
                } else {
                    map.put(value.getCmd(), gson.fromJson(data, value.getDataClass()));
                }
            }

            // Runs after the class branch and writes the same key, so when both a class and a type
            // are set, the type's result wins.
            if (value.getDataType() != null
                    && jsonObject.has(value.getCmd())
                    && jObj != null && jObj.has("data")) {
                map.put(value.getCmd(), gson.fromJson(jObj.getString("data"), value.getDataType()));
            }
        }


        return map;
    }

    private void handleStatus(String status, String cmd, String msg) {
        switch (status) {
            case "1000":
                throw new IllegalStateException(msg);
            case "102":
                throw new IllegalStateException(msg);
            case "0":
            case "200":
                break;
            case "400":
                break;
            case "402":
                break;
            case "600":
                throw new IllegalStateException(msg);
            default:
                throw new IllegalStateException(msg);
        }

    }
}
