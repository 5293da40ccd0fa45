/*
 * Volley request that turns a response body into a JSONObject in the same way as the array
 * request. Text decoding and JSON parsing happen in parseNetworkResponse, where either failure
 * becomes a ParseError for the error listener, and a parsed object reaches the listener from
 * deliverResponse.
 */
package com.belreren.net.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求json object
 */
public class JsonObjectRequest extends BaseRequest<JSONObject> {
	private Listener<JSONObject> mListener;

	public JsonObjectRequest(int method, String url, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> result;
		try {
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));

			// The cache entry from parseCacheHeaders travels with the result; Volley uses it when
			// deciding whether to cache this response.
			result = Response.success(new JSONObject(jsonString), parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		} catch (JSONException je) {
			result = Response.error(new ParseError(je));
		}
		return result;
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		mListener.onResponse(response);
	}
}
