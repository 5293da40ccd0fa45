/*
 * Builds payment requests on top of PiPiServer. Each method packs a command code, the user's id
 * and token, and call-specific fields into a ServerValue, then sends its text as the single "json"
 * parameter. Its parser reads the response envelope keyed by that same command code.
 * getBalancePayInfo, getPayInfo, notifyPayStateToService and getYiBaoPayCheckCode return before
 * sending, so their listener is never called, when no user is logged in or stored. Results reach
 * the listener as a PayModel, a BalancePayResult or a Boolean from PiPiServer.check.
 */
package com.galvito.pilaipiwang.net;

import android.content.Context;
import android.text.TextUtils;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiRequest;
import com.belreren.net.ApiResponse;
import com.belreren.net.ResponseParser;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.model.increment.BalancePayResult;
import com.galvito.pilaipiwang.model.shopcar.PayModel;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.base.net.param.ServerValue;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PayServerApi extends PiPiServer {
    private Context ctx;
    /**
     * Each code is sent as cmd and also names the envelope read back from the response.
     */
    private static final String REQUEST_CODE_5419 = "5419";
    private static final String REQUEST_CODE_5403 = "5403";


    public PayServerApi(Context ctx) {
        super(ctx);
        this.ctx = ctx;
    }

    /**
     * Sends command 5419 with the payment method's code and the amount as a GET (method 0) to the
     * member endpoint. It parses the 5419 envelope's data into a PayModel through ParseJson.get,
     * so non-"0" codes also trigger that class's toasts or dialogs.
     */
    public void getBalancePayInfo(String money, final PAYMENT_TYPE payType, ApiListener<PayModel> listener) {
        AccountManager account = AccountManager.getInstance();
        if (!account.isLogin()) {
            return;
        }

        final User user = account.getUser();
        ServerValue value = new ServerValue();
        value.setCmd(REQUEST_CODE_5419);
        value.addParam("user_id", user.getUserId());
        value.addParam("token", user.getToken());
        value.addParam("payment_code", payType.getType());
        value.addParam("money", money);

        ApiRequest request = newRequest(0, getMemberUrl(), listener);
        request.addParam("json", value.getParamToString());
        request.request(new ResponseParser<PayModel>() {
            @Override
            public PayModel parse(JsonElement jsonElement) {
                return new ParseJson(getContext(), jsonElement).get(REQUEST_CODE_5419, PayModel.class);
            }
        });
    }

    //余额支付
    public void getBalanceVericode(ArrayList<String> order_id,User user, String hb_id,
                                   ApiListener<BalancePayResult> listener) {
        // Uses the passed user without a login check and always sends the fixed payment code
        // "pipipay", the same string as PAYMENT_TYPE.BALANCE. hb_id is added only when it is
        // non-empty. The 5403 envelope's data is parsed into a BalancePayResult.
        ServerValue value = new ServerValue();
        value.setCmd(REQUEST_CODE_5403);
        value.addParam("user_id", user.getUserId());
        value.addParam("token", user.getToken());
        value.addParam("order_id", order_id);
        if (!StringUtil.isEmpty(hb_id)) {
            value.addParam("hb_id", hb_id);
        }
        value.addParam("payment_code", "pipipay");
        ApiRequest request = newRequest(0, getMemberUrl(), listener);
        request.addParam("json", value.getParamToString());
        request.request(new ResponseParser<BalancePayResult>() {
            @Override
            public BalancePayResult parse(JsonElement jsonElement) {
                return new ParseJson(getContext(), jsonElement).get(REQUEST_CODE_5403, BalancePayResult.class);
            }
        });
    }
    /**
     * Maps each payment option to the payment_code string sent to the server.
     */
    public enum PAYMENT_TYPE {
        WECHAT("weixin"),
        ALIPAY("alipay"),
        TENPAY("tenpay"),
        BALANCE("pipipay"),
        GOLDPAY("goldpay"),
        YIBAO("yeepay"),
        XMPAY("xmpay");

        String m_type;

        PAYMENT_TYPE(String type) {
            this.m_type = type;
        }

        String getType() {
            return m_type;
        }
    }

    //支付
    public void getPayInfo(ArrayList<String> orderList, final PAYMENT_TYPE payType, String useHb, String banlanceUseType, ApiListener<PayModel> listener) {
        // Passes a null check code, so check_code is left out of the request.
        getPayInfo(orderList, payType, useHb, banlanceUseType, null, listener);
    }

    //获取支付参数
    public void getPayInfo(ArrayList<String> orderList, final PAYMENT_TYPE payType, String useHb, String banlanceUseType, String balanceCode, ApiListener<PayModel> listener) {
        // Sends command 5403 for the given orders. hb_id, balance and check_code are added only
        // when non-empty, so the server sees them absent rather than blank. The parser reads the
        // envelope through ParseJson.getJSONObject, which already gives status feedback, then
        // turns its data text into a PayModel.
        AccountManager account = AccountManager.getInstance();
        if (!account.isLogin()) {
            return;
        }

        final User user = account.getUser();
        ServerValue value = new ServerValue();
        value.setCmd(REQUEST_CODE_5403);
        value.addParam("user_id", user.getUserId());
        value.addParam("token", user.getToken());
        value.addParam("order_id", orderList);
        if (!StringUtil.isEmpty(useHb)) {
            value.addParam("hb_id", useHb);
        }

        if (!StringUtil.isEmpty(banlanceUseType)) {
            value.addParam("balance", banlanceUseType);
        }
        value.addParam("payment_code", payType.getType());

        if (!TextUtils.isEmpty(balanceCode)) {
            value.addParam("check_code", balanceCode);
        }

        ApiRequest request = newRequest(0, getMemberUrl(), listener);
        request.addParam("json", value.getParamToString());
        request.request(new ResponseParser<PayModel>() {
            @Override
            public PayModel parse(JsonElement jsonElement) {
                ParseJson parser = new ParseJson(getContext(), jsonElement);
                JSONObject object = parser.getJSONObject(REQUEST_CODE_5403);
                try {
                    // getString yields an object's JSON text, which Gson parses below. A missing
                    // data field throws, and the catch returns null.
                    String data = object.getString("data");
                    if (TextUtils.isEmpty(data)) {
                        return null;
                    }
                    return mGson.fromJson(data, new TypeToken<PayModel>() {
                    }.getType());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return null;
            }

        });
    }


    //通知服务器
    public void notifyPayStateToService(String url) {
        // Requests the given full URL, not one built from the base URL, with no parameters, and
        // discards both the parsed value and the response.
        AccountManager account = AccountManager.getInstance();
        if (!account.isLogin()) {
            return;
        }

        newRequest(0, url, new ApiListener<String>() {
            @Override
            public void onResponse(ApiResponse<String> response) {
            }
        }).request(new ResponseParser<String>() {
            @Override
            public String parse(JsonElement jsonElement) {
                return null;
            }
        });
    }

    private static final String REQUEST_CODE_11003 = "11003";

    /**
     * Sends command 11003 as a POST to the login endpoint, with trade_num as order_id plus the
     * code and check type. Through check, the listener gets true only when the status is "0" and
     * data reads as "true".
     */
    public void commitBalancePay(final User user, String trade_num, String verCode, String check_type,  ApiListener<Boolean> listener) {
        ServerValue value = new ServerValue();
        value.setCmd(REQUEST_CODE_11003);
        value.addParam("user_id", user.getUserId());
        value.addParam("token", user.getToken());
        value.addParam("order_id", trade_num);
        value.addParam("check_code", verCode);
        value.addParam("check_type", check_type);

        ApiRequest request = newRequest(1, getLoginUrl(), listener);
        request.addParam("json", value.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jsonElement) {
                return check(REQUEST_CODE_11003, jsonElement);
            }
        });
    }

    private static final String REQUEST_CODE_5426 = "5426";//获取易宝支付验证码
    /**
     * Sends command 5426 to the store endpoint for the given payment type and reports check's
     * boolean. Nothing is sent when no user is stored.
     */
    public void getYiBaoPayCheckCode(PAYMENT_TYPE payType, ApiListener<Boolean> listener) {
        AccountManager account = AccountManager.getInstance();
        User user = account.getUser();
        if (user == null)
            return;
        ServerValue value = new ServerValue();
        value.setCmd(REQUEST_CODE_5426);
        value.addParam("user_id", user.getUserId());
        value.addParam("token", user.getToken());
        value.addParam("payment_code", payType.getType());

        ApiRequest request = newRequest(0,getStoreUrl(),listener);
        request.addParam("json", value.getParamToString());

        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jsonElement) {
                ParseJson parseJson = new ParseJson(getContext(), jsonElement);
                return check(REQUEST_CODE_5426, jsonElement);
            }
        });
    }
}
