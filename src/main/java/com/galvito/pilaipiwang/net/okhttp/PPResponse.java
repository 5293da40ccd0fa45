/*
 * Wraps the outcome of one request: the JSON root set by Request, an error flag and, on network
 * failure, the exception and its message. getData and getErrorMsg first pull the envelope stored
 * under a key into a PPData, and getData then deserializes that envelope's data string with a Gson
 * that has custom adapters for primitive int, float, double and boolean. getBaseData skips the
 * envelope and decodes the top-level value directly. The getters return null instead of throwing
 * when the key is missing or the JSON does not parse.
 */
package com.galvito.pilaipiwang.net.okhttp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galvito.pilaipiwang.model.json.JsonBooleanTypeAdapter;
import com.galvito.pilaipiwang.model.json.JsonDoubleTypeAdapter;
import com.galvito.pilaipiwang.model.json.JsonFloatTypeAdapter;
import com.galvito.pilaipiwang.model.json.JsonIntTypeAdapter;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class PPResponse {

    private String mErrorMsg;

    private boolean mError;

    private Exception mException;

    /**
     * Stays null until setParseJson is called, which never happens on a non-2xx reply, a network
     * error or an unparsable body. In those cases every getter returns null.
     */
    private JSONObject jsonObject;

    private static final String STATUS_CODE = "statusCode";

    private static final String ERROR_MSG = "errorMsg";

    private static final String DATA = "data";

    private static final String QTIME = "qtime";

    /**
     * The adapters are registered for the primitive classes, so they apply to fields declared as
     * int, float, double or boolean.
     */
    private Gson gson =
            new GsonBuilder().registerTypeAdapter(int.class, new JsonIntTypeAdapter()) // 自定义int适配器
                    .registerTypeAdapter(float.class, new JsonFloatTypeAdapter()) // 自定义float适配器
                    .registerTypeAdapter(double.class, new JsonDoubleTypeAdapter()) // 自定义double适配器
                    .registerTypeAdapter(boolean.class, new JsonBooleanTypeAdapter()) // 自定义boolean适配器
                    .create();


    public void setNetErrorMsg(String errorMsg) {
        mErrorMsg = errorMsg;
    }

    public String getNetErrorMsg() {
        return mErrorMsg;
    }

    public void setException(Exception exception) {
        mException = exception;
    }

    public Exception getException() {
        return mException;
    }

    public void setParseJson(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /**
     * Example: with a root of {"list":{"statusCode":0,"data":[...]}}, getData("list", X.class)
     * decodes the array text stored in the "data" entry.
     */
    public <T> T getData(String key, Class<T> clazz) {
        PPData ppData = parseData(key);

        if (ppData == null) {
            return null;
        }

        String json = ppData.getData();

        try {
            // When the section has no data key the json string is null, and fromJson then returns
            // null.
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns null when the section is missing or has no errorMsg entry.
     */
    public String getErrorMsg(String key) {
        PPData ppData = parseData(key);

        if (ppData == null) {
            return null;
        }

        return ppData.getErrorMsg();
    }

    public <T> T getData(String key, Type type) {
        PPData ppData = parseData(key);

        if (ppData == null) {
            return null;
        }

        String json = ppData.getData();

        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reads the key at the top level with no envelope. A nested object or array comes back from
     * getString as its JSON text before Gson decodes it. A null root throws inside the try and
     * yields null.
     */
    public <T> T getBaseData(String key, Type type) {
        try {
            String json = jsonObject.getString(key);
            return gson.fromJson(json,type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    /**
     * Returns null when the root is null, the key is absent or the key's value is not an object,
     * because getJSONObject then throws. Keys missing inside the section keep their defaults:
     * statusCode 0, qtime 0 and null strings.
     */
    private PPData parseData(String key) {

        if (jsonObject == null || !jsonObject.has(key)) {
            return null;
        }

        try {
            PPData ppData = new PPData();
            JSONObject data = jsonObject.getJSONObject(key);
            if (data.has(STATUS_CODE)) {
                ppData.setStatusCode(data.getInt(STATUS_CODE));
            }

            if (data.has(ERROR_MSG)) {
                ppData.setErrorMsg(data.getString(ERROR_MSG));
            }

            if (data.has(QTIME)) {
                // The value is read as a long, so any fraction is dropped. For example, 0.75 is
                // stored as 0.0f.
                ppData.setQtime(data.getLong(QTIME));
            }

            if (data.has(DATA)) {
                // getString turns a nested object or array into its JSON text, which is what lets
                // getData decode structured payloads.
                ppData.setData(data.getString(DATA));
            }

            return ppData;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Request sets this to false after a 2xx reply, and to true for a non-2xx reply, invalid JSON
     * or a network failure.
     */
    public void setError(boolean error) {
        mError = error;
    }

    public boolean hasError() {
        return mError;
    }
}
