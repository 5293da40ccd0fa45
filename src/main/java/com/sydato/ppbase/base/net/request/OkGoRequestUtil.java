/*
 * Wraps OkGo to send the app's request parameters as one field or body named json, by GET or POST,
 * either with a callback or by blocking the calling thread. Each method builds a request from a
 * URL and a MapServerValue or ServerValue. It applies that value's cache settings through setCache
 * and serialises the parameters with getParamToString. The response then goes to a JSON-parsing
 * callback, a caller-supplied callback or a synchronous parser. Every request is tagged with this
 * instance, the only state the methods share, so cancel() aborts all requests this object has
 * started and that are still pending.
 */
package com.sydato.ppbase.base.net.request;

import android.text.TextUtils;

import com.belreren.net.ApiListener;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.sydato.app.lib.common.PPBuildConfig;
import com.sydato.app.lib.log.PPLog;
import com.sydato.ppbase.base.net.BaseData;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.parse.IApi;
import com.sydato.ppbase.base.net.parse.JsonCallback;
import com.sydato.ppbase.base.net.parse.JsonDataParseHandler;
import com.sydato.ppbase.base.net.parse.JsonParseCallback;
import com.sydato.ppbase.base.net.parse.JsonStringCallback;
import com.sydato.ppbase.base.net.parse.ResponseData;
import com.sydato.ppbase.base.net.response.ApiResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import okhttp3.Response;

import org.json.JSONObject;

@Deprecated
public class OkGoRequestUtil {

    @Deprecated
    public void get(String url, final MapServerValue value, final ApiListener<HashMap<String, Object>> api) {
        // On a GET the whole serialised value travels as a single query parameter named json.
        GetRequest request = (GetRequest) OkGo.get(url).tag(this);
        setCache(request, value);
        request.params("json", value.getParamToString());
        request.execute(new JsonCallback(value, api));
    }

    /**
     * 自定义Callback ，并 完成Cache 设置
     *
     * @param url
     * @param value
     * @param callback
     * @param <T>
     */
    public <T> void postWithAbsCallback(String url, final MapServerValue value, AbsCallback<T> callback) {
        PostRequest request = (PostRequest) OkGo.post(url).tag(this);
        setCache(request, value);
        request.params("json", value.getParamToString());
        // The caller's callback handles the response itself; this method only sets the cache and
        // the json parameter.
        request.execute(callback);
    }

    /**
     * 设置缓存策略
     *
     * @param request
     * @param value
     */
    private void setCache(Request request, MapServerValue value) {
        // When caching is off nothing is set here, so the request keeps OkGo's default cache mode.
        if (value.isCache()) {
            request.cacheKey(value.getCacheKey());
            // The cache time is given in seconds and multiplied by 1000, e.g. 30 becomes 30000 ms.
            // A positive time uses a stored response under the cache key when one exists and goes
            // to the network only otherwise. A zero or negative time tries the network first and
            // reads the cache only if the request fails.
            if (value.getCacheTime() > 0) {
                request.cacheTime(value.getCacheTime() * 1000);
                request.cacheMode(CacheMode.IF_NONE_CACHE_REQUEST);
            } else {
                /**
                 * 请求失败，读取缓存
                 */
                request.cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE);
            }
        }
    }

    /**
     * 获取mock 数据或者数据
     *
     * @param url
     * @param value
     * @param api
     */
    public void requestMockData(String url, final MapServerValue value, final ApiListener<HashMap<String, Object>> api) {
        PostRequest request = OkGo.post(url);
        request.tag(this);
        setCache(request, value);
        // Unlike post, the parameters go in a JSON body that wraps the serialised value raw, not
        // quoted: {"a":1} is sent as {"json":{"a":1}}. For the body to be valid JSON,
        // getParamToString must itself yield valid JSON.
        request.upJson("{\"json\":" + value.getParamToString() + "}");
        request.execute(new JsonCallback(value, api));
    }

    public void post(String url, final MapServerValue value, final ApiListener<HashMap<String, Object>> api) {
        PostRequest request = OkGo.post(url);
        request.tag(this);
        setCache(request, value);
        request.params("json", value.getParamToString());
        request.execute(new JsonCallback(value, api));
    }

    @Deprecated
    public void post(String url, final MapServerValue value, String json, final ApiListener<HashMap<String, Object>> api) {
        PostRequest request = (PostRequest) OkGo.post(url).tag(this);
        // Sends the supplied json string instead of the serialised value, while value still drives
        // the cache settings and the parsing callback.
        request.params("json", json);
        setCache(request, value);
        request.execute(new JsonCallback(value, api));
    }

    /**
     * 增加回调事件解析
     *
     * @param url
     * @param value
     * @param api
     */
    public void getRequest(String url, final MapServerValue value, IApi api) {
        GetRequest request = (GetRequest) OkGo.get(url).tag(this);
        setCache(request, value);
        request.params("json", value.getParamToString());
        request.execute(new JsonParseCallback(value, api));
    }

    /**
     * 增加回调事件解析
     *
     * @param url
     * @param value
     * @param api
     */
    public void postRequest(String url, final MapServerValue value, IApi<ResponseData> api) {
        PostRequest request = OkGo.post(url);
        request.tag(this);
        setCache(request, value);
        request.params("json", value.getParamToString());
        request.execute(new JsonParseCallback(value, api));
    }

    /**
     * @return 响应同步请求
     */
    public ResponseData getRequestSync(String url, final MapServerValue value) {
        GetRequest request = OkGo.get(url);
        request.tag(this);
        setCache(request, value);
        request.params("json", value.getParamToString());
        // Stays null when the call throws, the body cannot be read or parsing fails, so callers
        // must treat null as failure.
        ResponseData responseData = null;
        try {
            // execute() without a callback runs the call on the calling thread and blocks until
            // the response arrives.
            Response response = request.execute();
            // The parser is given the value's server values before it reads the whole response
            // text.
            JsonDataParseHandler dataParseHandler = new JsonDataParseHandler(value.getServerValues());
            responseData = dataParseHandler.parse(response.body().string());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseData;
    }

    /**
     * 同步Post 请求
     * 注意请不要在主线程中调用
     *
     * @param url
     * @param value
     * @return
     */
    public ResponseData postRequestSync(String url, final MapServerValue value) {
        // Same flow as getRequestSync, but the json parameter is sent in a POST form.
        PostRequest request = OkGo.post(url);
        request.tag(this);
        setCache(request, value);
        request.params("json", value.getParamToString());
        ResponseData responseData = null;
        try {
            Response response = request.execute();
            JsonDataParseHandler dataParseHandler = new JsonDataParseHandler(value.getServerValues());
            responseData = dataParseHandler.parse(response.body().string());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseData;
    }

    /**
     * 返回至原生数据
     *
     * @param url
     * @param value
     * @param callback
     */
    public void requestData(String url, MapServerValue value, Callback<String> callback) {
        // The string callback receives the response with no JSON parsing done in this class.
        PostRequest request = (PostRequest) OkGo.post(url).tag(this);
        request.params("json", value.getParamToString());
        setCache(request, value);
        request.execute(callback);
    }

    /**
     * 该方法仅在同步请求中调用
     *
     * @param url
     * @param value
     * @param type
     */
    public <T> ApiResponse<BaseData<T>> syncPost(String url, ServerValue value, Type type) {
        // Always returned, never null. Data is set only on a successful, non-empty response, and
        // the error fields only when an exception is thrown.
        ApiResponse<BaseData<T>> apiResponse = new ApiResponse<>();
        try {
            HttpParams params = new HttpParams();
            if (PPBuildConfig.DEBUG) {
                PPLog.d("okgo", "Json:" + value.getParamToString());
            }
            params.put("json", value.getParamToString());
            // Blocks the calling thread until the server responds; the json value is sent as a
            // POST form field.
            Response response = ((PostRequest)((PostRequest) OkGo.post(url).tag(this)).params(params)).execute();
            if (response.isSuccessful()) {
                String s = response.body().string();
                // An empty body leaves data null without marking an error.
                if (!TextUtils.isEmpty(s)) {
                    JSONObject object = new JSONObject(s);
                    // The payload sits under a key equal to the command name. With cmd "x" and
                    // body {"x":{"code":0}}, getString returns the inner object as the text
                    // {"code":0}, which Gson maps using type; type must describe BaseData<T>,
                    // since the result is assigned without a runtime check. A missing key throws
                    // and is reported as an error.
                    String json = object.getString(value.getCmd());
                    BaseData<T> data = new Gson().fromJson(json, type);
                    apiResponse.setData(data);
                }
            } else {
                // A response outside the 2xx range is closed and returned with neither data nor
                // the error flag set.
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            apiResponse.setError(true);
            apiResponse.setException(e);
            apiResponse.setErrorMsg(e.getLocalizedMessage());
        }
        return apiResponse;
    }

    public void get(String url, JsonStringCallback callback) {
        // No parameters or cache settings are added; the URL is fetched as given.
        GetRequest request = (GetRequest) OkGo.get(url).tag(this);
        request.execute(callback);
    }

    public void cancel() {
        // Cancels every pending request tagged with this instance, which covers all requests
        // started by any method here.
        OkGo.getInstance().cancelTag(this);
    }
}
