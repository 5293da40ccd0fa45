// Stand-in for OkGo 3 (com.lzy.okgo, not served here), over the served OkHttp: a request under construction; execute(callback) runs it
// asynchronously through OkHttp (with the common headers and an in-memory cache), callbacks on the main thread.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.HttpUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> implements Serializable {
    private static final Map<String, Object[]> CACHE = new ConcurrentHashMap<>();

    protected String url;
    protected Object tag;
    protected int retryCount;
    protected CacheMode cacheMode = CacheMode.NO_CACHE;
    protected String cacheKey;
    protected long cacheTime = -1;
    protected HttpParams params = new HttpParams();
    protected HttpHeaders headers = new HttpHeaders();
    protected transient OkHttpClient client;
    protected transient ProgressRequestBody.UploadInterceptor uploadInterceptor;

    public Request(String url) {
        this.url = url;
        this.retryCount = OkGo.getInstance().getRetryCount();
        headers.put(OkGo.getInstance().getCommonHeaders());
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R retryCount(int retryCount) {
        this.retryCount = retryCount;
        return (R) this;
    }

    public R client(OkHttpClient client) {
        this.client = client;
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    /** Milliseconds a cached body stays valid; -1 for ever. */
    public R cacheTime(long cacheTime) {
        this.cacheTime = cacheTime <= -1 ? -1 : cacheTime;
        return (R) this;
    }

    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    public R params(Map<String, String> params, boolean... isReplace) {
        this.params.put(params, isReplace.length == 0 || isReplace[0]);
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace.length == 0 || isReplace[0]);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, long value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R uploadInterceptor(ProgressRequestBody.UploadInterceptor interceptor) {
        this.uploadInterceptor = interceptor;
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    public HttpParams getParams() {
        return params;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    /** The body to send, or null (GET). */
    protected abstract RequestBody generateRequestBody();

    protected abstract okhttp3.Request generateRequest(RequestBody body);

    protected okhttp3.Request.Builder newBuilder(String requestUrl) {
        okhttp3.Request.Builder b = new okhttp3.Request.Builder().url(requestUrl);
        for (Map.Entry<String, String> e : headers.headersMap.entrySet()) b.header(e.getKey(), e.getValue());
        if (tag != null) b.tag(tag);
        return b;
    }

    /** The url with the params as its query (for requests without a body). */
    protected String urlWithParams() {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) throw new IllegalArgumentException("bad url: " + url);
        HttpUrl.Builder b = parsed.newBuilder();
        for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
            for (String v : e.getValue()) b.addQueryParameter(e.getKey(), v);
        }
        return b.build().toString();
    }

    public OkHttpClient getClient() {
        return client != null ? client : OkGo.getInstance().getOkHttpClient();
    }

    public Call getRawCall() {
        RequestBody body = generateRequestBody();
        if (body != null && uploadInterceptor != null) body = new ProgressRequestBody(body, uploadInterceptor);
        okhttp3.Request request = generateRequest(body);
        OkHttpClient c = getClient();
        OkGo.registerClient(c);
        return c.newCall(request);
    }

    /** Runs the request on the calling thread. */
    public okhttp3.Response execute() throws IOException {
        return getRawCall().execute();
    }

    /** Runs the request asynchronously; the callback's methods but convertResponse run on the main thread. */
    public void execute(final Callback<T> callback) {
        final Request<T, R> self = this;
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onStart(self);
            }
        });
        // FIRST_CACHE_THEN_REQUEST does not deliver the cached body before the network call in
        // this stub. OkGo calls onCacheSuccess first and then requests.
        final T cached = readCache();
        if (cached != null && cacheMode == CacheMode.IF_NONE_CACHE_REQUEST) {
            deliverCache(callback, cached, null);
            return;
        }
        final Call call;
        try {
            call = getRawCall();
        } catch (final RuntimeException e) {
            deliverError(callback, null, null, e, cached);
            return;
        }
        enqueue(call, callback, 0, cached);
    }

    private void enqueue(Call call, final Callback<T> callback, final int attempt, final T cached) {
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (!c.isCanceled() && attempt < retryCount) {
                    enqueue(c.clone(), callback, attempt + 1, cached);
                    return;
                }
                deliverError(callback, c, null, e, cached);
            }

            @Override
            public void onResponse(Call c, okhttp3.Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    deliverError(callback, c, response,
                            new IOException("network error! http response code is " + response.code()), cached);
                    return;
                }
                final T body;
                try {
                    body = callback.convertResponse(response);
                } catch (Throwable t) {
                    deliverError(callback, c, response, t, cached);
                    return;
                }
                writeCache(body);
                final Response<T> success = Response.success(false, body, c, response);
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(success);
                        callback.onFinish();
                    }
                });
            }
        });
    }

    private void deliverError(final Callback<T> callback, Call call, okhttp3.Response raw, Throwable t, T cached) {
        if (cached != null && cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE) {
            deliverCache(callback, cached, call);
            return;
        }
        final Response<T> error = Response.error(false, call, raw, t);
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
                callback.onFinish();
            }
        });
    }

    private void deliverCache(final Callback<T> callback, T cached, Call call) {
        final Response<T> r = Response.success(true, cached, call, null);
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onCacheSuccess(r);
                callback.onFinish();
            }
        });
    }

    private boolean usesCache() {
        // This stub caches nothing without an explicit cacheKey, and it treats DEFAULT like
        // NO_CACHE. OkGo falls back to the URL with its params as the key, and for DEFAULT it
        // follows the HTTP cache headers.
        return cacheKey != null && cacheMode != CacheMode.NO_CACHE && cacheMode != CacheMode.DEFAULT;
    }

    private T readCache() {
        if (!usesCache()) return null;
        Object[] entry = CACHE.get(cacheKey);
        if (entry == null) return null;
        long savedAt = (Long) entry[1];
        if (cacheTime != -1 && System.currentTimeMillis() - savedAt > cacheTime) {
            CACHE.remove(cacheKey);
            return null;
        }
        return (T) entry[0];
    }

    private void writeCache(T body) {
        if (usesCache() && body != null) CACHE.put(cacheKey, new Object[]{body, System.currentTimeMillis()});
    }
}
