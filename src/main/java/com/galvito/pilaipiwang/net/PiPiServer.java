/*
 * Base for the app's server API classes. It supplies endpoint URLs, each made from the configured
 * base URL plus an index.php controller query. It also provides a boolean result check shared by
 * subclasses and a generic request that hands back the raw response wrapped in ParseJson. The
 * skip-login flag set here is copied into each ParseJson that check creates.
 */
package com.galvito.pilaipiwang.net;

import android.content.Context;
import android.content.Intent;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiRequest;
import com.belreren.net.BaseServerApi;
import com.belreren.net.ResponseParser;
import com.google.gson.JsonElement;
import com.galvito.pilaipiwang.ui.activity.user.NewLoginActivity;
import com.sydato.app.lib.request.constact.HOST;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.ServerValueImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class PiPiServer extends BaseServerApi {

    public static final int FAV_SUCCESS = 0;
    public static final int FAV_FAIL = 1;
    public static final int CANCEL_FAV_SUCCESS = 2;
    public static final int CANCEL_FAV_FAIL = 3;
    /** Request methods of newRequest (Volley's). */
    public static final int GET = com.android.volley.Request.Method.GET;
    public static final int POST = com.android.volley.Request.Method.POST;
    //统计线上主机
    public static final String BASE_URL_ONLINE_WEB0 = HOST.server() != null ? HOST.server() : "http://web0-api.shop.example";
    //统计测试主机
    public static final String BASE_URL_STATICS_TEST = HOST.server() != null ? HOST.server() : "https://192.168.1.172";

    public PiPiServer(Context ctx) {
        super(ctx);
    }



    /**
     * Defaults to false, unlike ParseJson's own flag, so by default the ParseJson inside check
     * never redirects to login on 400.
     */
    private boolean isSkipLogin;

    public void setSkipLogin(boolean skipLogin) {
        isSkipLogin = skipLogin;
    }

    /**
     * Every endpoint getter builds on this value, and subclasses may override it.
     */
    protected String getBaseUrl() {
        return ApiURLConfig.getBaseUrl();
    }


    public String getGoodsUrl() {
        return getBaseUrl() + "/index.php?c=goods";
    }

    protected String getStoreUrl() {
        return getBaseUrl() + "/index.php?c=store";
    }

    public String getMemberUrl() {
        return getBaseUrl() + "/index.php?c=member";
    }

    protected String getLoginUrl() {
        return getBaseUrl() + "/index.php?c=login";
    }

    protected String getOssUrl() {
        return getBaseUrl() + "/index.php?c=oss";
    }

    protected String getCOSUrl() {
        return getBaseUrl() + "/index.php?c=cos";
    }

    protected String getReport() {
        return getBaseUrl() + "/index.php?c=report";
    }

    protected String getStatistics() {
        return getBaseUrl() + "/index.php?c=statistics";
    }

    protected String getTalent() {
        return getBaseUrl() + "/index.php?c=talen";
    }


    /**
     * 解析 key 对应的结果，成功时返回 data 的布尔值，其余状态提示错误并返回 false
     */
    protected boolean check(String key, JsonElement jsonElement) {
        // getJSONObject has already run handleStatus on the same code, so any feedback below comes
        // on top of ParseJson's. For example, "500" first gets ParseJson's default toast, then the
        // toast here.
        ParseJson parseJson = new ParseJson(getContext(), jsonElement);
        parseJson.setSkipLogin(isSkipLogin);
        JSONObject object = parseJson.getJSONObject(key);
        try {
            String code = object.getString("statusCode");
            String msg = object.getString("errorMsg");
            // Only "0" can give true. A data value of "true", in any case, gives true, and
            // anything else, such as "1", gives false.
            if ("0".equals(code)) {
                String data = object.getString("data");
                if (data == null || data.length() == 0) {
                    return false;
                } else {
                    return Boolean.valueOf(data);
                }
            } else if ("1000".equals(code)) {
                // 已由 ParseJson 弹出确认框
            } else if ("500".equals(code)) {
                PPToast.show(msg);
            } else {
                String error = object.getString("errorMsg");
                // Decides whether to open login by comparing the message text, not the code.
                if ("未登录".equals(error)) {
                    Intent intent = new Intent(getContext(), NewLoginActivity.class);
                    getContext().startActivity(intent);
                } else {
                    PPToast.show(error);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Posts value as the "json" parameter to any url and passes the whole response to the listener
     * as a ParseJson, leaving key lookup and status handling to the caller.
     */
    public void jointRequest(String url, ServerValueImpl value, ApiListener<ParseJson> listener) {

        ApiRequest request = newRequest(1, url, listener);
        request.addParam("json", value.getParamToString());
        request.request(new ResponseParser<ParseJson>() {
            @Override
            public ParseJson parse(JsonElement jsonElement) {
                return new ParseJson(getContext(), jsonElement);
            }
        });
    }


    /**
     * Kept empty, so no shared handling happens here; each request's own parser does the work.
     */
    @Override
    public void responseParser(JsonElement jsonElement, boolean isError) {

    }
}
