/*
 * Turns a Volley network response into a Gson JsonElement, logging the body and passing any
 * failure to the error listener.
 */
package com.belreren.net.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.belreren.net.ApiError;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sydato.app.lib.log.PPLog;

public class PiPiRequest extends JsonElementRequest {

	public PiPiRequest(int method, String url, Response.Listener<JsonElement> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	public static JsonElement pipiParse(NetworkResponse response) throws ApiError, Exception {
		String json;
		// Without headers the bytes decode with the platform default charset; otherwise they
		// decode with the charset HttpHeaderParser reads from the headers.
		if (response.headers == null) {
			json = new String(response.data);
		} else {
			json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
		}

		PPLog.d("ApiRequest", "response data:" + json);
		JsonParser parser = new JsonParser();
		return parser.parse(json);

	}

	/**
	 * Success carries cache metadata from the response headers, an ApiError reaches the error
	 * listener unchanged, and any other exception, malformed JSON included, is wrapped in a
	 * ParseError.
	 */
	@Override
	protected Response<JsonElement> parse(NetworkResponse response) {
		try {
			return Response.success(pipiParse(response),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (ApiError e) {
			return Response.error(e);
		} catch (Exception e) {

			PPLog.d("data", "error:" + e.getMessage());

			return Response.error(new ParseError(e));
		}
	}

}
