/*
 * Requests the shop list and the banner carousel. Two getStoreList overloads take different paths.
 * The ServerValueImpl one hands a prepared parameter set to the inherited jointRequest against the
 * store URL and gives the caller the raw ParseJson. The User one builds command 10202 itself,
 * sends it to the goods URL and parses the entry into a list of TradingGoods. getStoreGoodsUrlList
 * is the jointRequest path against the goods URL. getBanners sends only command 1011.
 */
package com.galvito.pilaipiwang.net;

import android.content.Context;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiRequest;
import com.belreren.net.ResponseParser;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.model.findgoods.TradingGoods;
import com.galvito.pilaipiwang.model.newstyle.Banner;
import com.sydato.app.bundle.account.model.User;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.param.ServerValueImpl;

import java.util.ArrayList;

public class GoodShopServerApi extends PiPiServer {
    /**
     * 轮播图接口
     */
    public static final String REQUEST_CODE_1011 = "1011";
    /**
     * 店铺列表
     */
    public static final String REQUEST_CODE_10202 = "10202";

    public GoodShopServerApi(Context context) {
        super(context);
    }

    /**
     * The caller supplies the command and its parameters and reads the result from the returned
     * ParseJson itself. Nothing is parsed here.
     */
    public void getStoreList(ServerValueImpl param, ApiListener<ParseJson> listener) {
        jointRequest(getStoreUrl(), param, listener);
    }

    /**
     * Same pass-through as getStoreList(ServerValueImpl), but against the goods URL.
     */
    public void getStoreGoodsUrlList(ServerValueImpl param, ApiListener<ParseJson> listener) {
        jointRequest(getGoodsUrl(), param, listener);
    }

    public void getStoreList(User user, int page, ApiListener<ArrayList<TradingGoods>> listener) {
        final ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_10202);
        // The user is optional. With null, only the command and page are sent, with no token or
        // user_id.
        if (user != null) {
            serverValue.addParam("token", user.getToken());
            serverValue.addParam("user_id", user.getUserId());
        }
        serverValue.addParam("page", page);
        ApiRequest request = newRequest(1, getGoodsUrl(), listener);
        request.addParam("json", serverValue.getParamToString());
        request.request(new ResponseParser<ArrayList<TradingGoods>>() {
            @Override
            public ArrayList<TradingGoods> parse(JsonElement response) {
                return new ParseJson(getContext(), response).get(REQUEST_CODE_10202, new TypeToken<ArrayList<TradingGoods>>() {
                }.getType());
            }
        });
    }

    /**
     * Banners need no parameters beyond command 1011 and no user.
     */
    public void getBanners(ApiListener<ArrayList<Banner>> listener) {
        final ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_1011);
        ApiRequest mine = newRequest(1, getGoodsUrl(), listener);
        mine.addParam("json", serverValue.getParamToString());
        mine.request(new ResponseParser<ArrayList<Banner>>() {
            @Override
            public ArrayList<Banner> parse(JsonElement response) {
                return new ParseJson(getContext(), response).get(REQUEST_CODE_1011, new TypeToken<ArrayList<Banner>>() {
                }.getType());
            }
        });
    }
}
