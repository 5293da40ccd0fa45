/*
 * Parses a batched reply into a ResponseData that holds, per cmd, the decoded data and the status
 * code. For each request in order, it takes the reply object keyed by the cmd and rejects failing
 * statuses. It then decodes data by class first and by type second, so a type result replaces a
 * class result under the same key. Results accumulate in two fields, so one instance serves one
 * reply; JsonParseCallback builds a new one for each reply.
 */
package com.sydato.ppbase.base.net.parse;

import com.google.gson.Gson;
import com.sydato.ppbase.base.net.param.ServerValue;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class JsonDataParseHandler implements IDataParse<ResponseData> {

    private ArrayList<ServerValue> params;
    private HashMap<String, String> statusCodeMap = new HashMap<>();
    private HashMap<String, Object> map = new HashMap<>();

    public JsonDataParseHandler(ArrayList<ServerValue> params) {
        this.params =  params;
    }

    @Override
    public ResponseData parse(String response) throws Exception {
        return handler(response);
    }

    private ResponseData handler(String result) throws Exception  {
        JSONObject jsonObject = new JSONObject(result);
        Gson gson = new Gson();
        for (int i = 0; i < params.size(); i++) {

            ServerValue value = params.get(i);
            JSONObject jObj = jsonObject.getJSONObject(value.getCmd());
            // A missing cmd object, or a missing statusCode or errorMsg, throws a JSONException
            // before anything is stored for that cmd.
            String status = jObj.getString("statusCode");
            String errorMsg = jObj.getString("errorMsg");
            // Throws with the reply's errorMsg unless the status is 0, 200, 400 or 402. A reply
            // with any such failure yields no ResponseData at all.
            handleStatus(status, value.getCmd(), errorMsg);
            statusCodeMap.put(value.getCmd(), status);
            parseClass(jsonObject, gson, value, jObj);
            parseType(jsonObject, gson, value, jObj);
        }

        ResponseData apiResponse = new ResponseData();
        apiResponse.setData(map);
        apiResponse.setStatusCodeMap(statusCodeMap);
        return apiResponse;
    }

    private void parseType(JSONObject jsonObject, Gson gson, ServerValue value, JSONObject jObj) throws Exception {
        if (value.getDataType() != null
                && jsonObject.has(value.getCmd())
                && jObj != null && jObj.has("data")) {
            if (value.getParse() != null) {
                // A custom parser gets the whole cmd object as text, including statusCode and
                // errorMsg, not just data.
                map.put(value.getCmd(), value.getParse().parse(jObj.toString()));
            } else {
                map.put(value.getCmd(), gson.fromJson(jObj.getString("data"), value.getDataType()));
            }
        }
    }

    private void parseClass(JSONObject jsonObject, Gson gson, ServerValue value, JSONObject jObj) throws Exception {
        if (value.getDataClass() != null
                && jsonObject.has(value.getCmd())
                && jObj != null && jObj.has("data")) {
            String data = jObj.getString("data");
            // A String target takes precedence over a custom parser and keeps the raw data text.
            if (value.getDataClass().getSimpleName().equals("String")) {
                map.put(value.getCmd(), data);
            } else if (value.getParse() != null) {
                map.put(value.getCmd(), value.getParse().parse(jObj.toString()));
            } else {
                map.put(value.getCmd(), gson.fromJson(data, value.getDataClass()));
            }

        }
    }



    private void handleStatus(String status, String cmd, String msg) {
        switch (status) {
            case "1000":
                throw new IllegalStateException(msg);
            case "102":
                throw new IllegalStateException(msg);
            case "0":
            case "200":
                break;
            case "400":
                break;
            case "402":
                break;
            case "600":
                throw new IllegalStateException(msg);
            default:
                throw new IllegalStateException(msg);
        }

    }
}
