/*
 * Wraps one server response whose top level maps request keys to envelopes holding statusCode,
 * errorMsg and data, and turns an envelope's data into model objects with Gson. Most getters look
 * up the envelope by key, record its errorMsg (and usually its statusCode) in fields that
 * getErrorMsg and getStatusCode later report, and pass the code to handleStatus, which shows a
 * toast, a confirm dialog or the login screen. Those fields are overwritten on every such call, so
 * they describe only the most recently read envelope. JSON and parse failures are printed and give
 * null rather than being thrown, except where noted.
 */
package com.galvito.pilaipiwang.net;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.galvito.pilaipiwang.model.json.JsonBooleanTypeAdapter;
import com.galvito.pilaipiwang.model.json.JsonDoubleTypeAdapter;
import com.galvito.pilaipiwang.model.json.JsonFloatTypeAdapter;
import com.galvito.pilaipiwang.model.json.JsonIntTypeAdapter;
import com.galvito.pilaipiwang.net.okhttp.ResponseStatus;
import com.galvito.pilaipiwang.presenter.user.LoginPresenter;
import com.galvito.pilaipiwang.ui.dialog.common.ConfirmDialog;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.toast.PPToast;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.Serializable;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseJson implements Serializable {
    private JsonObject mObject;
    private String mErrorMsg;
    private String mStatusCode;
    private Context mContext;
    private Gson mGson;
    /**
     * When true, handleStatus may open the login screen for status 400; it defaults to true.
     */
    private boolean isSkipLogin = true;

    /**
     * Keys read inside each per-request envelope.
     */
    public static final String STATUS_CODE = "statusCode";
    public static final String ERROR_MSG = "errorMsg";
    public static final String JSON_RESULT_DATA = "data";
    public static final String QTIME = "qtime";


    /**
     * Status strings compared with statusCode; only "0" yields parsed data, and any code without
     * its own case in handleStatus falls to its default toast.
     */
    public static final String STATUS_CODE_OK = "0";
    public static final String STATUS_CODE_200 = "200";
    public static final String STATUS_CODE_102 = "102";

    public static final String STATUS_CODE_LOGIN = "400"; // 未登陆
    public static final String STATUS_CODE_201 = "201";

    public static final String STATUS_USER_EXISTS = "403"; // 账号已存在
    public static final String STATUS_CODE_404 = "404";

    public static final String STATUS_CODE_ERROR_CONFIRM = "1000"; // 确认提示框

    public static final String STATUS_CODE_401 = "401";

    public static final String STATUS_CODE_405 = "405";
    public static final String STATUS_CODE_600 = "600";
    public static final String STATUS_CODE_601 = "601";
    public static final String STATUS_CODE_700 = "700";
    public static final String STATUS_CODE_103 = "103";
    public static final String STATUS_CODE_500 = "500";
    public static final String STATUS_CODE_USER_NOT_EXIST = "402"; // 用户不存在


    /**
     * The whole response as received, kept so getJson can return its text.
     */
    private JsonElement jsonElement;

    /**
     * e must be a JSON object, because getAsJsonObject throws otherwise. The adapters are
     * registered for the primitive types int, float, double and boolean.
     */
    public ParseJson(Context ctx, JsonElement e) {
        mObject = e.getAsJsonObject();
        mGson = new GsonBuilder()
                .registerTypeAdapter(int.class, new JsonIntTypeAdapter())
                .registerTypeAdapter(float.class, new JsonFloatTypeAdapter())
                .registerTypeAdapter(double.class, new JsonDoubleTypeAdapter())
                .registerTypeAdapter(boolean.class, new JsonBooleanTypeAdapter())
                .create();
        jsonElement = e;
        mContext = ctx;
    }

    public String getJson() {
        return jsonElement.toString();
    }

    /**
     * Builds a ResponseStatus from the envelope's statusCode and errorMsg, ignoring data and never
     * calling handleStatus. If either field is absent, getString throws JSONException and null is
     * returned.
     */
    public ResponseStatus getResponseStatusByKey(String key) {
        JsonObject element = mObject.getAsJsonObject(key);
        ResponseStatus responseStatus = null;
        try {
            JSONObject resultJsonObject = new JSONObject(element.toString());
            mStatusCode = resultJsonObject.getString(STATUS_CODE);
            mErrorMsg = resultJsonObject.getString(ERROR_MSG);
            responseStatus = new ResponseStatus(mStatusCode, mErrorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return responseStatus;
    }

    public <T> T get(String key, Class<T> cls) {
        return get(key, cls, true);
    }

    /**
     * Parses data into cls only when statusCode is "0" and data exists. For example, with key "k"
     * and {"k":{"statusCode":"0","errorMsg":"","data":{...}}}, the data object becomes a cls
     * instance. With {"k":{"statusCode":"500","errorMsg":"x"}}, null is returned after
     * handleStatus toasts "x".
     */
    public <T> T get(String key, Class<T> cls, boolean handleStatusCode) {
        JsonObject object = mObject.getAsJsonObject(key);

        if (object == null) {
            return null;
        }

        T result = null;
        try {
            JSONObject json = new JSONObject(object.toString());

            mStatusCode = json.getString(STATUS_CODE);
            mErrorMsg = json.getString(ERROR_MSG);
            if (STATUS_CODE_OK.equals(mStatusCode) && object.has(JSON_RESULT_DATA)) {
                JsonElement element = object.get(JSON_RESULT_DATA);
                // Both a Java null and a JSON null literal, whose text is "null", mean no data.
                // Returning here skips handleStatus, which takes no action for "0" anyway.
                if (element == null || element.toString().equals("null")) {
                    return null;
                }
                if (element.isJsonObject()) {
                    result = parse(element.getAsJsonObject(), cls);
                } else {
                    // Anything that is not an object is treated as an array. A primitive data
                    // value makes getAsJsonArray throw, and the catch turns that into null.
                    result = parse(element.getAsJsonArray(), cls);
                }
            }

            // This runs even after a successful parse, but handleStatus does nothing for "0". Pass
            // false to read the status silently through getStatusCode.
            if (handleStatusCode) handleStatus(mStatusCode, key);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null) {
            return null;
        }

        return result;

    }

    /**
     * Deserializes the whole envelope under key into type, not just its data, and reads no status.
     * Gson's own exceptions are not JSONException, so they reach the caller.
     */
    public <T> T getDataByCmd(String key, Type type) {
        JsonObject object = mObject.getAsJsonObject(key);

        if (object == null) {
            return null;
        }

        T result = null;
        try {
            JSONObject json = new JSONObject(object.toString());
            result = mGson.fromJson(json.toString(), type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (result == null) {
            return null;
        }

        return result;

    }

    /**
     * Call this before a getter. False stops the login redirect for status 400.
     */
    public void setSkipLogin(boolean skipLogin) {
        isSkipLogin = skipLogin;
    }

    /**
     * Uses mErrorMsg, so the caller must store the matching message first. 600 and 201 toast only
     * on the main thread. 400 opens login only when isSkipLogin is true and no user is restored.
     * 402 toasts unless key is null or "5000". 0 and 200 do nothing, 1000 shows a confirm dialog,
     * and any other code toasts. A null code makes the string switch throw.
     */
    private void handleStatus(String code, String key) {
        switch (code) {
            case STATUS_CODE_600:
            case STATUS_CODE_201:
                if (isMainThread())
                    PPToast.show(mErrorMsg);
                break;
            case STATUS_CODE_LOGIN:
                // Reloads the stored account first, so a user who is still saved locally is not
                // sent to login.
                AccountManager.getInstance().restore();
                if (isSkipLogin && AccountManager.getInstance().getUser() == null) {
                    Intent intent = LoginPresenter.getLoginIntent(mContext, false);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);

                }
                break;
            case STATUS_CODE_USER_NOT_EXIST:
                if (key != null && !key.equals("5000"))
                    PPToast.show(mErrorMsg);
                break;
            case STATUS_CODE_OK:
            case STATUS_CODE_200:
                break;
            case STATUS_CODE_ERROR_CONFIRM:
                // Shows errorMsg under a fixed title with one button that only closes the dialog
                // and records the click.
                final ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
                confirmDialog.setTitle("提示");
                confirmDialog.setMessage(mErrorMsg);
                confirmDialog.setOkButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                confirmDialog.show();
                break;
            default:
                PPToast.show(mErrorMsg);
                break;
        }
    }

    /**
     * Recognises the UI thread by its name "main".
     */
    private boolean isMainThread() {
        Thread currentThread = Thread.currentThread();
        if (currentThread != null && currentThread.getName().equals("main")) {
            return true;
        }
        return false;
    }

    /**
     * Follows the same rules as get(key, cls), but reads data through org.json as a string, so an
     * object or array arrives as its JSON text and Gson parses that text. handleStatus runs
     * whenever the key exists, while a missing key returns null silently. Gson failures are not
     * JSONException and reach the caller.
     */
    public <T> T getObject(String key, Class<T> cls) {
        T result = null;
        try {

            JSONObject object = new JSONObject(mObject.toString());
            if (object.has(key)) {
                JSONObject json = object.getJSONObject(key);
                mStatusCode = json.getString(STATUS_CODE);
                mErrorMsg = json.getString(ERROR_MSG);
                if (STATUS_CODE_OK.equals(mStatusCode) && json.has(JSON_RESULT_DATA)) {
                    String data = json.getString(JSON_RESULT_DATA);
                    // A JSON null comes back from getString as the text "null", which this check
                    // catches.
                    if (data == null || data.equals("null")) {
                        return null;
                    }
                    result = parse(data, cls);
                }

                handleStatus(mStatusCode, key);
                return result;
            }
            return null;

        } catch (JSONException e) {
            e.printStackTrace();
            PPLog.d("request", "msg:" + e.getMessage());
        }

        if (result == null) {
            return null;
        }

        return result;

    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public String getStatusCode() {
        return mStatusCode;
    }

    /**
     * Converts data to type and expects it to be a JSON array, for example with a TypeToken of a
     * List. Object or primitive data makes getAsJsonArray throw and yields null. handleStatus runs
     * only when the code is not "0" or data is missing, and those paths also return null.
     */
    public <T> T get(String key, Type type) {
        JsonObject object = mObject.getAsJsonObject(key);
        if (object == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(object.toString());
            mStatusCode = jsonObject.getString(STATUS_CODE);
            mErrorMsg = jsonObject.getString(ERROR_MSG);
            if (STATUS_CODE_OK.equals(mStatusCode) && object.has(JSON_RESULT_DATA)) {
                JsonElement element = object.get(JSON_RESULT_DATA);
                if (element == null) {
                    return null;
                }
                if (element.isJsonNull()) {
                    return null;
                }
                JsonArray array = element.getAsJsonArray();
                return mGson.fromJson(array, type);
            }

            handleStatus(mStatusCode, key);

        } catch (Exception e) {
            e.printStackTrace();
            PPLog.d("request", "msg:" + e.getMessage());
        }

        return null;

    }

    private <T> T parse(JsonElement json, Class<T> cls) {
        return mGson.fromJson(json, cls);
    }

    private <T> T parse(String json, Class<T> cls) {
        return mGson.fromJson(json, cls);
    }

    /**
     * Returns the raw envelope under key, or null when it is absent, without touching the status
     * fields.
     */
    public JsonObject getJsonObeject(String key) {
        return mObject.getAsJsonObject(key);
    }

    /**
     * Returns the envelope under parentKey as an org.json object, and on the way stores its
     * errorMsg and runs handleStatus on its statusCode, leaving mStatusCode unchanged. A missing
     * parentKey gives null. If only errorMsg or statusCode is missing, the envelope is still
     * returned but handleStatus is skipped.
     */
    public JSONObject getJSONObject(String parentKey) {
        JSONObject json = null;
        try {
            JsonObject parent = mObject.getAsJsonObject(parentKey);
            if (parent != null)
                json = new JSONObject(parent.toString());
            JSONObject object = new JSONObject(mObject.toString());
            JSONObject childJson = object.getJSONObject(parentKey);
            mErrorMsg = childJson.getString(ERROR_MSG);
            handleStatus(childJson.getString(STATUS_CODE), parentKey);
        } catch (JSONException e) {
            e.printStackTrace();
            PPLog.d("request", "msg:" + e.getMessage());
        }
        return json;

    }

    /**
     * Returns data as text, JSON text for an object or array, whatever the status, provided data,
     * errorMsg and statusCode all exist. handleStatus runs only for codes other than "0". If data
     * is missing, getString throws first, so null is returned and the status fields keep their
     * earlier values.
     */
    public String getData(String parentKey) {
        String result = null;
        try {
            if (mObject == null) {
                return null;
            }
            JsonObject object = mObject.getAsJsonObject(parentKey);
            if (object == null) {
                return null;
            }
            JSONObject json = new JSONObject(object.toString());
            result = json.getString(JSON_RESULT_DATA);
            mErrorMsg = json.getString("errorMsg");
            mStatusCode = json.getString(STATUS_CODE);

            if (mStatusCode.equals(STATUS_CODE_OK)) {
                return result;
            }

            handleStatus(mStatusCode, parentKey);

        } catch (JSONException e) {
            e.printStackTrace();
            PPLog.d("request", "msg:" + e.getMessage());
        }
        return result;
    }

    @Override
    public String toString() {
        return mObject.toString();
    }
}
