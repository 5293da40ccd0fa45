/*
 * OkGo callback that decodes a batched reply with a fresh JsonDataParseHandler and passes the
 * resulting ResponseData straight to an IApi listener. Successes, cached replies and errors all
 * reach the listener through that one type.
 */
package com.sydato.ppbase.base.net.parse;

import com.belreren.net.ApiResponse;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.sydato.app.lib.common.PPBuildConfig;
import com.sydato.app.lib.log.PPLog;
import com.sydato.ppbase.base.net.param.MapServerValue;

import java.util.HashMap;

public class JsonParseCallback extends AbsCallback<ResponseData> {
    private static final String TAG = "api_okgo";
    private MapServerValue param;
    private IApi<ResponseData> listener;
    private ApiResponse<ResponseData> apiResponse = new ApiResponse<>();
    private HashMap<String, String> statusCodeMap = new HashMap<>();

    public JsonParseCallback(MapServerValue param, IApi<ResponseData> listener) {
        this.param = param;
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseData> response) {
        // Debug builds let a listener exception propagate; other builds catch and discard it.
        if (PPBuildConfig.DEBUG) {

            apiResponse.setResponse(response.body());
            listener.onResponse(response.body());
        } else {
            try {

                apiResponse.setResponse(response.body());
                listener.onResponse(response.body());
            } catch (Exception e) {

            }
        }

    }

    @Override
    public void onError(Response<ResponseData> response) {
        super.onError(response);
        // An error becomes a ResponseData with the exception, the error flag and the message set,
        // so listeners handle failures through the same type as successes.
        ResponseData data = new ResponseData();
        data.setException((Exception) response.getException());
        data.setError(true);
        data.setErrorMsg(response.getException().getMessage());
        PPLog.d(TAG, "onError:" + response.getException().getMessage());
        apiResponse.setError((Exception) response.getException());
        apiResponse.setResponse(data);
        listener.onResponse(data);
    }

    @Override
    public void onCacheSuccess(Response<ResponseData> response) {
        super.onCacheSuccess(response);
        PPLog.d(TAG, "onCacheSuccess");
        apiResponse.setResponse(response.body());
        listener.onResponse(response.body());
    }

    @Override
    public ResponseData convertResponse(okhttp3.Response response) throws Throwable {
        PPLog.d(TAG, "convertResponse");
        // A new handler per reply keeps data and status codes from one response out of the next.
        JsonDataParseHandler handler = new JsonDataParseHandler(param.getServerValues());
        return handler.parse(response.body().string());
    }


}
