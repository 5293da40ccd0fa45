/*
 * Holds the JSON string given to its constructor.
 */
package com.galvito.pilaipiwang.net.okhttp;

public class ParsePiPiJson {

    private String mJson;

    public ParsePiPiJson(String json) {
        mJson = json;

    }
}
