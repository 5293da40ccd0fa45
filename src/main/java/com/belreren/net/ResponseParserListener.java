/*
 * Callback that receives JSON data together with a boolean result flag.
 */
package com.belreren.net;

import com.google.gson.JsonElement;

public interface ResponseParserListener {
	public void responseParser(JsonElement data, boolean result);
}
