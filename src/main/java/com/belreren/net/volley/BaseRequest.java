package com.belreren.net.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A Volley request with form parameters, extra headers and an optional cache time that overrides
 * the server's cache headers (the servers send none).
 */
public abstract class BaseRequest<T> extends Request<T> {
	private final Map<String, String> mParams = new LinkedHashMap<String, String>();
	private final Map<String, String> mHeaders = new HashMap<String, String>();
	private long mCacheTime;

	public BaseRequest(int method, String url, ErrorListener errorListener) {
		super(method, url, errorListener);
	}

	public void setParams(Map<String, String> params) {
		mParams.putAll(params);
	}

	public void setHeaders(Map<String, String> headers) {
		mHeaders.putAll(headers);
	}

	/**
	 * Milliseconds a cached answer stays fresh; 0 keeps what the headers say.
	 */
	public void setCacheTime(long cacheTime) {
		mCacheTime = cacheTime;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mParams;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return mHeaders;
	}

	/**
	 * POST answers differ by their parameters, so those are part of the key.
	 */
	@Override
	public String getCacheKey() {
		return getMethod() == Method.GET ? getUrl() : getMethod() + "-" + getUrl() + "?" + mParams;
	}

	protected Cache.Entry parseCacheHeaders(NetworkResponse response) {
		Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
		if (entry != null && mCacheTime > 0) {
			long expires = System.currentTimeMillis() + mCacheTime;
			entry.softTtl = expires;
			entry.ttl = expires;
		}
		return entry;
	}
}
