/*
 * Builds and sends the income, withdrawal, bank-card and deposit requests, and supplies static
 * factories that only describe such requests. Each instance method takes the user from
 * AccountManager or from an argument. It fills a ServerValue with a numeric command code, user id,
 * token and command-specific fields, then serializes it into the single "json" form field of an
 * ApiRequest from the inherited newRequest. It then hands over a ResponseParser that reads the
 * response section keyed by that same code. The static createServerValue, createCmd and
 * createParam methods return a ServerValue or PPParamSet param with its result type set and leave
 * sending to the caller. getMyIncome and getMyIncome1 stack several commands into one ServerValue
 * and gather the parsed sections into a map keyed by command code.
 */
package com.galvito.pilaipiwang.net;

import android.content.Context;
import android.text.TextUtils;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiRequest;
import com.belreren.net.ResponseParser;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.model.goldcoin.SalerGold;
import com.galvito.pilaipiwang.model.incom.BankCardModel;
import com.galvito.pilaipiwang.model.incom.BankCardTypeModel;
import com.galvito.pilaipiwang.model.incom.BankModel;
import com.galvito.pilaipiwang.model.incom.FundsBean;
import com.galvito.pilaipiwang.model.incom.FundsBriefInfoBean;
import com.galvito.pilaipiwang.model.incom.FundsConfigBean;
import com.galvito.pilaipiwang.model.incom.IncomeDetailModel;
import com.galvito.pilaipiwang.model.incom.IntegrityAssure;
import com.galvito.pilaipiwang.model.incom.MoneyDetailModel;
import com.galvito.pilaipiwang.model.incom.WithdrawRecordBean;
import com.galvito.pilaipiwang.model.incom.WithdrawRecordModel;
import com.galvito.pilaipiwang.model.incom.WxWithdrawRecordBean;
import com.galvito.pilaipiwang.model.seller.IncomeModel;
import com.galvito.pilaipiwang.model.seller.PayBalanceBean;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.ui.activity.seller.MoneyManagementActivity;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.module.storeAuthentication.bean.AuthenticationMerchantListData;
import com.sydato.ppbase.base.net.param.ServerValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收入 相关网络请求
 */
public class IncomeServerApi extends PiPiServer {

    /**
     * Passes the context to PiPiServer, which provides newRequest, the URL getters, check, mGson
     * and getContext used by every request method and parser below.
     */
    public IncomeServerApi(Context context) {
        super(context);
    }

    /**
     * Command codes. Each one is given to ServerValue.setCmd, and the same string is then used to
     * pick that command's section out of the response, so a code and its parser key must stay
     * equal. The public ones are also visible to callers, for example as keys of the maps built by
     * getMyIncome and getMyIncome1.
     */
    private static final String REQUEST_CODE_5002 = "5002";
    private static final String REQUEST_CODE_5003 = "5003";
    private static final String REQUEST_CODE_5004 = "5004";
    public static final String REQUEST_CODE_5005 = "5005";
    /**
     * Sent with no user id or token, by getBankList and by createServerValue6.
     */
    private static final String REQUEST_CODE_6 = "6";
    public static final String REQUEST_CODE_6523 = "6523";
    public static final String REQUEST_CODE_6524 = "6524";
    public static final String REQUEST_CODE_6600 = "6600";   // 我的收入 主页
    private static final String REQUEST_CODE_6601 = "6601";
    private static final String REQUEST_CODE_6602 = "6602";
    private static final String REQUEST_CODE_6700 = "6700";
    private static final String REQUEST_CODE_6701 = "6701";
    public static final String REQUEST_CODE_6702 = "6702";
    private static final String REQUEST_CODE_6800 = "6800";
    private static final String REQUEST_CODE_6801 = "6801";
    private static final String REQUEST_CODE_6802 = "6802";
    public static final String REQUEST_CODE_27010 = "27010";   // 提款交保证金
    private static final String REQUEST_CODE_27012 = "27012";   // 达人提款记录
    /**
     * Added by getMyIncome1 only when isStore is true; its response section is parsed as
     * SalerGold.
     */
    public static final String REQUEST_CODE_11405 = "11405";
    /**
     * 商家版 提款请求
     */
    public static final String REQUEST_CODE_42000 = "42000";    // 商家提款到微信验证码
    public static final String REQUEST_CODE_42001 = "42001";    // 商家查询微信可提现金额
    public static final String REQUEST_CODE_42002 = "42002";// 商家提款到微信
    public static final String REQUEST_CODE_42003 = "42003";// 商家提款到微信记录

    /**
     * Sends card_id and money under 6700 and reports the Boolean from the inherited check to the
     * listener.
     */
    public void getIncomeSMS(String cardId, String money, ApiListener<Boolean> listener) {
        AccountManager manager = AccountManager.getInstance();
        // When nobody is logged in, the method returns without calling the listener, so a caller
        // waiting on the callback gets nothing. Most instance methods below repeat this guard.
        if (!manager.isLogin()) return;
        User user = manager.getUser();

        ServerValue value = new ServerValue();
        value.setCmd(REQUEST_CODE_6700);
        value.addParam("user_id", user.getUserId());
        value.addParam("token", user.getToken());
        value.addParam("card_id", cardId);
        value.addParam("money", money);

        // The whole ServerValue travels as one "json" form field. The first newRequest argument is
        // 0 here and in every member-URL call; it is 1 only in the two store-URL deposit methods.
        ApiRequest request = newRequest(0, getMemberUrl(), listener);
        request.addParam("json", value.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jElem) {
                // The listener's Boolean is whatever the inherited check reports for the 6700
                // section.
                return check(REQUEST_CODE_6700, jElem);
            }
        });
    }

    /**
     * Sends only check_code with user id and token under 6701. The card and amount given to
     * getIncomeSMS are not repeated here.
     */
    public void comitIncomeSMS(String checkCode, ApiListener<Boolean> listener) {
        AccountManager manager = AccountManager.getInstance();
        if (!manager.isLogin()) return;
        User user = manager.getUser();

        ServerValue value = new ServerValue();
        value.setCmd(REQUEST_CODE_6701);
        value.addParam("user_id", user.getUserId());
        value.addParam("token", user.getToken());
        value.addParam("check_code", checkCode);

        ApiRequest request = newRequest(0, getMemberUrl(), listener);
        request.addParam("json", value.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jElem) {
                return check(REQUEST_CODE_6701, jElem);
            }
        });
    }

    /**
     * Takes the user as an argument and returns early only when that user is null, without looking
     * at login state.
     */
    public void commitIncomePWD(User user, String md5Pwd, String cardId, String money, ApiListener<Boolean> listener) {
        if (user == null) return;
        ServerValue value = new ServerValue();
        value.setCmd(REQUEST_CODE_6702);
        value.addParam("user_id", user.getUserId());
        value.addParam("token", user.getToken());
        // The value arriving as md5Pwd is passed through StringUtil.md5Lcase before sending.
        // createServerValue6702 does the same, so both paths put the same withdraw_pwd for the
        // same input.
        value.addParam("withdraw_pwd", StringUtil.md5Lcase(md5Pwd));
        value.addParam("card_id", cardId);
        value.addParam("money", money);

        ApiRequest request = newRequest(0, getMemberUrl(), listener);
        request.addParam("json", value.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jElem) {
                return check(REQUEST_CODE_6702, jElem);
            }
        });
    }

    /**
     * Loads the income detail under 6602 and hands the listener an IncomeDetailModel or null.
     */
    public void getIncomeDetail(ApiListener<IncomeDetailModel> listener) {
        AccountManager manager = AccountManager.getInstance();
        if (!manager.isLogin()) return;
        User user = manager.getUser();

        ServerValue value = new ServerValue();
        value.setCmd(REQUEST_CODE_6602);
        value.addParam("user_id", user.getUserId());
        value.addParam("token", user.getToken());

        ApiRequest request = newRequest(0, getMemberUrl(), listener);
        request.addParam("json", value.getParamToString());
        request.request(new ResponseParser<IncomeDetailModel>() {
            @Override
            public IncomeDetailModel parse(JsonElement jElem) {
                // Reads the 6602 section, takes its data field as a string and lets mGson map it.
                // An empty data string and a JSONException both end in null for the listener.
                JSONObject jObj = new ParseJson(getContext(), jElem).getJSONObject(REQUEST_CODE_6602);
                try {
                    String json = jObj.getString("data");
                    if (TextUtils.isEmpty(json)) {
                        return null;
                    }
                    // The anonymous TypeToken subclass keeps the full generic type for Gson; the
                    // list parsers below use the same pattern.
                    return mGson.fromJson(json, new TypeToken<IncomeDetailModel>() { }.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * 获取金额明细
     */
    public void getMoneyDetail(String status, String page, ApiListener<List<MoneyDetailModel>> listener) {
        // Fetches one page of balance-change records under 6601 as a list of MoneyDetailModel.
        AccountManager manager = AccountManager.getInstance();
        if (!manager.isLogin()) return;
        User user = manager.getUser();

        ServerValue value = new ServerValue();
        value.setCmd(REQUEST_CODE_6601);
        value.addParam("user_id", user.getUserId());
        value.addParam("token", user.getToken());
        // log_type is sent only for a non-empty status other than "0". Status "3" adds log_type
        // "3", while null, "" or "0" leave the key out of the request entirely.
        if (!StringUtil.isEmpty(status) && !"0".equals(status)) {
            value.addParam("log_type", status);
        }
        // page is forwarded as the caller's string, unchanged.
        value.addParam("page", page);

        ApiRequest request = newRequest(0, getMemberUrl(), listener);
        request.addParam("json", value.getParamToString());
        request.request(new ResponseParser<List<MoneyDetailModel>>() {
            @Override
            public List<MoneyDetailModel> parse(JsonElement jElem) {
                JSONObject jObj = new ParseJson(getContext(), jElem).getJSONObject(REQUEST_CODE_6601);
                try {
                    String json = jObj.getString("data");
                    if (TextUtils.isEmpty(json)) {
                        return null;
                    }
                    // As in getIncomeDetail, empty data or a JSONException gives the listener null
                    // rather than an empty list.
                    return mGson.fromJson(json, new TypeToken<List<MoneyDetailModel>>() { }.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Builds, but does not send, a GET to JavaUrl.STORE_GET_MERCHANT_LIST whose result is typed as
     * ArrayList of AuthenticationMerchantListData. The argument userId travels as the storeId
     * value.
     */
    public static PPParamSet.JavaParam createParamGetMerchantList(String userId){
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.STORE_GET_MERCHANT_LIST,
                new TypeToken<ArrayList<AuthenticationMerchantListData>>(){}.getType());
        param.method(PPParamSet.Method.GET);
        param.put("storeId", userId);
        return param;

    }

    /**
     * Carries no parameters, not even a token; the result is typed Boolean.
     */
    public static ServerValue createCmd21197(){
        ServerValue value = new ServerValue();
        value.setCmd("21197");
        value.setDataClass(Boolean.class);
        return value;
    }

    /**
     * 修改 提款密码
     * @param oldPwd        原密码
     * @param newPwd        新密码
     * @param listener      监听器
     */
    public void modifyWithdrawPassword(String oldPwd, String newPwd, final ApiListener<Boolean> listener) {
        // Both the old and the new password are hashed with StringUtil.md5Lcase before going into
        // the request, so neither raw string appears in the 5004 payload. The outcome is the
        // inherited check on the 5004 section.
        AccountManager manager = AccountManager.getInstance();
        if (!manager.isLogin()) return;
        User user = manager.getUser();

        ServerValue value = new ServerValue();
        value.setCmd(REQUEST_CODE_5004);
        value.addParam("user_id", user.getUserId());
        value.addParam("token", user.getToken());
        value.addParam("withdraw_pwd", StringUtil.md5Lcase(oldPwd));
        value.addParam("new_withdraw_pwd", StringUtil.md5Lcase(newPwd));

        ApiRequest request = newRequest(0, getMemberUrl(), listener);
        request.addParam("json", value.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jElem) {
                return check(REQUEST_CODE_5004, jElem);
            }
        });
    }

    /**
     * 初次创建 提款密码
     * @param identificationNo      身份证号码
     * @param realName              真实姓名
     * @param photoUrl              证件照图片地址
     * @param pwdPut                设置密码
     * @param listener              监听器
     */
    public void commitWithdrawPassword(String identificationNo, String realName, String photoUrl, String pwdPut, final ApiListener<Boolean> listener) {
        AccountManager manager = AccountManager.getInstance();
        if (!manager.isLogin()) return;
        User user = manager.getUser();

        ServerValue value = new ServerValue();
        value.setCmd(REQUEST_CODE_5002);
        value.addParam("user_id", user.getUserId());
        value.addParam("token", user.getToken());
        // Only the password is hashed. Identity number, real name and photo URL are put into the
        // 5002 request exactly as given.
        value.addParam("withdraw_pwd", StringUtil.md5Lcase(pwdPut));
        value.addParam("passport_photo", photoUrl);
        value.addParam("realname", realName);
        value.addParam("identification_no", identificationNo);

        ApiRequest request = newRequest(0, getMemberUrl(), listener);
        request.addParam("json", value.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jElem) {
                return check(REQUEST_CODE_5002, jElem);
            }
        });
    }

    /**
     * Checks a withdrawal password under 5003 by sending its md5Lcase hash. The Boolean given to
     * the listener comes from the inherited check.
     */
    public void validWithdrawPassword(String password, final ApiListener<Boolean> listener) {
        AccountManager manager = AccountManager.getInstance();
        if (!manager.isLogin()) return;
        User user = manager.getUser();

        ServerValue value = new ServerValue();
        value.setCmd(REQUEST_CODE_5003);
        value.addParam("user_id", user.getUserId());
        value.addParam("token", user.getToken());
        value.addParam("withdraw_pwd", StringUtil.md5Lcase(password));

        ApiRequest request = newRequest(0, getMemberUrl(), listener);
        request.addParam("json", value.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jElem) {
                return check(REQUEST_CODE_5003, jElem);
            }
        });
    }

    /**
     * 过时处理
     */
    @Deprecated
    public void getBankList(ApiListener<ArrayList<BankModel>> listener) {
        // Needs no login and sends no user id or token. It is the only instance method aimed at
        // getGoodsUrl.
        ServerValue value = new ServerValue();
        value.setCmd(REQUEST_CODE_6);

        ApiRequest request = newRequest(0, getGoodsUrl(), listener);
        request.addParam("json", value.getParamToString());
        request.request(new ResponseParser<ArrayList<BankModel>>() {
            @Override
            public ArrayList<BankModel> parse(JsonElement jElem) {
                JSONObject jObj = new ParseJson(getContext(), jElem).getJSONObject(REQUEST_CODE_6);
                try {
                    String json = jObj.getString("data");
                    if (TextUtils.isEmpty(json)) {
                        return null;
                    }
                    // Empty data or a JSONException yields null for the listener; otherwise Gson
                    // maps data into an ArrayList of BankModel.
                    return mGson.fromJson(json, new TypeToken<ArrayList<BankModel>>() { }.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Lists the user's bank cards under 6800. createServerValue6800 describes the same command
     * with an extra wechat_merchant_id.
     */
    public void getBarkCardList(ApiListener<ArrayList<BankCardModel>> listener) {
        AccountManager manager = AccountManager.getInstance();
        if (!manager.isLogin()) return;
        User user = manager.getUser();

        ServerValue value = new ServerValue();
        value.setCmd(REQUEST_CODE_6800);
        value.addParam("user_id", user.getUserId());
        value.addParam("token", user.getToken());

        ApiRequest request = newRequest(0, getMemberUrl(), listener);
        request.addParam("json", value.getParamToString());
        request.request(new ResponseParser<ArrayList<BankCardModel>>() {
            @Override
            public ArrayList<BankCardModel> parse(JsonElement jElem) {
                // Same data-string pattern as above: empty data or a JSONException gives null,
                // otherwise an ArrayList of BankCardModel.
                JSONObject jObj = new ParseJson(getContext(), jElem).getJSONObject(REQUEST_CODE_6800);
                try {
                    String json = jObj.getString("data");
                    if (TextUtils.isEmpty(json)) {
                        return null;
                    }
                    return mGson.fromJson(json, new TypeToken<ArrayList<BankCardModel>>() { }.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * @param card_id 如果是编辑,则card_id为不为0,如果是添加,则card_id为0
     */
    @Deprecated
    public void saveBank(int card_id, final String account_name, final String bank_id, String branchName, String region_id, String card_no, int isStore, final ApiListener<Integer> listener) {
        AccountManager manager = AccountManager.getInstance();
        if (!manager.isLogin()) return;
        User  user = manager.getUser();

        ApiRequest request = newRequest(0,getMemberUrl(),listener);
        ServerValue value = new ServerValue();
        value.setCmd(REQUEST_CODE_6801);
        // Only a positive card_id is sent, so 15 sends card_id 15, while 0 and any negative value
        // omit the key.
        if (card_id > 0)
            value.addParam("card_id", card_id);
        value.addParam("user_id", user.getUserId());
        value.addParam("token", user.getToken());
        value.addParam("account_name", account_name);
        value.addParam("bank_id", bank_id);
        value.addParam("branchName", branchName);
        value.addParam("region_id", region_id);
        value.addParam("card_no", card_no);
        // The int isStore is sent under the key type.
        value.addParam("type", isStore);
        request.addParam("json", value.getParamToString());
        request.request(new ResponseParser<Integer>() {
            @Override
            public Integer parse(JsonElement jElem) {
                // Turns the 6801 data string into an int. For example "125" gives 125, while empty
                // data gives 0. A missing section, a missing field or a non-numeric string such as
                // "abc" also give 0, because the catch below swallows every exception.
                JSONObject jObj = new ParseJson(getContext(), jElem).getJSONObject(REQUEST_CODE_6801);
                try {
                    String json = jObj.getString("data");
                    if (TextUtils.isEmpty(json)) {
                        return 0;
                    }
                    return Integer.parseInt(json);
                } catch (Exception e) {
                }
                return 0;
            }
        });
    }

    /**
     * Sends every id in the list under the single key card_id. It returns what request(...)
     * returns, and it reads the user from AccountManager without the login guard used elsewhere.
     */
    public ApiRequest<?> deleteBankCard(final ArrayList<String> card_id, final ApiListener<Boolean> listener) {
        User user = AccountManager.getInstance().getUser();
        ServerValue value = new ServerValue();
        value.setCmd(REQUEST_CODE_6802);
        value.addParam("user_id", user.getUserId());
        value.addParam("token", user.getToken());
        value.addParam("card_id", card_id);
        ApiRequest request = newRequest(0, getMemberUrl(), listener);
        request.addParam("json", value.getParamToString());
        return request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jElem) {
                return check(REQUEST_CODE_6802, jElem);
            }
        });
    }

    /**
     * Pages through withdrawal records 30 at a time under 27012. A null user does not stop the
     * request; it is only sent without user_id and token.
     */
    public ApiRequest<?> getWithdrawRecordData( int status, int page, ApiListener<List<WithdrawRecordModel>> listener) {
        User user = AccountManager.getInstance().getUser();
        ServerValue value = new ServerValue();
        value.setCmd(REQUEST_CODE_27012);
        if (user != null) {
            value.addParam("user_id", user.getUserId());
            value.addParam("token", user.getToken());
        }
        value.addParam("status", status);
        value.addParam("page", page);
        value.addParam("page_size", 30);

        ApiRequest request = newRequest(0, getMemberUrl(), listener);
        request.addParam("json", value.getParamToString());
        return request.request(new ResponseParser<List<WithdrawRecordModel>>() {

            @Override
            public List<WithdrawRecordModel> parse(JsonElement jElem) {
                // Reads the 27012 data string into a List of WithdrawRecordModel; empty data or a
                // JSONException gives null.
                JSONObject jObj = new ParseJson(getContext(), jElem).getJSONObject(REQUEST_CODE_27012);
                try {
                    String json = jObj.getString("data");
                    if (TextUtils.isEmpty(json)) {
                        return null;
                    }
                    return mGson.fromJson(json, new TypeToken<List<WithdrawRecordModel>>() {
                    }.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * A null or empty accountId becomes "", so the value put for wechat_merchant_id is never null.
     * The store is identified by getStoreId, not getUserId, and the result is typed
     * BankCardTypeModel.
     */
    public static ServerValue createServerValue27011(User user, String accountId) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("27011");
        serverValue.addParam("wechat_merchant_id", TextUtils.isEmpty(accountId)? "" : accountId);
        serverValue.addParam("store_id", user.getStoreId());
        serverValue.addParam("token", user.getToken());
        serverValue.setDataType(BankCardTypeModel.class);
        return serverValue;
    }

    /**
     * Same accountId handling as 27011; card_id is passed as given and the result is typed
     * Boolean.
     */
    public static ServerValue createServerValue27010(User user,String cardId,String accountId) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_27010);
        serverValue.addParam("token",user.getToken());
        serverValue.addParam("wechat_merchant_id", TextUtils.isEmpty(accountId)? "" : accountId);
        serverValue.addParam("store_id",user.getStoreId());
        serverValue.addParam("card_id",cardId);
        serverValue.setDataType(Boolean.class);
        return serverValue;
    }

    /**
     * Chooses the deposit command from AccountManager's current user state, not from the User
     * argument. State 2 sends 16007 with talent_id; any other state sends 6523 with store_id. In
     * both cases the id comes from user.getUserId().
     */
    public void loadIntegrityAssure(User user, ApiListener<IntegrityAssure> listener) {
        int userState = AccountManager.getInstance().getCurrentUserState();
        ServerValue serverValue = new ServerValue();
        // cmd must end up equal to the command set on serverValue, because
        // ResponseParserIntegrityAssure looks up the response section by this string.
        String cmd = REQUEST_CODE_6523;
        if (userState == 2) { // 达人
            cmd = "16007";
            serverValue.setCmd("16007");
            serverValue.addParam("talent_id", user.getUserId());
            serverValue.addParam("token", user.getToken());
        } else { // 商家
            serverValue.setCmd(REQUEST_CODE_6523);
            serverValue.addParam("store_id", user.getUserId());
            serverValue.addParam("token", user.getToken());
        }

        // Goes to getStoreUrl with first argument 1, unlike the member-URL requests.
        ApiRequest request = newRequest(1, getStoreUrl(), listener);
        request.addParam("json", serverValue.getParamToString());
        request.request(new ResponseParserIntegrityAssure(cmd));
    }

    /**
     * 解冻诚信保证金
     */
    public void unfreezeAssurePrice(User user, String money, ApiListener<Boolean> listener) {
        // Chooses the branch by comparing user.getType() with User.USER_TYPE_TALENT, whereas
        // loadIntegrityAssure uses AccountManager's current user state. Both branches send money,
        // token and the user id under a role-specific key.
        ServerValue serverValue = new ServerValue();
        if (user.getType() == User.USER_TYPE_TALENT) {// 达人解冻
            serverValue.setCmd("16015");
            serverValue.addParam("talent_id", user.getUserId());
            serverValue.addParam("token", user.getToken());
            serverValue.addParam("money", money);
        } else {// 商家解冻
            serverValue.setCmd(REQUEST_CODE_6524);
            serverValue.addParam("store_id", user.getUserId());
            serverValue.addParam("token", user.getToken());
            serverValue.addParam("money", money);
        }

        ApiRequest request = newRequest(1, getStoreUrl(), listener);
        request.addParam("json", serverValue.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jElem) {
                // Reads back the command set above, so this one parser checks 16015 or 6524
                // depending on the branch taken.
                return check(serverValue.getCmd(), jElem);
            }
        });
    }

    /**
     * Returns early only when there is no user; it does not look at login state.
     */
    public void getMyIncome(ApiListener<HashMap<String, Object>> listener) {
        AccountManager am = AccountManager.getInstance();
        User user = am.getUser();
        if (user == null) return ;

        // 多个命令合并到一次请求中
        ServerValue serverValue = new ServerValue();
        // After each setCmd, its own user_id and token follow. ParseIncomeInfo later reads the
        // 6600, 5005 and deposit sections separately by their codes.
        serverValue.setCmd(REQUEST_CODE_6600);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.setCmd(REQUEST_CODE_5005);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        // Despite its name it ends up as 6523, 16007 or null, and it tells ParseIncomeInfo which
        // deposit section to read.
        String cmd16007 = null;

        // State 1 adds 6523 and state 2 adds 16007. For any other state no deposit command is
        // added, cmd16007 stays null, and ParseIncomeInfo then skips the deposit lookup.
        if (am.getCurrentUserState() == 1) {// 商家
            serverValue.setCmd(REQUEST_CODE_6523);
            serverValue.addParam("store_id", user.getUserId());
            serverValue.addParam("token", user.getToken());
            cmd16007 = REQUEST_CODE_6523;
        } else if (am.getCurrentUserState() == 2) {// 达人
            serverValue.setCmd("16007");
            serverValue.addParam("talent_id", user.getUserId());
            serverValue.addParam("token", user.getToken());
            cmd16007 = "16007";
        }

        ApiRequest request = newRequest(0, getMemberUrl(), listener);
        request.addParam("json", serverValue.getParamToString());
        request.request(new ParseIncomeInfo(cmd16007));
    }

    /**
     * Maps the section named by cmd straight into IntegrityAssure through ParseJson.get. Holding
     * the code lets one parser class serve both 6523 and 16007.
     */
    private class ResponseParserIntegrityAssure implements ResponseParser<IntegrityAssure> {
        private String cmd;

        public ResponseParserIntegrityAssure(String cmd) {
            this.cmd = cmd;
        }

        @Override
        public IntegrityAssure parse(JsonElement jElem) {
            return new ParseJson(getContext(), jElem).get(cmd, IntegrityAssure.class);
        }
    }

    /**
     * Gathers the combined getMyIncome response into a map keyed by command code. A section is
     * stored only when it parsed to non-null, so callers must expect any key, or all of them, to
     * be absent.
     */
    private class ParseIncomeInfo implements ResponseParser<HashMap<String, Object>> {
        private String cmd;

        public ParseIncomeInfo(String cmd) {
            this.cmd = cmd;
        }

        @Override
        public HashMap<String, Object> parse(JsonElement jElem) {
            HashMap<String, Object> map = new HashMap<>();
            ParseJson parse = new ParseJson(getContext(), jElem);
            IncomeModel incomeModel = parse.get(REQUEST_CODE_6600, IncomeModel.class);
            IntegrityAssure integrityAssure = null;
            // A null or empty cmd means no deposit command was sent, so the lookup is skipped and
            // no deposit entry can appear.
            if (!TextUtils.isEmpty(cmd)) {
                integrityAssure = parse.get(cmd, IntegrityAssure.class);
            }
            if (incomeModel != null) {
                map.put(REQUEST_CODE_6600, incomeModel);
            }
            if (integrityAssure != null) {
                map.put(cmd, integrityAssure);
            }
            // Starts empty so that a missing 5005 section, missing data or missing
            // withdraw_pwd_status leaves out the 5005 key. Each of these failures is thrown and
            // silently caught below.
            String passwordStatus = "";
            try {
                // 5005 is read as raw JSON rather than through parse.get, keeping only the
                // withdraw_pwd_status string. A data object whose withdraw_pwd_status is "1"
                // becomes the map entry "5005" to "1".
                JSONObject jsonObject = parse.getJSONObject("5005").getJSONObject("data");
                passwordStatus = jsonObject.getString("withdraw_pwd_status");
            } catch (Exception e) {
            }
            if (!StringUtil.isEmpty(passwordStatus)) {
                map.put("5005", passwordStatus);
            }
            return map;
        }
    }

    /**
     * Same command as getBankList, with no user fields; the result is typed ArrayList of
     * BankModel.
     */
    public static ServerValue createServerValue6() {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_6);
        serverValue.setDataType(new TypeToken<ArrayList<BankModel>>() { }.getType());
        return serverValue;
    }

    /**
     * Builder form of deleteBankCard: the whole id list goes under card_id and the result is typed
     * Boolean.
     */
    public static ServerValue createServerValue6802(User user, ArrayList<String> cardIds) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_6802);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("card_id", cardIds);
        serverValue.setDataType(Boolean.class);
        return serverValue;
    }

    /**
     * Builder form of saveBank with the same positive-only card_id rule. Unlike saveBank, it
     * leaves out branchName when it is null and adds wechat_merchant_id, with a null or empty
     * accountId becoming "". The result is typed Integer.
     */
    public static ServerValue createServerValue6801(User user, int card_id, int isStore, String account_name, String bank_id, String branchName, String region_id, String card_no, String accountId) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_6801);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        if (card_id > 0)
            serverValue.addParam("card_id", card_id);
        serverValue.addParam("type", isStore);
        serverValue.addParam("account_name", account_name);
        serverValue.addParam("bank_id", bank_id);
        if (branchName != null) {
            serverValue.addParam("branchName", branchName);
        }
        serverValue.addParam("region_id", region_id);
        serverValue.addParam("card_no", card_no);
        serverValue.addParam("wechat_merchant_id", TextUtils.isEmpty(accountId)? "" : accountId);
        serverValue.setDataType(Integer.class);
        return serverValue;
    }

    /**
     * Same 6800 card list as getBarkCardList, plus wechat_merchant_id with null or empty turned
     * into ""; the result is typed ArrayList of BankCardModel.
     */
    public static ServerValue createServerValue6800(User user,String accountId) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_6800);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("wechat_merchant_id", TextUtils.isEmpty(accountId)? "" : accountId);
        serverValue.addParam("token", user.getToken());
        serverValue.setDataType(new TypeToken<ArrayList<BankCardModel>>() { }.getType());
        return serverValue;
    }

    /**
     * isWechat is auto-unboxed by the if, so it must not be null. True adds isWechat=true; false
     * leaves that key out, while wechat_merchant_id is always put.
     */
    public static ServerValue createServerValue6602(User user,Boolean isWechat,String accountId) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_6602);
        serverValue.addParam("user_id",user.getUserId());
        serverValue.addParam("token",user.getToken());
        if (isWechat) {
            serverValue.addParam("isWechat",isWechat.booleanValue());
        }
        serverValue.addParam("wechat_merchant_id", TextUtils.isEmpty(accountId)? "" : accountId);
        serverValue.setDataType(IncomeDetailModel.class);
        return serverValue;
    }

    /**
     * Builder form of commitIncomePWD: md5Pwd is hashed by md5Lcase, and wechat_merchant_id is
     * added with null or empty turned into "".
     */
    public static ServerValue createServerValue6702(User user, String md5Pwd, String cardId, String money,String accountId) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_6702);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("withdraw_pwd", StringUtil.md5Lcase(md5Pwd));
        serverValue.addParam("card_id", cardId);
        serverValue.addParam("money", money);
        serverValue.addParam("wechat_merchant_id", TextUtils.isEmpty(accountId)? "" : accountId);
        serverValue.setDataType(Boolean.class);
        return serverValue;
    }

    /**
     * Identifies the store by getStoreId. It sends the withdrawal sum under amount rather than
     * money as 6702 does, and the password is hashed the same way.
     */
    public static ServerValue createServerValue42002(User user, String md5Pwd, String cardId, String money, String accountId) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_42002);
        serverValue.addParam("store_id", user.getStoreId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("withdraw_pwd", StringUtil.md5Lcase(md5Pwd));
        serverValue.addParam("card_id", cardId);
        serverValue.addParam("amount", money);
        serverValue.addParam("wechat_merchant_id", TextUtils.isEmpty(accountId)? "" : accountId);
        serverValue.setDataType(Boolean.class);
        return serverValue;
    }

    /**
     * Carries no parameters; the result is typed FundsConfigBean.
     */
    public static ServerValue createCmd21194() {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("21194");
        serverValue.setDataClass(FundsConfigBean.class);
        return serverValue;
    }

    /**
     * Returns null for a null user, so callers must check before sending. year and month pass
     * through as strings.
     */
    public static ServerValue createCmd21195(User user, String year, String month) {
        if (user == null) {
            return null;
        }
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("21195");
        serverValue.setDataClass(FundsBriefInfoBean.class);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("year", year);
        serverValue.addParam("month", month);
        serverValue.addParam("token", user.getToken());
        return serverValue;
    }

    /**
     * Returns null for a null user. The page size is fixed at 50, and trade_type, offset_id and
     * created_time are put unchanged from the arguments.
     */
    public static ServerValue createCmd21196(User user,
                                             String year,
                                             String month,
                                             String tradeType,
                                             String offset_Id,
                                             String created_time) {
        if (user == null) {
            return null;
        }
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("21196");
        serverValue.setDataClass(FundsBean.class);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("year", year);
        serverValue.addParam("month", month);
        serverValue.addParam("trade_type", tradeType);
        serverValue.addParam("offset_id", offset_Id);
        serverValue.addParam("created_time", created_time);
        serverValue.addParam("page_size", 50);
        return serverValue;
    }

    /**
     * Both merchant ids are put as given, with no null-to-empty conversion; the store comes from
     * getStoreId and the result is typed PayBalanceBean.
     */
    public static PPParamSet.PhpParam createParamCmd42001(User user,String wxAccountId,String alipayAccountId) {
        PPParamSet.PhpParam param = new PPParamSet.PhpParam("42001",
                PayBalanceBean.class);
        param.put("store_id", user.getStoreId());
        param.put("wechat_merchant_id",wxAccountId);
        param.put("alipay_merchant_id",alipayAccountId);
        param.put("token", user.getToken());
        return param;
    }

    /**
     * ServerValue form of 42001 without merchant ids, sending only store id and token.
     */
    public static ServerValue createCmd42001(User user) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_42001);
        serverValue.addParam("store_id", user.getStoreId());
        serverValue.addParam("token", user.getToken());
        serverValue.setDataClass(PayBalanceBean.class);
        return serverValue;
    }

    /**
     * Sends only store id and token; the result is typed Boolean.
     */
    public static ServerValue createCmd42000(User user) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_42000);
        serverValue.addParam("store_id",user.getStoreId());
        serverValue.addParam("token",user.getToken());
        serverValue.setDataClass(Boolean.class);
        return serverValue;
    }

    /**
     * The result is typed as MoneyManagementActivity.PasswordStatus, whereas getPasswordStatus
     * pulls the raw withdraw_pwd_status string out by hand.
     */
    public static ServerValue createCmd5005(User user) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_5005);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.setDataClass(MoneyManagementActivity.PasswordStatus.class);
        return serverValue;
    }

    /**
     * PPParamSet form of createCmd5005 with the same fields and result type.
     */
    public static PPParamSet.PhpParam createParamCmd5005(User user) {
        PPParamSet.PhpParam param = new PPParamSet.PhpParam(REQUEST_CODE_5005,
                MoneyManagementActivity.PasswordStatus.class);
        param.put("user_id", user.getUserId());
        param.put("token", user.getToken());
        return param;
    }

    /**
     * Carries no parameters; the result is typed Boolean.
     */
    public static ServerValue createCmd27014() {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("27014");
        serverValue.setDataClass(Boolean.class);
        return serverValue;
    }

    /**
     * Same fields as getWithdrawRecordData, including 30 per page. With a null user it returns
     * null instead of building a request without credentials.
     */
    public static ServerValue createCmd27012(User user,int status ,int page) {
        if (user == null) {
            return null;
        }
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_27012);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("status",status);
        serverValue.addParam("page", page);
        serverValue.addParam("page_size", 30);
        serverValue.setDataType(new TypeToken<ArrayList<WithdrawRecordModel>>(){}.getType());
        return  serverValue;
    }

    /**
     * Pages by offset_id with 30 per page rather than by page number, and sends status under
     * withdrawal_status. The result is typed WithdrawRecordBean.
     */
    public static ServerValue createCmd27013(User user, int status,String offset_id) {
        if (user == null) {
            return null;
        }
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("27013");
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("withdrawal_status",status);
        serverValue.addParam("offset_id", offset_id);
        serverValue.addParam("page_size", 30);
        serverValue.setDataClass(WithdrawRecordBean.class);
        return  serverValue;
    }

    /**
     * Shares code 42002 with createServerValue42002, but sends only store id and token and expects
     * an ArrayList of WxWithdrawRecordBean rather than a Boolean.
     */
    public static ServerValue createCmd42002(User user) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_42002);
        serverValue.addParam("store_id", user.getStoreId());
        serverValue.addParam("token", user.getToken());
        serverValue.setDataType(new TypeToken<ArrayList<WxWithdrawRecordBean>>() { }.getType());
        return serverValue;
    }
    /**
     * Ten records per page. accountId is put as given, not turned into "" when null, unlike the
     * createServerValue builders.
     */
    public static ServerValue createCmd42003(User user,int page,int status,String accountId) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_42003);
        serverValue.addParam("store_id", user.getStoreId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("page",page);
        serverValue.addParam("page_size",10);
        serverValue.addParam("status",status);
        serverValue.addParam("wechat_merchant_id",accountId);
        serverValue.setDataType(new TypeToken<ArrayList<WxWithdrawRecordBean>>() { }.getType());
        return serverValue;
    }

    /**
     * store_id is filled from getUserId, matching loadIntegrityAssure, whereas the 42xxx builders
     * use getStoreId.
     */
    public static ServerValue createCmd6523(User user) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_6523);
        serverValue.addParam("store_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.setDataClass(IntegrityAssure.class);
        return serverValue;
    }

    /**
     * Like createCmd6523 but adds wechat_merchant_id exactly as given.
     */
    public static PPParamSet.PhpParam createParamCmd6523(User user,String accountId) {
        PPParamSet.PhpParam param = new PPParamSet.PhpParam(REQUEST_CODE_6523,
                IntegrityAssure.class);
        param.put("store_id", user.getUserId());
        param.put("token", user.getToken());
        param.put("wechat_merchant_id",accountId);
        return param;
    }

    /**
     * Income home command with user id and token; the result is typed IncomeModel.
     */
    public static ServerValue createCmd6600(User user) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_6600);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.setDataClass(IncomeModel.class);
        return serverValue;
    }

    /**
     * PPParamSet form of createCmd6600 with the same fields and result type.
     */
    public static PPParamSet.PhpParam createParamCmd6600(User user) {
        PPParamSet.PhpParam param = new PPParamSet.PhpParam(REQUEST_CODE_6600,
                IncomeModel.class);
        param.put("user_id", user.getUserId());
        param.put("token", user.getToken());
        return param;
    }

    /**
     * Always sends 6600. When isStore is true, it appends 11405 with store_id taken from getUserId
     * and its own token.
     */
    public void getMyIncome1(boolean isStore, ApiListener<HashMap<String, Object>> listener) {
        AccountManager am = AccountManager.getInstance();
        if (!am.isLogin()) return;
        User user = am.getUser();
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_6600);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());

        if (isStore) {
            serverValue.setCmd(REQUEST_CODE_11405);
            serverValue.addParam("store_id", user.getUserId());
            serverValue.addParam("token", user.getToken());
        }

        ApiRequest request = newRequest(0, getMemberUrl(), listener);
        request.addParam("json", serverValue.getParamToString());
        request.request(new ResponseParser<HashMap<String, Object>>() {
            @Override
            public HashMap<String, Object> parse(JsonElement jElem) {
                // The result holds "6600" mapped to IncomeModel and "11405" mapped to SalerGold.
                // Each entry is added only when it parsed to non-null, so the map can come back
                // empty.
                ParseJson parse = new ParseJson(getContext(), jElem);
                HashMap<String, Object> result = new HashMap<>();
                IncomeModel incomeModel = parse.get(REQUEST_CODE_6600, IncomeModel.class);
                if (incomeModel != null) {
                    result.put(REQUEST_CODE_6600, incomeModel);
                }
                SalerGold salerGold = parse.get(REQUEST_CODE_11405, SalerGold.class);
                if (salerGold != null) {
                    result.put(REQUEST_CODE_11405, salerGold);
                }
                return result;
            }
        });
    }

    /**
     * Fetches only the withdrawal password status under 5005. It returns without calling the
     * listener when the user argument is null.
     */
    public void getPasswordStatus(User user, ApiListener<String> listener) {
        if (user == null) return;
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_5005);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        ApiRequest request = newRequest(0, getMemberUrl(), listener);
        request.addParam("json", serverValue.getParamToString());
        request.request(new ResponseParser<String>() {
            @Override
            public String parse(JsonElement jElem) {
                ParseJson parse = new ParseJson(getContext(), jElem);
                String passwordStatus = "";
                try {
                    JSONObject jsonObject = parse.getJSONObject("5005").getJSONObject("data");
                    passwordStatus = jsonObject.getString("withdraw_pwd_status");
                } catch (Exception e) {
                    // ParseIncomeInfo swallows the same failure, but here any problem reading
                    // 5005, data or withdraw_pwd_status is rethrown as IllegalStateException from
                    // parse. The empty default is therefore never returned after a failed read.
                    throw new IllegalStateException(e);
                }

                return passwordStatus;
            }
        });
    }
}
