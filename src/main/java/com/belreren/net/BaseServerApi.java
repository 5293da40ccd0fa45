/*
 * Base for server API clients. Subclasses call newRequest to build an ApiRequest that is tagged
 * with this instance's Context, uses this object as its response parser along with any registered
 * request listener, and carries identity and version headers. All instances share one static
 * Volley RequestQueue, created lazily on the first request with a disk cache and four network
 * threads. stopServer stops that queue for every instance, and the next newRequest starts it
 * again, while cancelAll cancels only this Context's requests.
 */
package com.belreren.net;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sydato.app.lib.cache.PPCache;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.NetworkUtil;

import java.io.File;
import java.util.UUID;

public abstract class BaseServerApi implements ResponseParserListener {
    private static RequestQueue mRequestQueue;

    // Default disk cache size in bytes
    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 10;

    private static final String DEFAULT_CACHE_DIR = "volley";

    private static final int THREAD_POOL_SIZE = 4;
    /**
     * Set by stopServer so that getRequestQueue knows to call start on the shared queue again
     * before handing it out.
     */
    private static boolean isStop = false;

    private Context mContext;
    protected Gson mGson;

    protected BaseServerApi(Context context) {
        mContext = context;
        mGson = new GsonBuilder().create();
    }

    protected final Context getContext() {
        return mContext;
    }

    private void checkNetWork() {
        try {
            Activity activity = (Activity)getContext();
            if (activity != null) {
                NetworkUtil.isConnected(activity);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Loaded on the first newRequest and kept per instance; empty means it has not been loaded
     * yet.
     */
    private String mPeaMgUUID = "";
    /**
     * Create a new api request to the server. This method should be called from
     * subclasses.
     *
     * @param <T>
     *            Data type for the response data.
     * @param method
     *            Request type
     * @param urlPath
     *            URI path for the server API
     * @param listener
     *            Response listener
     * @return Api request referenced
     */
    protected <T> ApiRequest<T> newRequest(int method, String urlPath, ApiListener<T> listener) {
        checkNetWork();
        if (TextUtils.isEmpty(mPeaMgUUID)) {
            mPeaMgUUID = getPeaMgUUID();
        }
        final ApiRequest<T> request = new ApiRequest<T>(method, urlPath, getRequestQueue(), listener, mApiRequestListener, mContext);
        // Tagging with the Context lets cancelAll cancel only the requests made through this
        // instance.
        request.setTag(mContext);
        request.setResponseParserListener(this);

        request.addHeader("pea-mg-uuid", mPeaMgUUID);
        // The oaid header is sent only when a value has been stored under this key.
        String oaid = PPCache.getString("PEA_MG_OAID");
        if (!TextUtils.isEmpty(oaid)) {
            request.addHeader("pea-mg-oaid", oaid);
        }
        request.addHeader("versionname",  DeviceUtil.getVsesionName(mContext));
        return request;
    }

    private String getPeaMgUUID(){
        // Reuses the UUID saved in PPCache so every instance sends the same id. A random one is
        // generated and stored only when none is saved yet.
        String uuid = PPCache.getString("PEA_MG_CACHE_KEY");
        if(TextUtils.isEmpty(uuid)){
            uuid = UUID.randomUUID().toString();
            PPCache.set("PEA_MG_CACHE_KEY",uuid);
        }
        return uuid;
    }

    private ApiRequest.ApiRequestListener mApiRequestListener;
    /**
     * Set this before calling newRequest, because each request takes the listener that is current
     * when it is created.
     */
    protected void setApiRequestListener(ApiRequest.ApiRequestListener listener) {
        mApiRequestListener = listener;
    }

    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            File cacheDir = new File(mContext.getCacheDir(), DEFAULT_CACHE_DIR);
            HurlStack stack = new HurlStack();
            BasicNetwork network = new BasicNetwork(stack);
            // DISK_CACHE_SIZE is 10 MiB (1024 * 1024 * 10 = 10,485,760 bytes), stored in the
            // volley folder under the app's cache directory.
            mRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir, DISK_CACHE_SIZE), network, THREAD_POOL_SIZE);
            mRequestQueue.start();
        } else if(isStop){
            isStop = false;
            mRequestQueue.start();
        }
        return mRequestQueue;
    }

    public static void stopServer() {
        if (mRequestQueue != null) {
            isStop = true;
            mRequestQueue.stop();
        }
    }

    public final void cancelAll() {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(mContext);
        }
    }
}
