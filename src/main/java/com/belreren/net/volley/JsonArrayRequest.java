/*
 * Volley request that decodes a response body as text and parses it into a JSONArray.
 * parseNetworkResponse yields either a success carrying cache metadata or a ParseError, and only a
 * success reaches deliverResponse, which hands the array to the listener.
 */
package com.belreren.net.volley;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 请求json array
 */
public class JsonArrayRequest extends BaseRequest<JSONArray> {
	private Listener<JSONArray> mListener;

	public JsonArrayRequest(int method, String url, Listener<JSONArray> listener,
			ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

	@Override
	protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
		Response<JSONArray> result;
		try {
			// The charset comes from the response's Content-Type header through HttpHeaderParser;
			// an unsupported charset lands in the first catch.
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			Cache.Entry entry = parseCacheHeaders(response);
			result = Response.success(new JSONArray(jsonString), entry);
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		} catch (JSONException je) {
			result = Response.error(new ParseError(je));
		}
		return result;
	}

	@Override
	protected void deliverResponse(JSONArray response) {
		mListener.onResponse(response);
	}
}
