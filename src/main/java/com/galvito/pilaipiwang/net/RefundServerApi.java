/*
 * Builds and sends the refund and return requests for buyers and sellers, and turns each response
 * into a model object, a Boolean or a map. Each method fills a ServerValue (or, in getRefundList,
 * a MapServerValue holding two values) with a command code and parameters. It serializes that into
 * the single json parameter of an ApiRequest from newRequest, then supplies a ResponseParser that
 * reads back the response section keyed by the same code. The parser uses either ParseJson or
 * check for that reading. Most methods take the account from AccountManager;
 * sellerOrderApplyRefund, isUserHb, agreeRefund and loadRefufndAddress use a User handed in by the
 * caller instead.
 */
package com.galvito.pilaipiwang.net;

import android.content.Context;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiRequest;
import com.belreren.net.ResponseParser;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.model.refund.Address;
import com.galvito.pilaipiwang.model.refund.NewRefundTotal;
import com.galvito.pilaipiwang.model.refund.RefundCause;
import com.galvito.pilaipiwang.model.refund.RefundConsult;
import com.galvito.pilaipiwang.model.refund.RefundInfo;
import com.galvito.pilaipiwang.model.refund.SellerRefundInfo;
import com.galvito.pilaipiwang.model.user.Bonus;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;

import java.util.ArrayList;
import java.util.HashMap;

public class RefundServerApi extends PiPiServer {

    /**
     * Each code goes into a ServerValue through setCmd, and the same string is the key that
     * ParseJson.get or check later uses to find that command's part of the response.
     */
    public static final String REQUEST_CODE_5410 = "5410";// 买家撤销退货申请
    public static final String REQUEST_CODE_5501 = "5501";// 买家查看退货明细
    public static final String REQUEST_CODE_5502 = "5502";// 买家查看是否可以退货
    public static final String REQUEST_CODE_5503 = "5503";// 买家取消退货申请
    public static final String REQUEST_CODE_5505 = "5505";// 查看退货沟通
    public static final String REQUEST_CODE_5506 = "5506";// 独立退款原因接口
    public static final String REQUEST_CODE_5507 = "5507";// 卖家申请退款
    public static final String REQUEST_CODE_6502 = "6502";// 买家申请退换货
    public static final String REQUEST_CODE_7201 = "7201";// 卖家同意退货
    public static final String REQUEST_CODE_7202 = "7202";// 卖家不同意退货
    public static final String REQUEST_CODE_7203 = "7203";// 卖家查看退货明细
    public static final String REQUEST_CODE_7205 = "7205";// 退货收货地址
    public static final String REQUEST_CODE_7206 = "7206";// 退款/退货/退款退货接口
    public static final String REQUEST_CODE_7209 = "7209";// 退货退款列表
    public static final String REQUEST_CODE_7210 = "7210";// 退货退款列表(全部) 新

    public RefundServerApi(Context context) {
        super(context);
    }

    /***
     * 卖家查看退货退款列表 7210
     * 
     */
    public void getRefundList(ArrayList<String> returnStatus, String is_ship, String returnType, String page,
                              String arrange, String order, ApiListener<HashMap<String, Object>> listener) {
        // The current account supplies store_id and token, and both batched commands send the same
        // pair.
        User user = AccountManager.getInstance().getUser();
        // Two commands travel in one request: 7210 for the list page and 7211, whose section is
        // parsed as NewRefundTotal. MapServerValue serializes both into the one json parameter.
        MapServerValue mapValue = new MapServerValue();
        ServerValue value_7210 = new ServerValue();
        ServerValue value_7211 = new ServerValue();
        value_7210.setCmd(REQUEST_CODE_7210);
        value_7210.addParam("store_id", user.getUserId());
        value_7210.addParam("token", user.getToken());
        value_7210.addParam("page", page);
        // Page size is fixed at 10 whatever page is asked for.
        value_7210.addParam("pagesize", 10);
        // The argument named arrange is sent as order, and the argument named order is sent as
        // order_desc.
        value_7210.addParam("order", arrange);
        value_7210.addParam("order_desc", order);
        value_7210.addParam("return_status", returnStatus);
        // is_ship is trimmed before the length test, so "  " is left out. The return_type test
        // below does not trim, so a returnType of " " would still be sent.
        if (is_ship != null && is_ship.trim().length() > 0) {
            value_7210.addParam("is_ship", is_ship);
        }

        if (returnType != null && returnType.length() > 0) {
            value_7210.addParam("return_type", returnType);
        }

        value_7211.setCmd("7211");
        value_7211.addParam("store_id", user.getUserId());
        value_7211.addParam("token", user.getToken());

        mapValue.addValue(value_7210);
        mapValue.addValue(value_7211);

        ApiRequest request = newRequest(1, getStoreUrl(), listener);
        request.addParam("json", mapValue.getParamToString());
        request.request(new ResponseParser<HashMap<String, Object>>() {

            @SuppressWarnings("unchecked")
            @Override
            public HashMap<String, Object> parse(JsonElement element) {
                // A section is stored under its command code only when parsing gives a non-null
                // value. Callers must allow for either key being absent, and for an empty map when
                // neither parses.
                HashMap<String, Object> results = new HashMap<String, Object>();
                // 7210 退款单列表
                ParseJson parseJson = new ParseJson(getContext(), element);
                // The TypeToken keeps the generic element type so ParseJson can build a list of
                // RefundInfo; get returns a plain object here, which is why the unchecked cast is
                // needed.
                ArrayList<RefundInfo> refundList = (ArrayList<RefundInfo>)
                        parseJson.get(value_7210.getCmd(), new TypeToken<ArrayList<RefundInfo>>() {
                }.getType());
                if (refundList != null) {
                    results.put(REQUEST_CODE_7210, refundList);
                }

                NewRefundTotal refundTotal = parseJson.get(value_7211.getCmd(), NewRefundTotal.class);
                if (refundTotal != null) {
                    results.put("7211", refundTotal);
                }
                return results;
            }

        });

    }

    /***
     * 卖家申请退款 5507
     * 
     */
    public void sellerOrderApplyRefund(SellerRefundInfo info, HashMap<String, Object> evaluate, String return_id,
                                       ApiListener<RefundInfo> listener) {

        // The account comes from info.user rather than from AccountManager, and it is sent as
        // user_id even though this is the seller request.
        ServerValue value = new ServerValue();
        value.setCmd(REQUEST_CODE_5507);
        value.addParam("user_id", info.user.getUserId());
        value.addParam("token", info.user.getToken());
        value.addParam("order_id", info.orderId);
        value.addParam("return_type", info.returnType);
        // Without a refund cause, both return_reason and reason_id are left out of the request.
        if (info.refundCause != null) {
            value.addParam("return_reason", info.refundCause.getReasonContent());
            value.addParam("reason_id", info.refundCause.getReasonType());
        }
        value.addParam("return_amount", info.returnAmount);
        value.addParam("phone_mob", info.phoneMob);
        value.addParam("return_intro", info.returnIntro);
        value.addParam("is_return", info.returnGoods);

        // Evidence goes out only when the list has at least one entry; a null or empty list both
        // leave it out.
        if (info.evidence != null && info.evidence.size() != 0) {
            value.addParam("evidence", info.evidence);
        }
        if (info.goodsSpec != null) {
            // The goods_spec entries are copied one by one into a new ArrayList<Object>. That list
            // is added with false as the third argument, the same form used for goods_evidence
            // below.
            ArrayList<Object> idsList = new ArrayList<Object>();
            ArrayList goodsSpec = info.goodsSpec;
            for (int i = 0; i < goodsSpec.size(); i++) {
                idsList.add(goodsSpec.get(i));
            }
            value.addParam("goods_spec", idsList, false);
        }
        value.addParam("hb_record_id", info.hbRecordId);
        value.addParam("goods_num",info.goodsNum);//退货数量
        value.addParam("return_id", return_id);

        // goods_evidence is skipped for a null or empty map, so for example a map with two entries
        // is sent and an empty one is not.
        if (evaluate != null && evaluate.size() > 0) {
            value.addParam("goods_evidence", evaluate, false);
        }

        ApiRequest request = newRequest(1, getStoreUrl(), listener);
        request.addParam("json", value.getParamToString());
        request.request(new ResponseParser<RefundInfo>() {
            @Override
            public RefundInfo parse(JsonElement element) {
                ParseJson parseJson = new ParseJson(getContext(), element);
                // The RefundInfo given to the listener is whatever ParseJson builds from the 5507
                // section.
                return parseJson.get(REQUEST_CODE_5507, RefundInfo.class);
            }
        });
    }

    /***
     * 7202 拒绝买家的申请
     * 
     */
    public void refuseRefund(String orderId, String return_reason, String return_explain, String returnId,
                             ApiListener<Boolean> listener) {
        User user = AccountManager.getInstance().getUser();
        ServerValue value = new ServerValue();
        value.setCmd(REQUEST_CODE_7202);
        value.addParam("store_id", user.getUserId());
        value.addParam("token", user.getToken());
        value.addParam("order_id", orderId);
        value.addParam("return_id", returnId);
        value.addParam("return_reason", return_reason);
        value.addParam("return_explain", return_explain);

        // For a sub account, the same user id is sent a second time as sub_id, alongside store_id.
        if (user.isSubAccount()) {
            value.addParam("sub_id", user.getUserId());
        }

        ApiRequest request = newRequest(1, getStoreUrl(), listener);
        request.addParam("json", value.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement element) {
                // The listener gets only the Boolean from check for the 7202 section; no body is
                // parsed.
                return check(REQUEST_CODE_7202, element);
            }
        });

    }

    /***
     * 7203 卖家查看退货收货明细信息接口
     * 
     */
    public void getSalerRefundDetail(String orderId, String returnId, ApiListener<RefundInfo> listener) {
        // The seller detail call identifies the account by store_id on the store URL. The buyer
        // counterpart below sends user_id to the member URL and reads the 5501 section instead.
        User user = AccountManager.getInstance().getUser();
        ServerValue value = new ServerValue();
        value.setCmd(REQUEST_CODE_7203);
        value.addParam("store_id", user.getUserId());
        value.addParam("token", user.getToken());
        value.addParam("order_id", orderId);
        value.addParam("return_id", returnId);

        ApiRequest request = newRequest(1, getStoreUrl(), listener);
        request.addParam("json", value.getParamToString());
        request.request(new ResponseParser<RefundInfo>() {
            @Override
            public RefundInfo parse(JsonElement element) {
                ParseJson parseJson = new ParseJson(getContext(), element);
                return parseJson.get(REQUEST_CODE_7203, RefundInfo.class);
            }
        });

    }

    /**
     * 5501 买家查看退货,退款/退货,退款,换货明细接口
     */
    public void getBuyerRefundDetail(String orderId, String returnId, ApiListener<RefundInfo> listener) {
        User user = AccountManager.getInstance().getUser();
        ServerValue value = new ServerValue();
        value.setCmd(REQUEST_CODE_5501);
        value.addParam("user_id", user.getUserId());
        value.addParam("token", user.getToken());
        value.addParam("order_id", orderId);
        value.addParam("return_id", returnId);

        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", value.getParamToString());
        request.request(new ResponseParser<RefundInfo>() {
            @Override
            public RefundInfo parse(JsonElement element) {
                ParseJson parseJson = new ParseJson(getContext(), element);
                return parseJson.get(REQUEST_CODE_5501, RefundInfo.class);
            }
        });

    }

    /***
     * 判断是否可以退货申请
     * @param orderId
     *            订单号
     * @param listener
     */
    public void isUserHb(User user, String orderId, ApiListener<Bonus> listener) {

        // The account comes from the caller. The 5502 section of the reply is parsed into a Bonus,
        // not into a yes-or-no flag.
        ServerValue value = new ServerValue();
        value.setCmd(REQUEST_CODE_5502);
        value.addParam("user_id", user.getUserId());
        value.addParam("token", user.getToken());
        value.addParam("order_id", orderId);

        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", value.getParamToString());
        request.request(new ResponseParser<Bonus>() {
            @Override
            public Bonus parse(JsonElement element) {
                ParseJson parseJson = new ParseJson(getContext(), element);
                return parseJson.get(REQUEST_CODE_5502, Bonus.class);
            }
        });

    }

    /***
     * 7201 卖家确认保存退货地址链接
     * 
     */
    public void agreeRefund(User user, Address address, String orderId, String returnId,
                            int isReturn, ApiListener<Boolean> listener) {

        ServerValue value = new ServerValue();
        value.setCmd(REQUEST_CODE_7201);
        value.addParam("store_id", user.getUserId());
        value.addParam("token", user.getToken());
        value.addParam("order_id", orderId);
        value.addParam("return_id", returnId);

        // An isReturn of 0 leaves is_return out altogether, so isReturn 1 sends is_return=1 while
        // 0 sends nothing.
        if (isReturn != 0) {
            value.addParam("is_return", isReturn);
        }

        // With no address, the five address fields are omitted and only the account, order and
        // return ids go out.
        if (address != null) {
            value.addParam("region_id", address.regionId);
            value.addParam("address", address.address);
            value.addParam("consignee", address.consignee);
            value.addParam("phone_mob", address.phoneMob);
            value.addParam("freight_note", address.freightNote);
        }
        if (user.isSubAccount()) {
            value.addParam("sub_id", user.getUserId());
        }

        ApiRequest request = newRequest(1, getStoreUrl(), listener);
        request.addParam("json", value.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement element) {
                return check(REQUEST_CODE_7201, element);
            }
        });

    }

    /***
     * 7205 获取退货收货地址
     * 
     */
    public void loadRefufndAddress(User user, ApiListener<Address> listener) {

        ServerValue value = new ServerValue();
        value.setCmd(REQUEST_CODE_7205);
        value.addParam("store_id", user.getUserId());
        value.addParam("token", user.getToken());

        // Unlike the other refund calls, this one goes to the goods URL and passes 0 as the first
        // newRequest argument.
        ApiRequest request = newRequest(0, getGoodsUrl(), listener);
        request.addParam("json", value.getParamToString());
        request.request(new ResponseParser<Address>() {
            @Override
            public Address parse(JsonElement element) {
                ParseJson parseJson = new ParseJson(getContext(), element);
                return parseJson.get(REQUEST_CODE_7205, Address.class);
            }
        });

    }

    /**
     * 5503 买家申请退货取消接口
     */
    public void cancelRefund(String orderId, String returnId, ApiListener<Boolean> listener) {
        // The buyer cancellation sends user_id, but to the store URL rather than the member URL
        // used by the buyer detail call.
        User user = AccountManager.getInstance().getUser();
        ServerValue value = new ServerValue();
        value.setCmd(REQUEST_CODE_5503);
        value.addParam("user_id", user.getUserId());
        value.addParam("return_id", returnId);
        value.addParam("token", user.getToken());
        value.addParam("order_id", orderId);

        ApiRequest request = newRequest(1, getStoreUrl(), listener);
        request.addParam("json", value.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement element) {
                return check(REQUEST_CODE_5503, element);
            }
        });

    }

    /**
     * 5505 查看退货退款消息
     */
    public void loadRefundConsult(String orderId, String returnId, ApiListener<ArrayList<RefundConsult>> listener) {
        User user = AccountManager.getInstance().getUser();
        ServerValue value = new ServerValue();
        value.setCmd(REQUEST_CODE_5505);
        value.addParam("user_id", user.getUserId());
        value.addParam("token", user.getToken());
        value.addParam("order_id", orderId);
        value.addParam("return_id", returnId);

        ApiRequest request = newRequest(0, getStoreUrl(), listener);
        request.addParam("json", value.getParamToString());
        request.request(new ResponseParser<ArrayList<RefundConsult>>() {
            @SuppressWarnings("unchecked")
            @Override
            public ArrayList<RefundConsult> parse(JsonElement element) {
                ParseJson parseJson = new ParseJson(getContext(), element);
                ArrayList<RefundConsult> array = (ArrayList<RefundConsult>) parseJson.get(REQUEST_CODE_5505,
                        new TypeToken<ArrayList<RefundConsult>>() {
                        }.getType());
                // The parser returns null instead of a list in two cases: when ArrayUtil.isEmpty
                // flags the parsed list, and when any element is null. For example, a three-item
                // list whose second item is null yields null, not a two-item list.
                if (ArrayUtil.isEmpty(array)) {
                    return null;
                }
                for (int i = 0; i < array.size(); i++) {
                    RefundConsult refundConsult = array.get(i);
                    if (refundConsult == null) {
                        return null;
                    }
                }
                return array;
            }
        });

    }

    /***
     * 7206 卖家同意退货/退款/退款退货申请
     * 
     */
    public void sellerAgreeRefund(String orderId, String returnId, ApiListener<Boolean> listener) {
        User user = AccountManager.getInstance().getUser();
        ServerValue value = new ServerValue();
        value.setCmd(REQUEST_CODE_7206);
        value.addParam("store_id", user.getUserId());
        value.addParam("token", user.getToken());
        value.addParam("order_id", orderId);
        value.addParam("return_id", returnId);

        if (user.isSubAccount()) {
            value.addParam("sub_id", user.getUserId());
        }

        // This call passes 0 as the first newRequest argument, where 7201 and 7202 pass 1.
        ApiRequest request = newRequest(0, getStoreUrl(), listener);
        request.addParam("json", value.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement element) {
                return check(REQUEST_CODE_7206, element);
            }
        });

    }

    /***
     * 5506 获取退款原因
     * 
     */
    public void loadCauseInfo(ApiListener<ArrayList<RefundCause>> listener) {

        // Only the command code is sent, with no user id or token, so no account is read for this
        // call.
        ServerValue value = new ServerValue();
        value.setCmd(REQUEST_CODE_5506);

        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", value.getParamToString());
        request.request(new ResponseParser<ArrayList<RefundCause>>() {
            @SuppressWarnings("unchecked")
            @Override
            public ArrayList<RefundCause> parse(JsonElement element) {
                ParseJson parseJson = new ParseJson(getContext(), element);
                // The cast is unchecked because ParseJson.get with a Type returns a plain object
                // built for ArrayList<RefundCause>.
                return (ArrayList<RefundCause>) parseJson.get(REQUEST_CODE_5506, new TypeToken<ArrayList<RefundCause>>() {
                }.getType());
            }
        });

    }

}
