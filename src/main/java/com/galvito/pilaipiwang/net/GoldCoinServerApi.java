/*
 * Builds and sends the gold-coin requests for buyers, sellers, talent accounts and live rooms.
 * Most methods fill a ServerValue with a command code, the user id and the token, put it into one
 * "json" parameter on an ApiRequest from the inherited newRequest, and pass a ResponseParser that
 * reads the entry for that command out of the response. Talent accounts (USER_TYPE_TALENT) are
 * sent to their own command codes with talent_id in place of store_id when reading seller info and
 * records. Seller queries and settings go to the store URL, sign-in to the member URL and
 * live-room welfare to the goods URL. createParam12001 and createUserGoldSendWelfareParam only
 * build parameters; sending them is left to the caller.
 */
package com.galvito.pilaipiwang.net;

import android.content.Context;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiRequest;
import com.belreren.net.ResponseParser;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.model.buyer.GoldCoin;
import com.galvito.pilaipiwang.model.goldcoin.GoldRecord;
import com.galvito.pilaipiwang.model.live.CheckWelfare;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;

import java.util.ArrayList;

/**
 * 金币
 */
public class GoldCoinServerApi extends PiPiServer {
    /**
     * Used by both setGoldRate and setGoldActivityState, which send the same command and differ
     * only in the parameters they add: rate fields in one, store_gold_status in the other.
     */
    public static final String REQUEST_CODE_11401 = "11401";
    /** 买家金币信息*/
    public static final String REQUEST_CODE_11402 = "11402";
    /** 卖家金币信息*/
    public static final String REQUEST_CODE_11403 = "11403";
    /** 卖家金币记录*/
    public static final String REQUEST_CODE_11404 = "11404";
    /**会员金币流水记录 */
    public static final String REQUEST_CODE_12001 = "12001";
    public static final String REQUEST_CODE_12002 = "12002";
    /**会员金币签到*/
    public static final String REQUEST_CODE_12003 = "12003";

    /** 用户发送金币领取在直播间的规则*/
    public static final String REQUEST_CODE_11521 = "11521";
    /** 用户领取金币*/
    public static final String REQUEST_CODE_11522 = "11522";
    /** 直播间发送验证是否有发送福利*/
    public static final String REQUEST_CODE_11523 = "11523";

    public GoldCoinServerApi(Context context) {
        super(context);
    }


    /**
     * Builds the member gold-coin query without sending it, so the caller decides where and when
     * to send it. GoldCoin is attached as the data class for the response. The user must be
     * non-null, since its id and token are read directly.
     */
    public static ServerValue createParam12001(User user) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_12001);
        serverValue.setDataClass(GoldCoin.class);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        return serverValue;
    }

    /**
     * Talent accounts query 16011 with talent_id, every other account queries 11403 with store_id.
     * Sub-accounts also send sub_id. The same user id fills every id parameter.
     */
    public void getSalerGoldInfo(User user, ApiListener<GoldCoin> listener) {
        final ServerValue serverValue = new ServerValue();
        // 类型 2 为达人账号
        if (user.getType() == User.USER_TYPE_TALENT) {
            serverValue.setCmd("16011");
            serverValue.addParam("talent_id", user.getUserId());
        } else {
            serverValue.setCmd(REQUEST_CODE_11403);
            serverValue.addParam("store_id", user.getUserId());
        }
        serverValue.addParam("token", user.getToken());
        if (user.isSubAccount()) {
            serverValue.addParam("sub_id", user.getUserId());
        }
        ApiRequest mine = newRequest(0, getStoreUrl(), listener);
        mine.addParam("json", serverValue.getParamToString());
        mine.request(new ResponseParser<GoldCoin>() {
            @Override
            public GoldCoin parse(JsonElement response) {
                ParseJson json = new ParseJson(getContext(), response);
                // Reads the entry under serverValue.getCmd() rather than a fixed code, because the
                // command depends on the account type. For a talent user the lookup key is 16011,
                // for anyone else it is 11403.
                return json.get(serverValue.getCmd(), GoldCoin.class);
            }
        });
    }

    /**
     * 获取金币信息
     */
    public void getGoldInfo(User user, ApiListener<GoldCoin> listener) {
        // Two commands are batched in one MapServerValue, so a single request returns the
        // account's gold info together with the 11551 list.
        final MapServerValue param = new MapServerValue();

        final ServerValue serverValue = new ServerValue();
        if (user.getType() == User.USER_TYPE_TALENT) {
            serverValue.setCmd("16011");
            serverValue.addParam("talent_id", user.getUserId());
        } else {
            serverValue.setCmd(REQUEST_CODE_11402);
            serverValue.addParam("store_id", user.getUserId());
        }
        serverValue.addParam("token", user.getToken());
        if (user.isSubAccount()) {
            serverValue.addParam("sub_id", user.getUserId());
        }
        // 11551 carries no parameters of its own. The user and token travel only in the first
        // command.
        final ServerValue serverCoin = new ServerValue();
        serverCoin.setCmd("11551");

        param.addValue(serverValue);
        param.addValue(serverCoin);

        ApiRequest mine = newRequest(0, getStoreUrl(), listener);
        mine.addParam("json", param.getParamToString());
        mine.request(new ResponseParser<GoldCoin>() {
            @Override
            public GoldCoin parse(JsonElement response) {
                ParseJson json = new ParseJson(getContext(), response);
                // The 11551 entry is read as a list of strings and attached to the GoldCoin
                // through setCoinList. For example, a talent user's response holds a 16011 entry
                // for the GoldCoin and an 11551 entry for the list.
                ArrayList<String> coinList = json.get("11551", new TypeToken<ArrayList<String>>() {
                }.getType());
                GoldCoin data = json.get(serverValue.getCmd(), GoldCoin.class);
                data.setCoinList(coinList);
                return data;
            }
        });
    }

    /**
     * 卖家查看自己金币记录
     *
     * @param logType “AWARD”:赠送 | “BID”:竞拍 | “BUY”:求购 | "REFUND":退款 | "EXCHANGE" :兑换 | "SELL" :出售 | "EXPIRE":过期 | "FEE":手续费
     * @param page    页码
     */
    public void getSalerGoldDetail(User user, String logType, int page, ApiListener<ArrayList<GoldRecord>> listener) {
        // A null user returns at once and the listener is never called.
        if (null == user) {
            return;
        }
        final ServerValue serverValue = new ServerValue();
        if (user.getType() == User.USER_TYPE_TALENT) {
            // Talent accounts use 16010 with talent_id; the others use 11404 with store_id. The
            // parser below reads whichever code was set.
            serverValue.setCmd("16010");
            serverValue.addParam("talent_id", user.getUserId());
        } else {
            serverValue.setCmd(REQUEST_CODE_11404);
            serverValue.addParam("store_id", user.getUserId());
        }
        serverValue.addParam("token", user.getToken());
        // log_type is passed through as given, with the values listed in the method doc. page is
        // sent unchanged.
        serverValue.addParam("log_type", logType);
        serverValue.addParam("page", page);

        ApiRequest mine = newRequest(0, getStoreUrl(), listener);
        mine.addParam("json", serverValue.getParamToString());

        mine.request(new ResponseParser<ArrayList<GoldRecord>>() {

            @Override
            public ArrayList<GoldRecord> parse(JsonElement response) {
                ParseJson json = new ParseJson(getContext(), response);
                ArrayList<GoldRecord> list = json.get(serverValue.getCmd(), new TypeToken<ArrayList<GoldRecord>>() {
                }.getType());
                return list;
            }
        });
    }

    /**
     * 会员金币签到
     */
    public void goldSignIn(User user, ApiListener<Boolean> listener) {
        // Sign-in goes to the member URL with user_id, not store_id. The listener gets whatever
        // check returns for the 12003 entry.
        final ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_12003);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());

        ApiRequest mine = newRequest(0, getMemberUrl(), listener);
        mine.addParam("json", serverValue.getParamToString());
        mine.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement response) {
                return check(REQUEST_CODE_12003, response);
            }
        });
    }


    /**
     * <pre><b>说明：</b>
     *      设置金币返点比例
     * </pre>
     *
     * @param goodsId        当商品Id!=0 时为商品返点,商品Id = 0时为店铺返点
     * @param goodsGoldRate  商品返点比例(当商品Id = 0时无效)
     * @param storeGoldRate  店铺返点比例(当商品Id != 0时无效)
     */
    public void setGoldRate(User user, int goodsId, int goodsGoldRate, int storeGoldRate,
                            ApiListener<Boolean> listener) {
        // goodsId decides which rate is sent. A non-zero id sends goods_id and goods_gold_rate and
        // drops storeGoldRate. Zero sends only store_gold_rate. For example, goodsId=0 with
        // storeGoldRate=5 sends store_gold_rate=5, and goodsGoldRate is ignored.
        final ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_11401);
        serverValue.addParam("store_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        // 当商品Id！=0 时为商品返点
        if (goodsId != 0) {
            serverValue.addParam("goods_id", goodsId);
            serverValue.addParam("goods_gold_rate", goodsGoldRate);
        } else {
            // 商品Id = 0时 为店铺返点
            serverValue.addParam("store_gold_rate", storeGoldRate);
        }
        ApiRequest mine = newRequest(1, getStoreUrl(), listener);
        mine.addParam("json", serverValue.getParamToString());
        mine.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement response) {
                return check(REQUEST_CODE_11401, response);
            }
        });
    }

    /**
     * <pre><b>说明：</b>
     *      设置金币开启或关闭
     * </pre>
     *
     * @param storeGoldStatus true 开启, false 关闭
     */
    public void setGoldActivityState(User user, boolean storeGoldStatus,
                                     ApiListener<Boolean> listener) {
        final ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_11401);
        serverValue.addParam("store_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        // The flag maps to the codes 1 (on) and 2 (off), never 0. For example, false sends
        // store_gold_status=2.
        if (storeGoldStatus) {
            serverValue.addParam("store_gold_status", 1);
        } else {
            serverValue.addParam("store_gold_status", 2);
        }

        ApiRequest mine = newRequest(1, getStoreUrl(), listener);
        mine.addParam("json", serverValue.getParamToString());
        mine.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement response) {
                return check(REQUEST_CODE_11401, response);
            }
        });
    }


    /**
     * 用户发送金币领取在直播间的规则
     *
     * @param packetsNum 红包个数
     * @param goldNum    金币数量
     */
    public PPParamSet.Param createUserGoldSendWelfareParam(User user, int packetsNum, int goldNum) {
        // The parameter set is returned unsent. Boolean is given as its result type.
        final PPParamSet.Param serverValue = new PPParamSet.PhpParam(REQUEST_CODE_11521, Boolean.class);
        serverValue.put("store_id", user.getUserId());
        serverValue.put("token", user.getToken());
        serverValue.put("packets_num", packetsNum);
        serverValue.put("gold_num", goldNum);

        // talent_sub_id is added only when the account is both of talent type and isTalentAccount.
        // Otherwise a sub-account gets sub_id. The two are never both added, and an ordinary
        // account gets neither.
        if (user.getType() == User.USER_TYPE_TALENT
                && user.isTalentAccount()) {
            serverValue.put("talent_sub_id", user.getUserId());
        } else if (user.isSubAccount()) {
            serverValue.put("sub_id", user.getUserId());
        }
        return serverValue;
    }

    /**
     * 用户领取金币
     */
    public void liveGetGold(User user, String roomId, ApiListener<CheckWelfare> listener) {
        // Claims the coins offered in the given live room. The request goes to the goods URL, and
        // the 11522 entry is read as a CheckWelfare.
        final ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_11522);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("room_id", roomId);

        ApiRequest mine = newRequest(1, getGoodsUrl(), listener);
        mine.addParam("json", serverValue.getParamToString());
        mine.request(new ResponseParser<CheckWelfare>() {
            @Override
            public CheckWelfare parse(JsonElement response) {
                ParseJson json = new ParseJson(getContext(), response);
                return json.get(REQUEST_CODE_11522, CheckWelfare.class);
            }
        });
    }

    /**
     * 直播间发送验证是否有发送福利
     */
    public void checkLiveWelfare(User user, String roomId, ApiListener<CheckWelfare> listener) {
        final ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_11523);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("room_id", roomId);

        ApiRequest mine = newRequest(1, getGoodsUrl(), listener);
        mine.addParam("json", serverValue.getParamToString());
        // Does the same parsing as liveGetGold, written as a lambda, with the 11523 entry read
        // into a CheckWelfare.
        mine.request((ResponseParser<CheckWelfare>) response -> new ParseJson(getContext(), response).get(REQUEST_CODE_11523, CheckWelfare.class));
    }

}
