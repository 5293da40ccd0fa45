/*
 * Sends the value-added service requests: tool lists, recommended items, balance payment, pay
 * info, auto-renew, order creation and a pay-state notification. Some methods take the User as a
 * parameter; others read it from the AccountManager singleton and return without sending when
 * there is no user or no login. getPayInfo picks one of four private parameter builders by command
 * code and then reads the response under that same code. The parsers that read the "data" field by
 * hand turn it into a model with the inherited mGson, and return null when it is empty or a JSON
 * error is thrown.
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
import com.galvito.pilaipiwang.model.increment.IncrementTool;
import com.galvito.pilaipiwang.model.increment.RecommendServer;
import com.galvito.pilaipiwang.model.shopcar.PayModel;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.base.net.param.ServerValue;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class IncrementServerApi extends PiPiServer {
    /**
     * 获取增值服务工具
     */
    public static final String REQUEST_CODE_11000 = "11000";
    /**
     * 获取最新推荐商品
     */
    public static final String REQUEST_CODE_11001 = "11001";
    /**
     * 获取指定对象支付信息
     */
    public static final String REQUEST_CODE_11002 = "11002";
    /**
     * 增值服务商品支付余额提交
     */
    public static final String REQUEST_CODE_11003 = "11003";
    /**
     * 支付是否自动续费
     */
    private static final String REQUEST_CODE_11004 = "11004";
    /**
     * 根据分类获取指定增值服务的商品列表
     */
    public static final String REQUEST_CODE_11008 = "11008";
    /**
     * 创建订单号
     */
    public static final String REQUEST_CODE_11009 = "11009";

    public IncrementServerApi(Context context) {
        super(context);
    }

    /**
     * A null user returns at once and the listener is never called. type is sent as given.
     */
    public void getToolsList(User user, String type, ApiListener<ArrayList<IncrementTool>> listener) {
        if (user == null) {
            return;
        }
        final ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_11000);
        serverValue.addParam("type", type);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());

        ApiRequest mine = newRequest(0, getGoodsUrl(), listener);
        mine.addParam("json", serverValue.getParamToString());
        mine.request(new ResponseParser<ArrayList<IncrementTool>>() {
            @Override
            public ArrayList<IncrementTool> parse(JsonElement response) {
                ParseJson json = new ParseJson(getContext(), response);
                ArrayList<IncrementTool> tool = json.get(REQUEST_CODE_11000, new TypeToken<ArrayList<IncrementTool>>() {
                }.getType());
                return tool;
            }
        });
    }

    /**
     * 获取指定工具推荐商品
     *
     * @param isAlternate 是否替换操作
     */
    public void getRecommendServer(final String cateId, boolean isAlternate, ApiListener<RecommendServer> listener) {
        // The user is taken from AccountManager rather than passed in. Its id fills store_id, and
        // sub_id too for sub-accounts.
        AccountManager accountMgr = AccountManager.getInstance();
        final User user = accountMgr.getUser();
        final ServerValue serverValue = new ServerValue();

        // isAlternate picks 11008 and otherwise 11001. The parser reads back whichever code was
        // set, through serverValue.getCmd().
        if (isAlternate) {
            serverValue.setCmd(REQUEST_CODE_11008);
        } else {
            serverValue.setCmd(REQUEST_CODE_11001);
        }
        serverValue.addParam("cate_id", cateId);
        serverValue.addParam("store_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        if (user.isSubAccount()) {
            serverValue.addParam("sub_id", user.getUserId());
        }
        ApiRequest mine = newRequest(0, getGoodsUrl(), listener);
        mine.addParam("json", serverValue.getParamToString());
        mine.request(new ResponseParser<RecommendServer>() {
            @Override
            public RecommendServer parse(JsonElement response) {
                ParseJson json = new ParseJson(getContext(), response);
                RecommendServer recommend = null;
                // The "data" field is read as a string and deserialized with mGson. An empty
                // string gives null. A JSONException, for example when "data" is missing, is
                // printed and leaves recommend null.
                JSONObject jsonObject = json.getJSONObject(serverValue.getCmd());
                try {
                    String data = jsonObject.getString("data");
                    if (TextUtils.isEmpty(data)) {
                        return null;
                    }
                    recommend = mGson.fromJson(data, new TypeToken<RecommendServer>() {
                    }.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return recommend;
            }
        });
    }

    /**
     * <pre>
     * 增值服务商品支付余额提交
     * 使用用户账户余额支付
     * </pre>
     *
     * @param checkCode 校验码
     * @param orderId   订单号
     * @param checkType 校验类型，可为空
     */

    public void commintBalanceBuy(final String checkCode, final String orderId,
                                  final String checkType, ApiListener<Boolean> listener) {
        // Pays from the account balance only when logged in. Otherwise it returns without calling
        // the listener.
        final AccountManager accountMgr = AccountManager.getInstance();
        if (!accountMgr.isLogin()) {
            return;
        }
        final User user = accountMgr.getUser();

        final ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_11003);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("order_id", orderId);
        serverValue.addParam("check_code", checkCode);
        // check_type is optional and is added only when non-empty.
        if (!TextUtils.isEmpty(checkType)) {
            serverValue.addParam("check_type", checkType);
        }

        ApiRequest mine = newRequest(0, getGoodsUrl(), listener);
        mine.addParam("json", serverValue.getParamToString());
        mine.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement response) {
                return check(REQUEST_CODE_11003, response);
            }
        });
    }

    /**
     * 增值服务-商品-支付
     */
    private ServerValue payInfoParams(User user, final String goodsId,
                                      PayServerApi.PAYMENT_TYPE paymentType, final String bidPrice, String orderId,
                                      String checkCode) {
        // Parameters for command 11002. bid_price, order_id and check_code are each left out when
        // empty, so only user_id, token, goods_id and payment_code are always present.
        final ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_11002);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("goods_id", goodsId);
        serverValue.addParam("payment_code", paymentType.getType());
        if (!StringUtil.isEmpty(bidPrice)) {
            serverValue.addParam("bid_price", bidPrice);
        }
        if (!StringUtil.isEmpty(orderId)) {
            serverValue.addParam("order_id", orderId);
        }
        if (!TextUtils.isEmpty(checkCode)) {
            serverValue.addParam("check_code", checkCode);
        }
        return serverValue;
    }


    /**
     * SaaS库支付支付
     */
    private ServerValue saasPayInfoParams(User user,
                                          PayServerApi.PAYMENT_TYPE paymentType, String price, String orderId,
                                          String checkCode) {
        // Parameters for command 11007. Unlike the 11002 builder, price and order_id are added
        // even when empty. Only check_code is optional.
        final ServerValue serverValue = new ServerValue();
        serverValue.setCmd("11007");
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("payment_code", paymentType.getType());
        serverValue.addParam("price", price);
        serverValue.addParam("order_id", orderId);
        if (!TextUtils.isEmpty(checkCode)) {
            serverValue.addParam("check_code", checkCode);
        }
        return serverValue;
    }

    /**
     * 原料库支付支付
     */
    private ServerValue resourcePayInfoParams(User user,
                                              PayServerApi.PAYMENT_TYPE paymentType, String price, String orderId,
                                              String checkCode) {
        // Same shape as the 11007 builder, with command 11012.
        final ServerValue serverValue = new ServerValue();
        serverValue.setCmd("11012");
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("payment_code", paymentType.getType());
        serverValue.addParam("price", price);
        serverValue.addParam("order_id", orderId);
        if (!TextUtils.isEmpty(checkCode)) {
            serverValue.addParam("check_code", checkCode);
        }
        return serverValue;
    }

    /**
     * 工厂库支付支付
     */
    private ServerValue factoryPayInfoParams(User user,
                                             PayServerApi.PAYMENT_TYPE paymentType, String price, String orderId,
                                             String checkCode) {
        // Same shape as the 11007 builder, with command 11011.
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("11011");
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("payment_code", paymentType.getType());
        serverValue.addParam("price", price);
        serverValue.addParam("order_id", orderId);
        if (!TextUtils.isEmpty(checkCode)) {
            serverValue.addParam("check_code", checkCode);
        }
        return serverValue;
    }

    /**
     * 获取指定对象支付信息
     *
     * @param cmd 请求命令，决定使用哪种支付参数
     */
    public void getPayInfo(final String cmd, String goodsId,
                           PayServerApi.PAYMENT_TYPE paymentType, final String bidPrice, String orderId,
                           String checkCode, ApiListener<PayModel> listener) {
        // Returns without sending when AccountManager has no user.
        final AccountManager accountMgr = AccountManager.getInstance();
        final User user = accountMgr.getUser();
        if (user == null) {
            return;
        }
        // cmd must be one of the four codes below, and exactly one branch then sets serverValue.
        // The three library builders take bidPrice as their price. For example, cmd "11007" with
        // bidPrice "9.90" sends price=9.90, and goodsId is not sent.
        ServerValue serverValue = null;
        if (cmd.equals(REQUEST_CODE_11002)) {
            serverValue = payInfoParams(user, goodsId, paymentType, bidPrice, orderId, checkCode);
        }
        if (cmd.equals("11007")) {
            serverValue = saasPayInfoParams(user, paymentType, bidPrice, orderId, checkCode);
        }
        if (cmd.equals("11012")) {
            serverValue = resourcePayInfoParams(user, paymentType, bidPrice, orderId, checkCode);
        }
        if (cmd.equals("11011")) {
            serverValue = factoryPayInfoParams(user, paymentType, bidPrice, orderId, checkCode);
        }
        // All four commands go to the member URL.
        ApiRequest mine = newRequest(0, getMemberUrl(), listener);
        mine.addParam("json", serverValue.getParamToString());
        mine.request(new ResponseParser<PayModel>() {
            @Override
            public PayModel parse(JsonElement response) {
                ParseJson json = new ParseJson(getContext(), response);
                PayModel model = null;
                // The response is read under the same cmd that chose the builder. The "data"
                // string is then parsed into a PayModel, with empty data or a JSONException giving
                // null.
                JSONObject jsonObject = json.getJSONObject(cmd);
                try {
                    String data = jsonObject.getString("data");
                    if (TextUtils.isEmpty(data)) {
                        return null;
                    }
                    model = mGson.fromJson(data, new TypeToken<PayModel>() {
                    }.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return model;
            }
        });
    }

    /**
     * Shortcut for command 11002 with no check code. price is sent as bid_price and left out when
     * empty.
     */
    public void getPayInfo(String goodsId, PayServerApi.PAYMENT_TYPE paymentType,
                           String price, String orderId, ApiListener<PayModel> listener) {
        getPayInfo(REQUEST_CODE_11002, goodsId, paymentType, price, orderId, null, listener);
    }


    /**
     * 通知服务器，支付的结果
     *
     * @param url 通知地址
     */
    public void notifyPayStateToService(String url) {
        // Only sends when logged in.
        AccountManager manager = AccountManager.getInstance();
        if (!manager.isLogin()) {
            return;
        }
        // Requests the given URL with no parameters. The listener ignores the response and the
        // parser returns null, so nothing reaches the caller.
        newRequest(0, url, new ApiListener<String>() {
            @Override
            public void onResponse(ApiResponse<String> response) {
            }
        }).request(new ResponseParser<String>() {
            @Override
            public String parse(JsonElement response) {
                return null;
            }
        });
    }

    /**
     * A null user returns without calling the listener. The request goes to the member URL, and
     * the result comes from check on the 11004 entry.
     */
    public void commitAutoRenew(User user, String goodsId, ApiListener<Boolean> listener) {
        if (user == null) return;
        final ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_11004);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("goods_id", goodsId);
        ApiRequest mine = newRequest(0, getMemberUrl(), listener);
        mine.addParam("json", serverValue.getParamToString());
        mine.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement response) {
                return check(REQUEST_CODE_11004, response);
            }
        });
    }

    /**
     * A null user returns without calling the listener. The user id is sent as both user_id and
     * store_id, and as sub_id too for sub-accounts.
     */
    public void createOrderId(User user, String goodsId, ApiListener<String> listener) {
        if (user == null) return;
        final ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_11009);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("goods_id", goodsId);
        serverValue.addParam("store_id", user.getUserId());
        if (user.isSubAccount()) {
            serverValue.addParam("sub_id", user.getUserId());
        }
        ApiRequest mine = newRequest(0, getStoreUrl(), listener);
        mine.addParam("json", serverValue.getParamToString());
        mine.request(new ResponseParser<String>() {
            @Override
            public String parse(JsonElement response) {
                // The order id is read from the "data" object nested under 11009. A missing key
                // throws a JSONException, which is printed, and the listener gets null.
                try {
                    ParseJson json = new ParseJson(getContext(), response);
                    JSONObject jsonObject = json.getJSONObject(REQUEST_CODE_11009);
                    jsonObject = jsonObject.getJSONObject("data");
                    return jsonObject.getString("order_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }
}
