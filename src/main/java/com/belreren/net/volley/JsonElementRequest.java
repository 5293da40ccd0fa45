package com.belreren.net.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.google.gson.JsonElement;

/**
 * A request whose answer is a Gson element; subclasses read the body in parse.
 */
public abstract class JsonElementRequest extends BaseRequest<JsonElement> {
	private final Listener<JsonElement> mListener;

	public JsonElementRequest(int method, String url, Listener<JsonElement> listener,
			ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

	protected abstract Response<JsonElement> parse(NetworkResponse response);

	@Override
	protected Response<JsonElement> parseNetworkResponse(NetworkResponse response) {
		Response<JsonElement> result = parse(response);
		if (result.isSuccess() && result.cacheEntry != null) {
			// Applies the cache time to the entry the subclass made from the headers.
			Response<JsonElement> timed = Response.success(result.result, parseCacheHeaders(response));
			return timed;
		}
		return result;
	}

	@Override
	protected void deliverResponse(JsonElement response) {
		mListener.onResponse(response);
	}
}
