/*
 * Builds and sends the cart, checkout, buyer-order, seller-order, refund and shipping requests of
 * the app, and builds reusable request parameters for callers that batch several commands. Most
 * instance methods follow one path: fill a ServerValue with a command string plus user_id/token
 * (buyer side) or store_id/token (seller side), turn it into the "json" parameter of an ApiRequest
 * from newRequest against the member, store or goods URL, and hand a ResponseParser that reads the
 * reply block stored under that same command through ParseJson. Each reply becomes a model, a
 * list, a Boolean through check, or a HashMap keyed by command so one callback can carry several
 * blocks. The static factories return ServerValue, PPParamSet.PhpParam or PPParamSet.JavaParam
 * objects without sending anything. A missing user is handled per method: a silent return, a jump
 * to login through getLogin, a toast, or a user that is simply assumed non-null.
 */
package com.galvito.pilaipiwang.net;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiRequest;
import com.belreren.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.goodselect.model.IsUslectReplacementBean;
import com.galvito.pilaipiwang.model.base.ResultData;
import com.galvito.pilaipiwang.model.buyer.BuyerIdentifyStatus;
import com.galvito.pilaipiwang.model.buyer.EvaluateGoods;
import com.galvito.pilaipiwang.model.buyer.NewOrderTotal;
import com.galvito.pilaipiwang.model.buyer.OrderTotal;
import com.galvito.pilaipiwang.model.datastatis.AdAnalyze;
import com.galvito.pilaipiwang.model.datastatis.BrandADGather;
import com.galvito.pilaipiwang.model.goldcoin.OrderGold;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.listener.BaseCallBack;
import com.galvito.pilaipiwang.model.newstyle.Banner;
import com.galvito.pilaipiwang.model.order.OrderStatusTotal;
import com.galvito.pilaipiwang.model.payment.PayCashierTypeModel;
import com.galvito.pilaipiwang.model.seller.CodRegions;
import com.galvito.pilaipiwang.model.seller.CustomerOrder;
import com.galvito.pilaipiwang.model.release.GoodsSpec;
import com.galvito.pilaipiwang.model.seller.ExpressModel;
import com.galvito.pilaipiwang.model.seller.GenerationGoods;
import com.galvito.pilaipiwang.model.seller.IncomeModel;
import com.galvito.pilaipiwang.model.seller.SellerOrderTotal;
import com.galvito.pilaipiwang.model.shopcar.AddCartRequestBean;
import com.galvito.pilaipiwang.model.shopcar.BuyGoodsCost;
import com.galvito.pilaipiwang.model.shopcar.Express;
import com.galvito.pilaipiwang.model.shopcar.Logistics;
import com.galvito.pilaipiwang.model.shopcar.Order;
import com.galvito.pilaipiwang.model.shopcar.OrderTime;
import com.galvito.pilaipiwang.model.shopcar.PlaceReceiptAddress;
import com.galvito.pilaipiwang.model.shopcar.ShippingModel;
import com.galvito.pilaipiwang.model.shopcar.ShopCarGoods;
import com.galvito.pilaipiwang.model.store.OrderShipping;
import com.galvito.pilaipiwang.model.store.StoreDiscount;
import com.galvito.pilaipiwang.model.store.StoreLevelInfo;
import com.galvito.pilaipiwang.model.user.ActivityBannerGoods;
import com.galvito.pilaipiwang.model.user.Bonus;
import com.galvito.pilaipiwang.model.user.BuyerInfo;
import com.galvito.pilaipiwang.model.user.OrderCoupon;
import com.galvito.pilaipiwang.net.base.PageBean;
import com.galvito.pilaipiwang.presenter.user.LoginPresenter;
import com.sydato.app.biz.home.net.NewUserApi;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.request.exception.PPNetException;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.module.saas.cmr.model.FindOrderDiscountBean;
import com.sydato.ppbase.base.net.BaseData;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.param.ServerValueImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明: 各种订单、购物车、支付
 */
public class ShopCarServerApi extends PiPiServer {
    /**
     * Command codes: each is set as the cmd of a request and used again as the key the response
     * parser looks up in the reply, so the same string must be used on both sides of a call; the
     * public ones can be read by code outside this class.
     */
    public static final String REQUEST_CODE_5304 = "5304";  //删除购物车中的商品
    public static final String REQUEST_CODE_5303 = "5303";
    public static final String REQUEST_CODE_5302 = "5302";  //购物车列表
    public static final String REQUEST_CODE_5301 = "5301";
    public static final String REQUEST_CODE_5305 = "5305";  //购物车中的商品

    public static final String REQUEST_CODE_6400 = "6400";  //获取卖家运费设置
    public static final String REQUEST_CODE_6401 = "6401";  //卖家运费设置保存
    private static final String REQUEST_CODE_7102 = "7102";  //地址列表
    public static final String REQUEST_CODE_7103 = "7103";  //删除地址
    public static final String REQUEST_CODE_7105 = "7105";  //卖家修改收货地址
    private static final String REQUEST_CODE_7207 = "7207";  //卖家申请退款
    private static final String REQUEST_CODE_5406 = "5406";  //买家申请退货/退款
    private static final String REQUEST_CODE_3 = "3";  //获取快递公司列表
    public static final String REQUEST_CODE_6535 = "6535";
    public static final String REQUEST_CODE_6513 = "6513";
    private static final String REQUEST_CODE_6514 = "6514";  //删除商品
    public static final String REQUEST_CODE_6527 = "6527";  //配货状态修改
    public static final String REQUEST_CODE_6528 = "6528";
    private static final String REQUEST_CODE_6515 = "6515";
    private static final String REQUEST_CODE_6500 = "6500";  //更改商品价格、运费信息
    public static final String REQUEST_CODE_6509 = "6509";  //删除订单
    public static final String REQUEST_CODE_6501 = "6501";  //直播间订单信息
    public static final String REQUEST_CODE_7100 = "7100";
    public static final String REQUEST_CODE_6506 = "6506";  //修改物流信息
    public static final String REQUEST_CODE_11416 = "11416";//单品采购撤单
    public static final String REQUEST_CODE_6555 = "6555";//卖家订单列表
    public static final String REQUEST_CODE_5421 = "5421";
    public static final String REQUEST_CODE_12004 = "12004";
    private static final String REQUEST_CODE_6512 = "6512";
    private static final String REQUEST_CODE_6511 = "6511";
    public static final String REQUEST_CODE_21001 = "21001";//买家可评价订单列表
    private static final String REQUEST_CODE_6504 = "6504";//提醒买家签收
    public static final String REQUEST_CODE_5410 = "5410";//获取买家订单详情
    private static final String REQUEST_CODE_5408 = "5408";//买家确认收货
    public static final String REQUEST_CODE_5401 = "5401";//生成订单
    public static final String REQUEST_CODE_5432 = "5432";//买家订单列表
    public static final String REQUEST_CODE_5431 = "5431"; //获取订单的状态 总数
    public static final String REQUEST_CODE_5414 = "5414"; //撤销退货
    public static final String REQUEST_CODE_1001 = "1001";
    public static final String REQUEST_CODE_5429 = "5429";
    public static final String REQUEST_CODE_12000 = "12000";
    private static final String REQUEST_CODE_21012 = "21012"; //批量发货
    public static final String REQUEST_CODE_6554 = "6554";

    private static final String REQUEST_CODE_5404 = "5404"; //提醒卖家发货
    private static final String REQUEST_CODE_5405 = "5405";
    public static final String REQUEST_CODE_5415 = "5415";
    private static final String REQUEST_CODE_5504 = "5504"; //退款退货提交物流信息
    private static final String REQUEST_CODE_6502 = "6502"; //卖家订单详情
    public static final String REQUEST_CODE_5402 = "5402"; //买家退货/退款 列表
    private static final String REQUEST_CODE_6503 = "6503"; //卖家订单发货
    private static final String REQUEST_CODE_5409 = "5409";
    public static final String REQUEST_CODE_5400 = "5400";

    //下单的关键key
    public static final String ADD_ADDRESS_KEY = "address"; //收货地址
    public static final String ADD_SHIPPING_KEY = "shipping";   //送货方式
    /**
     * ADD_GOODS_KEY and ADD_SPECS_KEY serve twice: as request keys in addGoodsToCar and
     * addGeneraotrOrder, and as keys of the reply object and the result map in loadGenerationSpec;
     * ADD_SHIPPING_KEY is the matching reply and map key in getGenerationList.
     */
    public static final String ADD_GOODS_KEY = "goods"; //商品Id
    public static final String ADD_SPECS_KEY = "specs";//商品规格
    private static final String REQUEST_CODE_5 = "5"; //获取当前系统时间

    public ShopCarServerApi(Context context) {
        // The context is kept by PiPiServer; the parsers read it back through getContext() for
        // ParseJson, and getLogin casts it to Activity, so a non-Activity context only works for
        // methods that never reach getLogin.
        super(context);
    }

    public static ServerValue createParam1991(User user) {
        // Only builds the parameter and sends nothing: command 1991 with a page size of 6, plus a
        // data type of ArrayList<Goods> so whoever executes it gets the reply decoded into a goods
        // list.
        ServerValue param = new ServerValue();
        param.setCmd("1991");
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("pagesize", 6);
        param.setDataType(new TypeToken<ArrayList<Goods>>() {
        }.getType());
        return param;
    }

    /**
     * 购物车列表参数
     */
    public static ServerValue createParam5302(User user) {
        // Shared by getShopCarList so the single request and any batched use send identical
        // fields; the ArrayList<ShopCarGoods> data type recorded here is the same type the
        // getShopCarList parser decodes by hand.
        ServerValue cm0 = new ServerValue();
        cm0.setCmd("5302");
        cm0.addParam("user_id", user.getUserId());
        cm0.addParam("token", user.getToken());
        cm0.setDataType(new TypeToken<ArrayList<ShopCarGoods>>() {
        }.getType());
        return cm0;
    }

    /**
     * 获取购物车列表
     */
    public void getShopCarList(User user, ApiListener<List<ShopCarGoods>> apiListener) {
        // The user is taken from the caller and not null-checked here; the no-argument overload
        // further down reads it from AccountManager and returns early when nobody is signed in.
        ServerValue cm0 = createParam5302(user);
        ApiRequest request = newRequest(1, getMemberUrl(), apiListener);
        request.addParam("json", cm0.getParamToString());
        request.request(new ResponseParser<List<ShopCarGoods>>() {
            @Override
            public List<ShopCarGoods> parse(JsonElement jsonElement) {
                // Reads the "5302" block, takes its "data" string and decodes it with the shared
                // mGson; an empty data string gives null, and a JSONException from getString is
                // printed and also gives null, so the listener sees null rather than an empty list
                // when nothing came back.
                JSONObject parseObject = new ParseJson(getContext(), jsonElement).getJSONObject("5302");

                try {
                    String data = parseObject.getString("data");
                    PPLog.d("shopcarGoods", data);
                    if (TextUtils.isEmpty(data)) {
                        return null;
                    }
                    return mGson.fromJson(data, new TypeToken<ArrayList<ShopCarGoods>>() {
                    }.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * 获取购物车中的商品
     *
     * @param user
     * @param goodsId 商品id
     * @param listner 监听回调
     */
    public void getShopCarGood(User user, String goodsId, ApiListener<ShopCarGoods> listner) {
        // Checks login through AccountManager but then uses the User that was passed in; when
        // logged out the method returns before building anything and the listener is never called.
        AccountManager instance = AccountManager.getInstance();
        boolean isLogin = instance.isLogin();
        if (!isLogin) {
            return;
        }
        ServerValue param = new ServerValue();
        param.setCmd("5305");
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("goods_id", goodsId);
        ApiRequest request = newRequest(1, getMemberUrl(), listner);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<ShopCarGoods>() {
            @Override
            public ShopCarGoods parse(JsonElement jsonElement) {
                // Decodes the "5305" block straight into one ShopCarGoods through ParseJson.get,
                // with no manual handling of the data string as in the list parsers.
                return new ParseJson(getContext(), jsonElement).get("5305", ShopCarGoods.class);
            }
        });
    }


    /**
     * 根据商品id获取团购信息
     *
     * @param goodsId 商品id
     * @param listner 监听回调
     */
    public void getPinTuanInfo(String goodsId, ApiListener<List<ShopCarGoods>> listner) {

        // Same request as getUSelectInfo except that is_together is 1 instead of 0; both delegate
        // to getShopCarForGoods and receive the cart list filtered to this one goods id.
        getShopCarForGoods(goodsId, 1, listner);
    }

    /**
     * 根据商品id获取商品信息
     *
     * @param goodsId 商品id
     * @param listner 监听回调
     */
    public void getUSelectInfo(String goodsId, ApiListener<List<ShopCarGoods>> listner) {

        getShopCarForGoods(goodsId, 0, listner);
    }

    /**
     * 获取购物车中的商品
     *
     * @param goodsId     商品id
     * @param is_together 是否是拼团 0 否 1是
     * @param listner     监听回调
     */
    public void getShopCarForGoods(String goodsId, int is_together, ApiListener<List<ShopCarGoods>> listner) {
        // The user comes from AccountManager, not from a parameter; null means no request and no
        // callback. The request reuses command 5302 with an extra is_together flag and a goods_id
        // filter, and the parser is identical to the one in getShopCarList, so an empty data
        // string again yields null.
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        ServerValue param = new ServerValue();
        param.setCmd("5302");
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("is_together", is_together);
        // goods_id is sent as a one-element list, the same list form that deleteShopCarGoods and
        // the other multi-id requests use, even though only one id is filtered on.
        ArrayList<String> goodIds = new ArrayList<>();
        goodIds.add(goodsId);
        param.addParam("goods_id", goodIds);
        ApiRequest request = newRequest(1, getMemberUrl(), listner);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<List<ShopCarGoods>>() {
            @Override
            public List<ShopCarGoods> parse(JsonElement jsonElement) {
                JSONObject parseObject = new ParseJson(getContext(), jsonElement).getJSONObject("5302");

                try {
                    String data = parseObject.getString("data");
                    PPLog.d("shopcarGoods", data);
                    if (TextUtils.isEmpty(data)) {
                        return null;
                    }
                    return mGson.fromJson(data, new TypeToken<ArrayList<ShopCarGoods>>() {
                    }.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * 删除购物车中的商品
     */
    public void deleteShopCarGoods(ArrayList<String> goodsIds, ApiListener<Boolean> listener) {
        // Logged out means a silent return with no callback. Here the ServerValue is wrapped in a
        // MapServerValue before serialising, unlike most requests in this class that serialise the
        // ServerValue directly; the Boolean result comes from check on the "5304" block.
        AccountManager instance = AccountManager.getInstance();
        boolean isLogin = instance.isLogin();
        if (!isLogin) {
            return;
        }
        User user = instance.getUser();
        MapServerValue pm = new MapServerValue();
        ServerValue param = new ServerValue();
        param.setCmd("5304");
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("goods_id", goodsIds);
        pm.addValue(param);
        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", pm.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jsonElement) {
                return check(REQUEST_CODE_5304, jsonElement);
            }
        });


    }

    /**
     * 删除商品
     */
    public void deleteAddGoods(ArrayList<String> goodsIds, ApiListener<Boolean> listener) {
        // Sends command 6514 to the goods URL with the user id under store_id, i.e. the
        // seller-side form, and reports the outcome of check on that block as a Boolean.
        AccountManager instance = AccountManager.getInstance();
        boolean isLogin = instance.isLogin();
        if (!isLogin) {
            return;
        }
        User user = instance.getUser();
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_6514);
        param.addParam("store_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("goods_id", goodsIds);
        ApiRequest request = newRequest(1, getGoodsUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jsonElement) {
                return check(REQUEST_CODE_6514, jsonElement);
            }
        });
    }

    /**
     * 获取当前系统时间
     *
     * @param listener
     */
    public void getOrderSystemTime(ApiListener<OrderTime> listener) {
        // Carries no user fields, so it can be sent while logged out; the "5" block is decoded
        // into OrderTime.
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_5);
        ApiRequest request = newRequest(0, getGoodsUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<OrderTime>() {
            @Override
            public OrderTime parse(JsonElement jsonElement) {
                return new ParseJson(getContext(), jsonElement).get(REQUEST_CODE_5, OrderTime.class);
            }
        });
    }

    public PPParamSet getBuyerInfoNew() {
        // Only assembles a batch for the caller to execute; nothing is sent here. Signed in, it
        // holds 5431, 21025, 5000, 1990, 1027, the new-buyer check, and then exactly one of 11221
        // or 11220; signed out it holds 11220 alone.
        PPParamSet paramSet = new PPParamSet();
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            paramSet.addParam(ShopCarServerApi.requestParamSet5431(user));
            paramSet.addParam(ShopCarServerApi.requestParamSet21025(user));
            paramSet.addParam(ShopCarServerApi.requestParamSet5000(user));
            paramSet.addParam(ShopCarServerApi.requestParamSet1990(user));
            paramSet.addParam(ShopCarServerApi.requestParamSet1027(user));
            paramSet.addParam(NewUserApi.createCheckIsNewBuyer());  //是否新人
            User.Vip vip = user.getVip();
            // The VIP grade picks the goods block: grade 4 or more adds 11221 (page 1, page size
            // 10), while grade 3, any lower grade or a null vip adds 11220; for example grade 4
            // gives 11221 and grade 3 gives 11220.
            if (vip != null && vip.getGrade() > 3) {
                paramSet.addParam(ShopCarServerApi.requestParamSet11221(user));
            } else {
                paramSet.addParam(ShopCarServerApi.requestParamSet11220(user));
            }
        } else {
            // user is null on this branch; requestParamSet11220 checks for that and then adds no
            // user_id or token, so the activity block is requested anonymously.
            paramSet.addParam(ShopCarServerApi.requestParamSet11220(user));
        }
        return paramSet;
    }


    public PPParamSet refreshBuyerInfo() {
        // The first four blocks of getBuyerInfoNew without the banner, new-buyer and VIP goods
        // blocks; when nobody is signed in the returned set holds no parameters at all.
        PPParamSet paramSet = new PPParamSet();
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            paramSet.addParam(ShopCarServerApi.requestParamSet5431(user));
            paramSet.addParam(ShopCarServerApi.requestParamSet21025(user));
            paramSet.addParam(ShopCarServerApi.requestParamSet5000(user));
            paramSet.addParam(ShopCarServerApi.requestParamSet1990(user));
        }
        return paramSet;
    }

    private ServerValue createActivityGoodsParam(int pageNum) {
        // Command 11220 with 10 items per page and the requested page number; user_id and token
        // are added only when someone is signed in, so the same request also works logged out.
        ServerValue param = new ServerValue();
        param.setCmd("11220");
        param.addParam("pagesize", 10);
        param.addParam("page", pageNum);
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            param.addParam("user_id", user.getUserId());
            param.addParam("token", user.getToken());
        }
        return param;
    }

    public void loadVipGoods(int pageNum, ApiListener<HashMap<String, Object>> listener) {
        // The MapServerValue is kept in a final-effective local so the parser can ask it which
        // commands were actually requested with hasRequestCmd.
        MapServerValue params = new MapServerValue();
        params.addValue(createActivityGoodsParam(pageNum));
        ApiRequest request = newRequest(0, getMemberUrl(), listener);
        request.addParam("json", params.getParamToString());
        request.request(new ResponseParser<HashMap<String, Object>>() {
            @Override
            public HashMap<String, Object> parse(JsonElement jsonElement) {
                ParseJson parseJson = new ParseJson(getContext(), jsonElement);
                HashMap<String, Object> resultMap = new HashMap<>();
                // The "11220" list is stored whenever that command was requested, even when the
                // parsed list is null, whereas the "11221" goods list is stored only when it is
                // non-null; callers must therefore test both presence and value for "11220".
                if (params.hasRequestCmd("11220")) {
                    ArrayList<ActivityBannerGoods> bannerGoods = parseJson.get("11220", new TypeToken<ArrayList<ActivityBannerGoods>>() {
                    }.getType());
                    resultMap.put("11220", bannerGoods);
                }
                if (params.hasRequestCmd("11221")) {
                    ArrayList<Goods> goods = parseJson.get("11221", new TypeToken<ArrayList<Goods>>() {
                    }.getType());
                    if (goods != null) {
                        resultMap.put("11221", goods);
                    }
                }
                return resultMap;
            }
        });
    }

    /**
     * 获取指定买家的订单列表
     *
     * @param buyerId  买家id
     * @param pageNum  页码
     * @param orderTag 订单标记
     * @param listener 监听回调
     */
    public void getBuyerOrderList(User user, String buyerId, int pageNum, final boolean refresh,
                                  int orderTag, ApiListener<ArrayList<Order>> listener) {

        // The refresh argument is not sent and not used by the parser. The buyer id narrows the
        // seller's order list (6555 on the store URL) to one buyer's orders.
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_6555);
        param.addParam("store_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("page", pageNum);
        param.addParam("buyer_id", buyerId);
        final ArrayList<String> status = new ArrayList<>();
        // orderTag picks the status filter: 1 sends the five statuses listed plus time_type 1 and
        // order_tag 1; 2 sends only "40"; any other tag leaves the list empty, and the empty list
        // is still sent as "status".
        if (orderTag == 1) {
            status.add("11");
            status.add("20");
            status.add("30");
            status.add("50");
            status.add("60");
            param.addParam("time_type", 1);
            param.addParam("order_tag", orderTag);
        } else if (orderTag == 2) {
            status.add("40");
        }
        param.addParam("status", status);
        ApiRequest request = newRequest(1, getStoreUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<ArrayList<Order>>() {
            @Override
            public ArrayList<Order> parse(JsonElement jsonElement) {
                ParseJson parseJson = new ParseJson(getContext(), jsonElement);
                // The parser reads the "6555" block as a list of Order; no empty-list check, so
                // the listener gets whatever ParseJson.get returns for a missing block.
                ArrayList<Order> orders = parseJson.get(REQUEST_CODE_6555, new TypeToken<ArrayList<Order>>() {
                }.getType());
                return orders;
            }
        });

    }


    /**
     * 获取商品规格
     *
     * @param listener 监听回调
     */
    public void loadGoodsSpec(String goodsId, ApiListener<HashMap<String, String>> listener) {
        // Logged out means a silent return. The "5303" reply block's data string is decoded into a
        // String-to-String map; an empty data string or a JSONException gives null to the
        // listener.
        AccountManager instance = AccountManager.getInstance();
        boolean isLogin = instance.isLogin();
        if (!isLogin) {
            return;
        }
        User user = instance.getUser();
        ServerValue param = new ServerValue();
        param.setCmd("2001");
        param.addParam("store_id", user.getUserId());
        param.setCmd("5303");
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        ArrayList<String> goodsIds = new ArrayList<>();
        goodsIds.add(goodsId);
        param.addParam("goods_id", goodsIds);
        ApiRequest request = newRequest(0, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<HashMap<String, String>>() {
            @Override
            public HashMap<String, String> parse(JsonElement jsonElement) {
                ParseJson parseJson = new ParseJson(getContext(), jsonElement);
                JSONObject shopcarGoods = parseJson.getJSONObject("5303");
                try {
                    String data = shopcarGoods.getString("data");
                    PPLog.d("shopcarGoods", data);
                    if (TextUtils.isEmpty(data)) {
                        return null;
                    }
                    HashMap<String, String> shopcarGoods1 = mGson.fromJson(data, new TypeToken<HashMap<String, String>>() {
                    }.getType());
                    return shopcarGoods1;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });

    }

    /**
     * 进货车商品数量: the "5300" block that GoodsActivity also reads from its combined detail request;
     * an empty or "null" count gives 0.
     */
    public void getShopCarCount(User user, ApiListener<Integer> listener) {
        ServerValue param = new ServerValue();
        param.setCmd("5300");
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        ApiRequest request = newRequest(0, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Integer>() {
            @Override
            public Integer parse(JsonElement jsonElement) {
                // getData returns the "5300" block as a string; anything other than empty or
                // "null" goes to Integer.parseInt, so "12" gives 12, and a non-numeric value
                // throws NumberFormatException out of parse.
                String count = new ParseJson(getContext(), jsonElement).getData("5300");
                if (TextUtils.isEmpty(count) || count.equals("null")) {
                    return 0;
                }
                return Integer.parseInt(count);
            }
        });
    }

    public void loadGoodsSpec2(String goodsId, String storeId, ApiListener<HashMap<String, Object>> listener) {
        // Unlike loadGoodsSpec, the store id comes from the caller and the result is a map that
        // may carry two blocks: "2001" decoded as Store and "5303" as the spec map.
        AccountManager instance = AccountManager.getInstance();
        boolean isLogin = instance.isLogin();
        if (!isLogin) {
            return;
        }
        User user = instance.getUser();
        ServerValue param = new ServerValue();
        param.setCmd("2001");
        param.addParam("store_id", storeId);
        param.setCmd("5303");
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        ArrayList<String> goodsIds = new ArrayList<>();
        goodsIds.add(goodsId);
        param.addParam("goods_id", goodsIds);
        ApiRequest request = newRequest(0, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<HashMap<String, Object>>() {
            @Override
            public HashMap<String, Object> parse(JsonElement jsonElement) {
                ParseJson parseJson = new ParseJson(getContext(), jsonElement);
                HashMap<String, Object> resultMap = new HashMap<>();
                Store store = parseJson.get("2001", Store.class);
                // The store is parsed before the spec block, so a JSONException while reading
                // "5303" still leaves the "2001" entry; each key is put only when its value is
                // non-null, so an empty map means neither block came back.
                JSONObject shopcarGoods = parseJson.getJSONObject("5303");
                HashMap<String, String> map = null;
                try {
                    String data = shopcarGoods.getString("data");
                    PPLog.d("shopcarGoods", data);
                    if (!TextUtils.isEmpty(data)) {
                        map = mGson.fromJson(data, new TypeToken<HashMap<String, String>>() {
                        }.getType());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (store != null) {
                    resultMap.put("2001", store);
                }
                if (map != null) {
                    resultMap.put("5303", map);
                }
                return resultMap;
            }
        });
    }

    /**
     * 点击下单的时候所要调用的接口
     */
    public void loadGoldInfo(User user, ArrayList<String> orderGoods, ArrayList<OrderCoupon> coupons,
                             int is_together, ApiListener<OrderGold> listener) {
        // Sends the goods ids, the together flag and, when coupons exist, the chosen store
        // discounts as command 12004, and decodes the "12004" block into OrderGold.
        ServerValue cm12004 = new ServerValue();
        cm12004.setCmd(REQUEST_CODE_12004);
        cm12004.addParam("user_id", user.getUserId());
        cm12004.addParam("token", user.getToken());
        cm12004.addParam("goods_id", orderGoods);
        cm12004.addParam("is_together", is_together);
        // Each coupon becomes a map of store_id, discount_type and store_discount_id, where the id
        // comes from getDiscountId for "full_discount" and getUserCouponId for "coupon"; any other
        // type is skipped. For three coupons of types full_discount, coupon and another one, two
        // maps are sent.
        if (coupons != null && coupons.size() != 0) {
            ArrayList<Object> discounts = new ArrayList<>(); //优惠券信息
            for (int i = 0; i < coupons.size(); i++) {
                OrderCoupon orderCoupon = coupons.get(i);
                HashMap<String, Object> discount = new HashMap<>();
                discount.put("store_id", orderCoupon.getStoreId());
                discount.put("discount_type", orderCoupon.getDiscountType());
                switch (orderCoupon.getDiscountType()) {
                    case "full_discount": //满减
                        discount.put("store_discount_id", orderCoupon.getDiscountId());
                        discounts.add(discount);
                        break;
                    case "coupon": //优惠券
                        discount.put("store_discount_id", orderCoupon.getUserCouponId());
                        discounts.add(discount);
                        break;
                }
            }
            // store_discount is added only when the coupon list is non-empty; if every coupon has
            // an unhandled type the list sent is empty rather than absent.
            cm12004.addParam("store_discount", discounts, false);
        }
        ApiRequest request = newRequest(
                1,
                getMemberUrl(),
                listener);
        request.addParam("json", cm12004.getParamToString());
        request.request(new ResponseParser<OrderGold>() {
            @Override
            public OrderGold parse(JsonElement jsonElement) {
                return new ParseJson(getContext(), jsonElement).get(REQUEST_CODE_12004, OrderGold.class);
            }
        });
    }

    /**
     * 收货地址列表
     *
     * @param user
     * @param listener
     */
    public void getAddressList(User user, ApiListener<ArrayList<PlaceReceiptAddress>> listener) {
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_7102);
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<ArrayList<PlaceReceiptAddress>>() {
            @Override
            public ArrayList<PlaceReceiptAddress> parse(JsonElement jsonElement) {
                ArrayList<PlaceReceiptAddress> addrList = new ParseJson(getContext(), jsonElement).get(REQUEST_CODE_7102, new TypeToken<ArrayList<PlaceReceiptAddress>>() {
                }.getType());
                return addrList;
            }
        });

    }

    /**
     * 根据地址id，商品id列表获取费用信息
     *
     * @param user
     * @param orders
     * @param listener
     */
    public void getBuyGoodsCost(User user, ArrayList<String> orders, String addr,
                                ApiListener<BuyGoodsCost> listener) {
        // A null user sends nothing and opens login through getLogin. addr_id is omitted when addr
        // is null, so the cost can be requested before an address is chosen; the "5400" block is
        // decoded into BuyGoodsCost.
        if (user == null) {
            getLogin();
            return;
        }
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_5400);
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("goods_id", orders);
        if (addr != null) {
            param.addParam("addr_id", addr);
        }
        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<BuyGoodsCost>() {
            @Override
            public BuyGoodsCost parse(JsonElement jsonElement) {
                return new ParseJson(getContext(), jsonElement).get(REQUEST_CODE_5400, BuyGoodsCost.class);
            }
        });
    }

    /**
     * 生成订单
     */
    public void submitOrder(User user, ArrayList<String> ordercars, ArrayList<HashMap<String, Object>> paySystatus,
                            HashMap<String, OrderGold.GoldGood> gold_goods, String addr,
                            HashMap<String, OrderShipping> shipping,
                            ArrayList<StoreDiscount> system_discounts,
                            int is_together, String together_team_id,
                            ArrayList<OrderCoupon> coupons,
                            HashMap<String, HashMap<String, String>> goodsInfo,
                            int no_reason_refund,
                            ApiListener<ArrayList<String>> listener) {
        // Null user: no request, login is opened. Every argument except the user, ids, shipping
        // and flags is optional and added only when non-empty; the reply "5401" block is a list of
        // order id strings.
        if (user == null) {
            getLogin();
            return;
        }
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_5401);
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("goods_id", ordercars);
        // The advertising events are added with addListMapParam, the list-of-maps variant, rather
        // than addParam.
        param.addListMapParam("ad_system_event", paySystatus);
        param.addParam("addr_id", addr);
        param.addParam("no_reason_refund", no_reason_refund);
        // gold_goods is serialised with a fresh Gson into a JSON string first and then added as
        // that string value; it is only sent when the map has entries.
        if (gold_goods != null && gold_goods.size() > 0) {
            Gson gson = new Gson();
            param.addParam("gold_goods", gson.toJson(gold_goods));
            PPLog.d("json", gson.toJson(gold_goods));
        }
        ArrayList<Object> listShipping = new ArrayList<>();//配送方式
        // shipping must be non-null because its entrySet is iterated unconditionally; only the
        // values are sent, and since this is a HashMap their order follows the map's unspecified
        // iteration order, not insertion order.
        for (Map.Entry<String, OrderShipping> entry : shipping.entrySet()) {
            entry.getKey();
            listShipping.add(entry.getValue());

        }
        param.addParam("shipping", listShipping, true);
        // System discounts are copied one by one into an ArrayList<Object> so they fit the
        // addParam overload taking a list and a flag; a null or empty list omits system_discount.
        if (system_discounts != null && system_discounts.size() > 0) { //系统优惠券
            ArrayList<Object> systemDiscounts = new ArrayList<>();
            for (int i = 0; i < system_discounts.size(); i++) {
                StoreDiscount storeDiscount = system_discounts.get(i);
                systemDiscounts.add(storeDiscount);
            }
            param.addParam("system_discount", systemDiscounts, false);
        }
        // Same coupon mapping as in loadGoldInfo: full_discount uses the discount id, coupon uses
        // the user coupon id, other types are dropped, and store_discount is added only for a
        // non-empty coupon list.
        if (coupons != null && coupons.size() != 0) {
            ArrayList<Object> discounts = new ArrayList<>(); //优惠券信息
            for (int i = 0; i < coupons.size(); i++) {
                OrderCoupon orderCoupon = coupons.get(i);
                HashMap<String, Object> discount = new HashMap<>();
                discount.put("store_id", orderCoupon.getStoreId());
                discount.put("discount_type", orderCoupon.getDiscountType());
                switch (orderCoupon.getDiscountType()) {
                    case "full_discount": //满减
                        discount.put("store_discount_id", orderCoupon.getDiscountId());
                        discounts.add(discount);
                        break;
                    case "coupon": //优惠券
                        discount.put("store_discount_id", orderCoupon.getUserCouponId());
                        discounts.add(discount);
                        break;
                }
            }
            param.addParam("store_discount", discounts, false);
        }
        // is_together is always sent; together_team_id only when non-empty, and goods_list only
        // when goodsInfo has entries.
        param.addParam("is_together", is_together);
        if (!TextUtils.isEmpty(together_team_id)) {
            param.addParam("together_team_id", together_team_id);
        }
        if (goodsInfo != null && goodsInfo.size() > 0) {
            param.addParam("goods_list", goodsInfo);
        }
        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<ArrayList<String>>() {
            @Override
            public ArrayList<String> parse(JsonElement jsonElement) {
                ParseJson parseJson = new ParseJson(getContext(), jsonElement);
                ArrayList<String> orderId = parseJson.get(REQUEST_CODE_5401, new TypeToken<ArrayList<String>>() {
                }.getType());
                return orderId;
            }
        });
    }

    public void getAllFreightages(final int goodsId, ApiListener<ShippingModel> listener) {
        // Logged out means a silent return with no callback. The int argument is sent as store_id;
        // the "6400" data string is decoded into ShippingModel, with an empty string or a
        // JSONException giving null.
        AccountManager instance = AccountManager.getInstance();
        boolean isLogin = instance.isLogin();
        if (!isLogin) {
            return;
        }
        User user = instance.getUser();
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_6400);
        param.addParam("token", user.getToken());
        param.addParam("store_id", goodsId);
        ApiRequest request = newRequest(1, getStoreUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<ShippingModel>() {
            @Override
            public ShippingModel parse(JsonElement jsonElement) {
                JSONObject getServeFree = new ParseJson(getContext(), jsonElement).getJSONObject("6400");
                try {
                    String data = getServeFree.getString("data");
                    if (TextUtils.isEmpty(data)) {
                        return null;
                    }
                    ShippingModel shipping = mGson.fromJson(data, new TypeToken<ShippingModel>() {
                    }.getType());
                    return shipping;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }


    /**
     * 卖家运费保存
     */
    public void saveShipment(final int goods_id, String shipping, final String first_price, final String stepPrice,
                             List<CodRegions> codRegions, ApiListener<Boolean> listener) {
        AccountManager instance = AccountManager.getInstance();
        boolean isLogin = instance.isLogin();
        if (!isLogin) {
            return;
        }
        // codRegions must be non-null since it is iterated before any check; its entries are
        // copied into an Object list, and cod_regions is sent only when that list is non-empty.
        final ArrayList<Object> regionIds = new ArrayList<>();
        for (CodRegions codRegions1 : codRegions) {
            regionIds.add(codRegions1);
        }
        User user = instance.getUser();
        ServerValue param = new ServerValue();
        // The int argument goes out as store_id, the shipping name and the first and step prices
        // as strings; the outcome is check on "6401".
        param.setCmd(REQUEST_CODE_6401);
        param.addParam("store_id", goods_id);
        param.addParam("token", user.getToken());
        param.addParam("shipping_name", shipping);
        param.addParam("first_price", first_price);
        param.addParam("step_price", stepPrice);
        if (regionIds.size() > 0) {
            param.addParam("cod_regions", regionIds, true);
        }
        ApiRequest request = newRequest(1, getStoreUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jsonElement) {
                return check(REQUEST_CODE_6401, jsonElement);
            }
        });
    }

    /**
     * 收货地址删除
     *
     * @param user      用户信息
     * @param addressId 地址Id
     */
    public void deleteAddress(User user, String addressId, ApiListener<Boolean> listener) {
        if (user == null) {
            getLogin();
            return;
        }
        // The single address id is wrapped in a list because addr_id is sent in list form.
        ArrayList<String> addressIds = new ArrayList<>();
        addressIds.add(addressId);
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_7103);
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("addr_id", addressIds);
        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jsonElement) {
                return check(REQUEST_CODE_7103, jsonElement);
            }
        });
    }

    /**
     * 获取买家订单列表及订单状态总数
     *
     * @param orderStatus 订单状态，可评价:41
     * @param pageNum     页码
     * @param searchYear  查询年份
     * @param listener    监听回调
     */
    public void purchasesOrderData(User user, int orderStatus, int pageNum, String searchYear,
                                   ApiListener<HashMap<String, Object>> listener) {
        // Status 41 switches the command from 5432 to 5434; any non-zero status is sent, and 0
        // leaves it out; the page size is fixed at 10 and search_year is sent only when non-empty.
        ServerValue param = new ServerValue();
        if (orderStatus == 41) {
            param.setCmd("5434");
        } else {
            param.setCmd(REQUEST_CODE_5432);
        }
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        if (orderStatus != 0) {
            param.addParam("status", orderStatus);
        }
        param.addParam("pagesize", 10);
        if (!TextUtils.isEmpty(searchYear)) {
            param.addParam("search_year", searchYear);
        }
        param.addParam("page", pageNum);
        ApiRequest request = newRequest(0, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<HashMap<String, Object>>() {
            @Override
            public HashMap<String, Object> parse(JsonElement jsonElement) {
                // listCmd repeats the request's choice so the parser reads the block of the
                // command that was sent; for status 41 the list is read from "5434", otherwise
                // from "5432".
                HashMap<String, Object> resultMap = new HashMap<>();
                String listCmd;
                if (orderStatus == 41) {
                    listCmd = "5434";
                } else {
                    listCmd = REQUEST_CODE_5432;
                }
                ParseJson parseJson = new ParseJson(getContext(), jsonElement);
                ArrayList<Order> orders = parseJson.get(listCmd, new TypeToken<ArrayList<Order>>() {
                }.getType());
                // The totals block "5431" is read as NewOrderTotal; each entry is put only when
                // present, and the order list only when it has at least one order, so a last empty
                // page yields a map without the list key.
                NewOrderTotal orderTotal = parseJson.get(REQUEST_CODE_5431, NewOrderTotal.class);
                if (orders != null && orders.size() != 0) {
                    resultMap.put(listCmd, orders);
                }
                if (orderTotal != null) {
                    resultMap.put(REQUEST_CODE_5431, orderTotal);
                }
                return resultMap;
            }
        });
    }

    /**
     * 获取买家订单列表
     *
     * @param status     订单状态
     * @param pageNum    页码
     * @param searchYear 查询年份
     * @param listener   监听回调
     */
    public void getBuyerOrderList(User user, int status, int pageNum, String searchYear,
                                  ApiListener<ArrayList<Order>> listener) {
        if (user == null) {
            getLogin();
            return;
        }
        ServerValue param = new ServerValue();
        // Same command choice as purchasesOrderData (41 gives 5434, anything else 5432), but only
        // the list is parsed; the parser recomputes the command from the same status so both sides
        // match.
        param.setCmd(status == 41 ? "5434" : REQUEST_CODE_5432);
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        if (status != 0) {
            param.addParam("status", status);
        }
        param.addParam("token", user.getToken());
        if (status != 0) {
            param.addParam("status", status);
        }
        param.addParam("pagesize", 10);
        if (!TextUtils.isEmpty(searchYear)) {
            param.addParam("search_year", searchYear);
        }
        param.addParam("page", pageNum);
        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<ArrayList<Order>>() {
            @Override
            public ArrayList<Order> parse(JsonElement jsonElement) {
                String pion = status == 41 ? "5434" : REQUEST_CODE_5432;
                ArrayList<Order> orders = new ParseJson(getContext(), jsonElement).get(pion, new TypeToken<ArrayList<Order>>() {
                }.getType());
                return orders;
            }
        });
    }

    /**
     * 获取与某卖家相关的买家订单列表
     *
     * @param sellerId 卖家id
     * @param status   订单状态，0表示全部
     * @param pageNum  页码
     * @param back     回调
     */
    public void getBuyerOrder(String sellerId, int status, int pageNum, BaseCallBack<ArrayList<Order>> back) {
        // Uses the newer PPParamSet/PPRequest path instead of ApiRequest; the list type given to
        // PhpParam is what lets response.getData return the Order list that is cast here.
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            getLogin();
            return;
        }
        PPParamSet.PhpParam param = new PPParamSet.PhpParam(REQUEST_CODE_5432, new TypeToken<ArrayList<Order>>() {
        }.getType());
        param.put("user_id", user.getUserId());
        param.put("token", user.getToken());
        if (status != 0) {
            param.put("status", status);
        }
        param.put("pagesize", 10);
        param.put("seller_id", sellerId);
        param.put("page", pageNum);
        new PPRequest().excute(new PPParamSet(param), response -> {
            // On an error a toast with the head message is shown, and onError is called only when
            // a head exception object exists, so the callback gets no call at all in the other
            // error case.
            if (response.hasException()) {
                PPToast.show(response.getHeadExceptionMsg());
                PPNetException headException = response.getHeadException();
                if (headException != null) {
                    back.onError(headException.getCode());
                }
            } else {
                back.onSuccess((ArrayList<Order>) response.getData(REQUEST_CODE_5432));
            }
        });
    }

    /**
     * 获取买家订单详情
     *
     * @param user     用户Id
     * @param orderId  订单id
     * @param listener 监听回调
     */
    public void getBuyerOrderDetail(User user, String orderId, ApiListener<Order> listener) {
        // Null user opens login; otherwise command 5410 is sent and its block decoded into a
        // single Order.
        if (user == null) {
            getLogin();
            return;
        }
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_5410);
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("order_id", orderId);
        ApiRequest request = newRequest(0, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Order>() {
            @Override
            public Order parse(JsonElement jsonElement) {
                return new ParseJson(getContext(), jsonElement).get(REQUEST_CODE_5410, Order.class);
            }
        });
    }


    /**
     * 获取买家可评价订单列表
     *
     * @param user     用户信息
     * @param pageNum  页码
     * @param listener 监听回调
     */
    public void getBuyerEvaluateList(User user, int pageNum,
                                     ApiListener<ArrayList<EvaluateGoods>> listener) {
        // Pages of 10; the "21001" block is decoded as a list of EvaluateGoods.
        if (user == null) {
            getLogin();
            return;
        }
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_21001);
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("pagesize", 10);
        param.addParam("page", pageNum);
        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<ArrayList<EvaluateGoods>>() {
            @Override
            public ArrayList<EvaluateGoods> parse(JsonElement jsonElement) {
                ArrayList<EvaluateGoods> evaluateGoods = new ParseJson(getContext(), jsonElement).get(REQUEST_CODE_21001, new TypeToken<ArrayList<EvaluateGoods>>() {
                }.getType());
                return evaluateGoods;
            }
        });
    }

    /**
     * 获取买家退货退款订单列表
     *
     * @param status   退货状态
     * @param pageNum  页码
     * @param listener 监听回调
     */
    public void getBuyerRefundList(User user, Integer status, int pageNum,
                                   ApiListener<ArrayList<Order>> listener) {
        // status is an Integer unboxed through intValue, so a null status throws
        // NullPointerException before anything is sent; unlike the order lists there is no case
        // that leaves return_status out.
        if (user == null) {
            getLogin();
            return;
        }
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_5402);
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("return_status", status.intValue());
        param.addParam("pagesize", 10);
        param.addParam("page", pageNum);
        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<ArrayList<Order>>() {
            @Override
            public ArrayList<Order> parse(JsonElement jsonElement) {
                ArrayList<Order> orders = new ParseJson(getContext(), jsonElement).get(REQUEST_CODE_5402, new TypeToken<ArrayList<Order>>() {
                }.getType());
                return orders;
            }
        });
    }

    /**
     * 确认收货
     *
     * @param orderId   订单ID
     * @param checkCode 验证码
     * @param listener
     */
    public void confirmReceipt(User user, String orderId, String checkCode,
                               final ApiListener<Boolean> listener) {
        // Single-order form; the list overload below sends the same command 5408 with a list under
        // the same order_id key. check_code is added only when non-empty.
        if (user == null) {
            getLogin();
            return;
        }
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_5408);
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("order_id", orderId);
        if (!TextUtils.isEmpty(checkCode)) {
            param.addParam("check_code", checkCode);
        }
        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jsonElement) {
                return check(REQUEST_CODE_5408, jsonElement);
            }
        });
    }

    /**
     * 验证买家收货码确认收货
     *
     * @param orderIds  订单id
     * @param checkCode 订单验证码
     * @param listener
     */
    public void confirmReceipt(User user, ArrayList<String> orderIds, String checkCode,
                               ApiListener<Boolean> listener) {
        // Same as the single-order confirmReceipt but order_id carries a list, so several orders
        // can be confirmed with one code.
        if (user == null) {
            getLogin();
            return;
        }
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_5408);
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("order_id", orderIds);
        if (!TextUtils.isEmpty(checkCode)) {
            param.addParam("check_code", checkCode);
        }
        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jsonElement) {
                return check(REQUEST_CODE_5408, jsonElement);
            }
        });
    }

    /**
     * 提醒卖家发货
     *
     * @param user     用户信息
     * @param orderId  订单Id
     * @param listener 监听回调
     */
    public void remindSeller(User user, String orderId,
                             final ApiListener<Boolean> listener) {
        // Null user opens login; otherwise 5404 is sent and the outcome is check on that block.
        if (user == null) {
            getLogin();
            return;
        }
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_5404);
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("order_id", orderId);
        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jsonElement) {
                return check(REQUEST_CODE_5404, jsonElement);
            }
        });
    }


    /**
     * 获取物流信息
     *
     * @param url      url路径
     * @param listener 监听回调
     */
    public void getLogisticsInfo(String url, ApiListener<Logistics> listener) {

        // The URL comes from the caller instead of one of the server URLs, and the temp parameter
        // carries the current time in milliseconds, so repeated calls never send identical
        // parameters.
        ApiRequest request = newRequest(0, url, listener);
        request.addParam("temp", System.currentTimeMillis());
        request.request(new ResponseParser<Logistics>() {
            @Override
            public Logistics parse(JsonElement jsonElement) {
                // The whole reply is decoded into Logistics with mGson; there is no command block
                // to look up here.
                return mGson.fromJson(jsonElement.toString(), Logistics.class);
            }
        });
    }

//    -------------------------------------------买家退货退款操作-----------------------------------------

    /**
     * 买家申请退货退款
     *
     * @param orderId  订单ID
     * @param listener 监听回调
     */
    public void buyerApplyForRefund(User user, String orderId,
                                    final ApiListener<Boolean> listener) {
        // Buyer side: user_id/token on the member URL, order id only, outcome from check on 5406.
        if (user == null) {
            getLogin();
            return;
        }
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_5406);
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("order_id", orderId);
        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jsonElement) {
                return check(REQUEST_CODE_5406, jsonElement);
            }
        });
    }

    /**
     * 卖家 申请退货
     *
     * @param user     用户信息
     * @param orderId  退款退货订单ID
     * @param listener 监听回调
     */
    public void sellerApplyForRefund(User user, String orderId,
                                     final ApiListener<Boolean> listener) {
        // Seller side: the user id goes out as store_id, and sub_id is added for sub-accounts,
        // with the user id as its value.
        if (user == null) {
            getLogin();
            return;
        }
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_7207);
        param.addParam("store_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("order_id", orderId);
        if (user.isSubAccount()) {
            param.addParam("sub_id", user.getUserId());//待修改为子账号ID
        }
        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jsonElement) {
                return check(REQUEST_CODE_7207, jsonElement);
            }
        });
    }

    /**
     * 买家退货退款提交物流信息
     *
     * @param user       用户信息
     * @param orderId    退款退货订单ID
     * @param express    物流信息
     * @param orderRunId 退货Id
     * @param listener   监听
     */
    public void refundSendSignal(User user, String orderId, Express express, String orderRunId,
                                 ApiListener<Boolean> listener) {
        // express must be non-null since its code and number are read unconditionally;
        // invoice_proof is added only when non-empty. The request goes to the store URL.
        if (user == null) {
            getLogin();
            return;
        }
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_5504);
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("order_id", orderId);
        param.addParam("return_id", orderRunId);
        param.addParam("invoice_code", express.getExpressCode());
        param.addParam("invoice_no", express.getInvoiceNo());
        if (!StringUtil.isEmpty(express.getInvoiceProof())) {
            param.addParam("invoice_proof", express.getInvoiceProof());
        }
        ApiRequest request = newRequest(1, getStoreUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jsonElement) {
                return check(REQUEST_CODE_5504, jsonElement);
            }
        });
    }

    /**
     * 获取快递公司列表
     */
    public void getLogisticsList(ApiListener<List<ExpressModel>> listener) {
        // No user fields. The "3" block's data string is decoded with mGson; Gson returns null for
        // an empty or null string, so the listener may get null.
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_3);

        ApiRequest apiRequest = newRequest(0, getGoodsUrl(), listener);
        apiRequest.addParam("json", param.getParamToString());
        apiRequest.request(new ResponseParser<List<ExpressModel>>() {
            @Override
            public List<ExpressModel> parse(JsonElement jsonElement) {
                String data = new ParseJson(getContext(), jsonElement).getData(REQUEST_CODE_3);
                List<ExpressModel> expressModels = mGson.fromJson(data, new TypeToken<List<ExpressModel>>() {
                }.getType());
                return expressModels;
            }
        });
    }

    /**
     * 取消退货
     *
     * @param user     用户ID
     * @param orderId  订单Id
     * @param listener 监听回调
     */
    public void cancelRefund(User user, String orderId, ApiListener<Boolean> listener) {
        // There is no null check, so user must be non-null.
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_5414);
        param.addParam("order_id", orderId);
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());

        ApiRequest apiRequest = newRequest(0, getMemberUrl(), listener);
        apiRequest.addParam("json", param.getParamToString());
        apiRequest.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jsonElement) {
                String data = new ParseJson(getContext(), jsonElement).getData(REQUEST_CODE_5414);
                try {
                    // The reply counts as success only when the data object has a non-empty
                    // "status"; a missing key makes getString throw JSONException, which is
                    // printed and turned into false.
                    JSONObject json = new JSONObject(data);
                    String status = json.getString("status");
                    if (status == null || status.length() == 0) {
                        return false;
                    }
                    return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    public static ServerValue createParam6528(User user, String liveRoomId) {
        // Sends nothing; the parameter carries no data type, so whoever executes it must read the
        // "6528" block itself.
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_6528);
        param.addParam("store_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("live_room_id", liveRoomId);
        return param;
    }

    /**
     * 配货状态修改
     *
     * @param orderId        订单Id
     * @param operatedStatus 配货状态
     * @param listener       监听回调
     */
    public void updatePickingStatus(User user, String orderId, int operatedStatus, ApiListener<Integer> listener) {
        // user must be non-null. operated_sta carries the new picking status, and sub_id is added
        // for sub-accounts.
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_6527);
        param.addParam("order_id", orderId);
        param.addParam("store_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("operated_sta", operatedStatus);
        if (user.isSubAccount()) {
            param.addParam("sub_id", user.getUserId());
        }
        ApiRequest request = newRequest(0, getStoreUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Integer>() {
            @Override
            public Integer parse(JsonElement jsonElement) {
                // The reply data is a number string: empty gives 0, anything else goes through
                // Integer.parseInt, for example "2" gives 2.
                String data = new ParseJson(getContext(), jsonElement).getData(REQUEST_CODE_6527);
                if (TextUtils.isEmpty(data)) {
                    return 0;
                }
                return Integer.parseInt(data);
            }
        });
    }

// ----------------------------------------卖家订单列表-----------------------------------

    /**
     * 卖家订单列表
     *
     * @param status          状态，0表示全部
     * @param keyword         关键词
     * @param order_desc      排序方向
     * @param order_type      排序类型
     * @param operatedList    搜索订单关联子账号的订单类型
     * @param isCountQuantity 为true时传splitPackage
     * @param pageNum         页码
     * @param nextLoadTime    本页时间
     * @param listener        监听回调
     */
    public void getSalesOrderList(User user, int status, String keyword, int order_desc, int order_type,
                                  ArrayList<String> operatedList, Boolean isCountQuantity, int pageNum, Long nextLoadTime,
                                  ApiListener<ArrayList<Order>> listener) {
        // Null user opens login. Status 0 and an empty keyword are left out; page size is fixed at
        // 10, and the sort direction and type are always sent.
        if (user == null) {
            getLogin();
            return;
        }
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_6555);
        param.addParam("store_id", user.getUserId());
        param.addParam("token", user.getToken());
        if (status != 0) { //status 0表示全部
            param.addParam("status", status);
        }
        if (!StringUtil.isEmpty(keyword)) {
            param.addParam("keyword", keyword);
        }
        param.addParam("pagesize", 10);
        param.addParam("page", pageNum);
        param.addParam("order_desc", order_desc);
        param.addParam("orderType", order_type);
        // operatedList is added whether or not it is null or empty; page_time only when
        // nextLoadTime is set.
        param.addParam("operatedList", operatedList); //搜索订单关联子账号的订单类型
        if (nextLoadTime != null) {
            param.addParam("page_time", nextLoadTime.longValue());
        }
        // isCountQuantity is a Boolean unboxed by the if, so it must be non-null; true adds
        // splitPackage 1, false adds nothing.
        if (isCountQuantity) {
            param.addParam("splitPackage", 1);
        }
        ApiRequest request = newRequest(1, getStoreUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<ArrayList<Order>>() {
            @Override
            public ArrayList<Order> parse(JsonElement jsonElement) {
                ArrayList<Order> orders = new ParseJson(getContext(), jsonElement).get(REQUEST_CODE_6555, new TypeToken<ArrayList<Order>>() {
                }.getType());
                return orders;
            }
        });
    }

    public void loadData(ServerValueImpl impl, ApiListener<ParseJson> listener) {
        // The caller's ServerValueImpl decides which commands are sent; jointRequest posts them to
        // the goods URL and the listener receives the ParseJson itself, so each block is read by
        // the caller.
        jointRequest(getGoodsUrl(), impl, listener);
    }

    /**
     * 第一次请求列表
     *
     * @param listener
     */
    public void firstloadSalerTotalAndSalesOrderList(
            User user, int status, String keyword, int order_desc, int order_type, ArrayList<String> arrayList, Boolean isCountQuantity,
            Long nextLoadTime, String search_year,
            ApiListener<HashMap<String, Object>> listener) {

        // user is not null-checked here. The page is fixed at 1, and the optional fields follow
        // the same rules as getSalesOrderList plus an optional search_year; the reply is read by
        // ResponseParserOrderData for the totals block "6551" and the list block "6555".
        ServerValue param = new ServerValue();
        param.setCmd("6551");
        param.addParam("store_id", user.getUserId());
        param.addParam("token", user.getToken());

        param.setCmd(REQUEST_CODE_6555);
        param.addParam("store_id", user.getUserId());
        param.addParam("token", user.getToken());
        if (status != 0) {
            param.addParam("status", status);
        }
        if (!TextUtils.isEmpty(keyword)) {
            param.addParam("keyword", keyword);
        }
        param.addParam("pagesize", 10);
        param.addParam("page", 1);
        param.addParam("order_desc", order_desc);
        param.addParam("orderType", order_type);
        param.addParam("operatedList", arrayList); //搜索订单关联子账号的订单类型


        if (nextLoadTime != null) {
            param.addParam("page_time", nextLoadTime.longValue());
        }
        if (!TextUtils.isEmpty(search_year)) {
            param.addParam("search_year", search_year);
        }
        if (isCountQuantity) {
            param.addParam("splitPackage", 1);
        }


        ApiRequest request = newRequest(0, getGoodsUrl(), listener);
        request.addParam("json", param.getParamToString());
        // The parser object carries the two command keys, so the same parsing can serve any
        // totals-plus-list pair.
        request.request(new ResponseParserOrderData("6551", REQUEST_CODE_6555));
    }

    /**
     * 第一次请求列表的解析
     */
    private class ResponseParserOrderData implements ResponseParser<HashMap<String, Object>> {
        /**
         * total and list are the reply block keys; they double as the result-map keys, so callers
         * look up exactly the codes passed to the constructor.
         */
        String total;
        String list;

        public ResponseParserOrderData(String orderTotalCode, String orderListCode) {
            this.total = orderTotalCode;
            this.list = orderListCode;
        }

        @Override
        public HashMap<String, Object> parse(JsonElement jsonElement) {
            // The totals block is decoded as SellerOrderTotal and the list as Order list; each is
            // put only when present, and the list only when non-empty, so a store with no orders
            // still yields a map holding just the totals.
            HashMap<String, Object> resultMap = new HashMap<>();
            ParseJson parseJson = new ParseJson(getContext(), jsonElement);
            SellerOrderTotal orderTotal = parseJson.get(total, SellerOrderTotal.class);
            ArrayList<Order> orders = parseJson.get(list, new TypeToken<ArrayList<Order>>() {
            }.getType());
            if (orderTotal != null) {
                resultMap.put(total, orderTotal);
            }
            if (orders != null && orders.size() != 0) {
                resultMap.put(list, orders);
            }
            return resultMap;
        }
    }

    public void getSalesLiveOrderList( User user,int status, String live_room_id, int pageNum,
                                       ApiListener<ArrayList<Order>> listener) {
        // Null user opens login. Status 0 is left out; the live room id, page and a page size of
        // 10 are always sent, and the "6501" block is decoded as an Order list.
        if (user == null) {
            getLogin();
            return;
        }
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_6501);
        param.addParam("store_id", user.getUserId());
        param.addParam("token", user.getToken());
        if (status != 0) { //status 0表示全部
            param.addParam("status", status);
        }
        param.addParam("live_room_id", live_room_id);  //直播间id
        param.addParam("page", pageNum);  //页码
        param.addParam("pagesize", 10);  //一页的个数
        ApiRequest request = newRequest(1, getStoreUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<ArrayList<Order>>() {
            @Override
            public ArrayList<Order> parse(JsonElement jsonElement) {
                ArrayList<Order> orders = new ParseJson(getContext(), jsonElement).get(REQUEST_CODE_6501, new TypeToken<ArrayList<Order>>() {
                }.getType());
                return orders;
            }
        });
    }

    /**
     * 更改商品的价格和运费
     *
     * @param shippingPrice 运费
     * @param goodsAmount   商品总价
     */
    public void updatePriceFreight(User user, String shippingPrice, String goodsAmount, String orderId,
                                   final ApiListener<Boolean> listener) {
        // Seller side: the new shipping fee and goods total go out as strings with the order id;
        // the result is check on 6500.
        if (user == null) {
            getLogin();
            return;
        }
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_6500);
        param.addParam("store_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("shipping_fee", shippingPrice);//运费
        param.addParam("goods_amount", goodsAmount);//商品总价
        param.addParam("order_id", orderId);//订单Id
        if (user.isSubAccount()) {
            param.addParam("sub_id", user.getUserId());//待修改为子账号ID
        }
        ApiRequest request = newRequest(1, getStoreUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jsonElement) {
                return check(REQUEST_CODE_6500, jsonElement);
            }
        });
    }

    public void updatePriceAndFreight(User user, String shippingPrice, String goodsAmount, String orderId,
                                      final ApiListener<BaseData<Boolean>> listener) {
        if (user == null) {
            getLogin();
            return;
        }
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_6500);
        param.addParam("store_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("shipping_fee", shippingPrice);//运费
        param.addParam("goods_amount", goodsAmount);//商品总价
        param.addParam("order_id", orderId);//订单Id
        if (user.isSubAccount()) {
            param.addParam("sub_id", user.getUserId());//待修改为子账号ID
        }
        ApiRequest request = newRequest(1, getStoreUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<BaseData<Boolean>>() {
            @Override
            public BaseData<Boolean> parse(JsonElement jsonElement) {
                return (BaseData<Boolean>) new ParseJson(getContext(),jsonElement)
                        .getDataByCmd(REQUEST_CODE_6500, new TypeToken<BaseData<Boolean>>() {}.getType());
            }
        });
    }

    /**
     * 获取卖家订单详情
     *
     * @param user     用户信息
     * @param orderId  订单Id
     * @param listener 监听回调
     */
    public void getSellerOrderDetail(User user, String orderId, ApiListener<Order> listener) {
        // Here a null user shows a toast instead of opening login, and nothing is sent.
        if (user == null) {
            PPToast.show("你的账号未登录，请录陆再查看");
            return;
        }
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_6502);
        param.addParam("store_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("order_id", orderId);
        ApiRequest request = newRequest(0, getStoreUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Order>() {
            @Override
            public Order parse(JsonElement jsonElement) {
                return new ParseJson(getContext(), jsonElement).get(REQUEST_CODE_6502, Order.class);
            }
        });
    }

    /**
     * 卖家确定发货
     *
     * @param user          用户信息
     * @param orderId       订单Id
     * @param express       物流信息
     * @param sequence_code 本订单序列号
     * @param listener      监听回调
     */
    public void sendGoods(User user, ArrayList<String> orderId, Express express,
                          String sequence_code, ApiListener<Boolean> listener) {
        // One id goes through sendSignal (command 6503), any other count through sendBatch
        // (command 21012); an empty list therefore also goes to sendBatch, and orderId must be
        // non-null.
        if (orderId.size() == 1) { //表示是单个订单的情况
            sendSignal(user, orderId.get(0), express, sequence_code, listener);
        } else {//表示批量订单的情况
            sendBatch(user, orderId, express, sequence_code, listener);
        }

    }

    /**
     * 卖家确定发货
     *
     * @param user          用户信息
     * @param orderId       订单Id
     * @param express       物流信息
     * @param sequence_code 本订单序列号
     * @param listener      监听回调
     */
    public void sendSignal(User user, String orderId, Express express,
                           String sequence_code, ApiListener<Boolean> listener) {
        // Null user opens login; express must be non-null because its fields are read
        // unconditionally.
        if (user == null) {
            getLogin();
            return;
        }
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_6503);
        param.addParam("store_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("order_id", orderId);
        // The courier code is preferred; only when it is empty is the courier name sent under the
        // same invoice_code key, for example code empty and name set gives invoice_code equal to
        // the name.
        if (!TextUtils.isEmpty(express.getExpressCode())) {
            param.addParam("invoice_code", express.getExpressCode());//快递名称
        } else {
            param.addParam("invoice_code", express.getExpressName());//快递名称
        }
        param.addParam("invoice_no", express.getInvoiceNo());//单号
        param.addParam("return_id", sequence_code);//序列号
        if (user.isSubAccount()) {
            param.addParam("sub_id", user.getUserId());//待修改为子账号ID
        }
        if (!StringUtil.isEmpty(express.getInvoiceProof())) {
            param.addParam("invoice_proof", express.getInvoiceProof());//证明
        }
        ApiRequest request = newRequest(1, getStoreUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jsonElement) {
                return check(REQUEST_CODE_6503, jsonElement);
            }
        });
    }

    /**
     * 订单批量发货
     *
     * @param user     用户信息
     * @param orderIds 订单Id
     * @param express  物流信息
     * @param listener 监听回调
     */
    public void sendBatch(User user, ArrayList<String> orderIds, Express express,
                          String invoiceNumber, ApiListener<Boolean> listener) {
        // Same field rules as sendSignal, with the whole id list under order_id and the invoice
        // number under return_id; the result is check on 21012.
        if (user == null) {
            getLogin();
            return;
        }
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_21012);
        param.addParam("store_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("order_id", orderIds);
        if (!TextUtils.isEmpty(express.getExpressCode())) {
            param.addParam("invoice_code", express.getExpressCode());//快递名称
        } else {
            param.addParam("invoice_code", express.getExpressName());//快递名称
        }
        param.addParam("invoice_no", express.getInvoiceNo());//单号
        param.addParam("return_id", invoiceNumber);//本张单号
        if (user.isSubAccount()) {
            param.addParam("sub_id", user.getUserId());//待修改为子账号ID
        }
        if (!StringUtil.isEmpty(express.getInvoiceProof())) {
            param.addParam("invoice_proof", express.getInvoiceProof());//证明
        }
        ApiRequest request = newRequest(1, getStoreUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jsonElement) {
                return check(REQUEST_CODE_21012, jsonElement);
            }
        });
    }


    /**
     * 卖家修改发货物流信息
     *
     * @param user     用户信息
     * @param orderId  订单Id
     * @param express  物流信息
     * @param listener 监听回调
     */
    public void modifySignal(User user, String orderId, Express express,
                             String orderNumber, boolean isSyncCombine,
                             ApiListener<Boolean> listener) {
        // Same courier code-or-name rule as sendSignal; isUpdateCombineOrder 1 is added only when
        // isSyncCombine is true, and false adds nothing.
        if (user == null) {
            getLogin();
            return;
        }
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_6506);
        param.addParam("store_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("order_id", orderId);
        if (!TextUtils.isEmpty(express.getExpressCode())) {
            param.addParam("invoice_code", express.getExpressCode());//快递名称
        } else {
            param.addParam("invoice_code", express.getExpressName());//快递名称
        }
        param.addParam("invoice_no", express.getInvoiceNo());//单号
        param.addParam("return_id", orderNumber);//本张单号
        if (!StringUtil.isEmpty(express.getInvoiceProof())) {
            param.addParam("invoice_proof", express.getInvoiceProof());//证明
        }
        if (user.isSubAccount()) {
            param.addParam("sub_id", user.getUserId());//待修改为子账号ID
        }
        if (isSyncCombine) {
            param.addParam("isUpdateCombineOrder", 1);   // 如果是true 更新合单   传 1
        }
        ApiRequest request = newRequest(0, getStoreUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jsonElement) {
                return check(REQUEST_CODE_6506, jsonElement);
            }
        });
    }

    /**
     * 删除订单
     *
     * @param user     用户信息
     * @param orderId  订单Id
     * @param listener 监听回调
     */
    public void deleteSalerOrder(User user, String orderId, ApiListener<Boolean> listener) {
        // Login is checked through AccountManager, but the fields come from the passed user;
        // logged out means a silent return with no callback.
        boolean isLogin = AccountManager.getInstance().isLogin();
        if (!isLogin) {
            return;
        }
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_6509);
        param.addParam("store_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("order_id", orderId);
        if (user.isSubAccount()) {
            param.addParam("sub_id", user.getUserId());//待修改为子账号ID
        }
        ApiRequest request = newRequest(1, getStoreUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jsonElement) {
                return check(REQUEST_CODE_6509, jsonElement);
            }
        });
    }

    /**
     * @param user     用户信息
     * @param orderId  订单Id
     * @param orderRun 退款退货订单
     */
    public static PPParamSet.PhpParam requestSet7208(User user, String orderId, String orderRun) {
        // Returns null for a null user instead of a parameter, so a caller must check before
        // adding it to a PPParamSet; the reply is declared as Integer.
        if (user == null) {
            return null;
        }
        PPParamSet.PhpParam param = new PPParamSet.PhpParam("7208", Integer.class);

        param.put("store_id", user.getUserId());
        param.put("token", user.getToken());
        param.put("order_id", orderId);
        param.put("return_id", orderRun);
        if (user.isSubAccount()) {
            param.put("sub_id", user.getUserId());//待修改为子账号ID
        }
        return param;
    }

    /**
     * @param user     用户信息
     * @param orderId  订单Id
     * @param listener 监听回调
     */
    public void prolongReceiptForSeller(User user, String orderId, final ApiListener<Boolean> listener) {
        // Sends command 7208 on the member URL with no return_id, unlike requestSet7208 which adds
        // one; the result is check on the "7208" block.
        if (user == null) {
            getLogin();
            return;
        }
        ServerValue param = new ServerValue();
        param.setCmd("7208");
        param.addParam("store_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("order_id", orderId);
        if (user.isSubAccount()) {
            param.addParam("sub_id", user.getUserId());//待修改为子账号ID
        }
        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jsonElement) {
                ParseJson parseJson = new ParseJson(getContext(), jsonElement);
                return check("7208", jsonElement);
            }
        });
    }

    /**
     * 提醒买家签收
     *
     * @param user     用户信息
     * @param orderId  订单Id
     * @param listener 监听回调
     */
    public void remindBuyerReceipt(User user, String orderId,
                                   final ApiListener<Boolean> listener) {
        // Null user opens login; sub_id is added for sub-accounts and the result is check on 6504.
        if (user == null) {
            getLogin();
            return;
        }
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_6504);
        param.addParam("store_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("order_id", orderId);
        if (user.isSubAccount()) {
            param.addParam("sub_id", user.getUserId());//待修改为子账号ID
        }
        ApiRequest request = newRequest(0, getStoreUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jsonElement) {
                return check(REQUEST_CODE_6504, jsonElement);
            }
        });
    }

    public static ServerValue createParam16016(User user, int type, int pageNum) {
        // Builds a paged refund list query for the talent id: type 0 sends the nine return
        // statuses listed first, any other type the three in the else branch; pages hold 10
        // orders.
        ServerValue param = new ServerValue();
        param.setCmd("16016");
        param.setDataType(new TypeToken<ArrayList<Order>>() {
        }.getType());
        param.addParam("talent_id", user.getUserId());
        param.addParam("token", user.getToken());
        ArrayList<String> returnStatus = new ArrayList<>();
        if (type == 0) {
            returnStatus.add("50");
            returnStatus.add("60");
            returnStatus.add("64");
            returnStatus.add("54");
            returnStatus.add("53");
            returnStatus.add("63");
            returnStatus.add("61");
            returnStatus.add("51");
            returnStatus.add("100");
        } else {
            returnStatus.add("70");
            returnStatus.add("71");
            returnStatus.add("0");
        }
        param.addParam("return_status", returnStatus);
        param.addParam("page", pageNum);
        param.addParam("pagesize", 10);
        return param;
    }

    public static ServerValue createParam16017(User user) {
        // Sends nothing; the data class OrderStatusTotal tells whoever executes it how to decode
        // the "16017" block.
        ServerValue param = new ServerValue();
        param.setCmd("16017");
        param.setDataClass(OrderStatusTotal.class);
        param.addParam("talent_id", user.getUserId());
        param.addParam("token", user.getToken());
        return param;
    }

    private void getLogin() {
        //跳转到登录页
        LoginPresenter.requestLoginState((Activity) getContext(), false, 1);
    }

    /**
     * 按指定接口获取订单列表
     *
     * @param cmd        接口号
     * @param status     订单状态，0表示全部
     * @param searchType 搜索类型
     * @param keyword    关键词
     * @param searchYear 查询年份
     * @param pageNum    页码
     * @param pageTime   本页时间
     * @param operated   操作类型
     * @param listener   监听回调
     */
    public void getSalesNewOrderList(String cmd, User user, int status, int searchType, String keyword,
                                     String searchYear, int pageNum, Long pageTime, String operated,
                                     ApiListener<ArrayList<Order>> listener) {
        // The command comes from the caller, and the parser reads the reply under that same cmd,
        // so any order-list command sharing these fields can use this method.
        if (user == null) {
            getLogin();
            return;
        }
        ServerValue param = new ServerValue();
        param.setCmd(cmd);
        // Commands 5429 and 5432 take the buyer key user_id; every other cmd takes the seller key
        // store_id, for example cmd 6555 sends store_id and cmd 5432 sends user_id.
        if (!cmd.equals(REQUEST_CODE_5429) && !cmd.equals(REQUEST_CODE_5432)) {
            param.addParam("store_id", user.getUserId());
        } else {
            param.addParam("user_id", user.getUserId());
        }
        param.addParam("token", user.getToken());
        if (status != 0) {
            param.addParam("status", status);
        }
        if (!StringUtil.isEmpty(keyword)) {
            param.addParam("keyword", keyword);
        }
        param.addParam("pagesize", 10);
        param.addParam("search_type", searchType);
        if (!TextUtils.isEmpty(searchYear)) {
            param.addParam("search_year", searchYear);
        }
        param.addParam("page", pageNum);
        param.addParam("operated", operated);
        if (pageTime != null) {
            param.addParam("page_time", pageTime.longValue());
        }
        ApiRequest request = newRequest(1, getStoreUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<ArrayList<Order>>() {
            @Override
            public ArrayList<Order> parse(JsonElement jsonElement) {
                ArrayList<Order> orders = new ParseJson(getContext(), jsonElement).get(cmd, new TypeToken<ArrayList<Order>>() {
                }.getType());
                return orders;
            }
        });
    }

    /**
     * 提交订单
     */
    public void commintGeneration(String goodsId, String pinternalId, String act_good_price, String child_id, final ApiListener<CustomerOrder> listener) {
        // Logged out means a silent return, after the ServerValue is already created. The
        // arguments go out under other keys: goodsId as addr_id, pinternalId as shipping_id,
        // act_good_price as goods_amount and child_id as shipping_price.
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_6513);
        AccountManager instance = AccountManager.getInstance();
        boolean isLogin = instance.isLogin();
        if (!isLogin) {
            return;
        }
        User user = instance.getUser();
        param.addParam("store_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("addr_id", goodsId);
        param.addParam("shipping_id", pinternalId);
        param.addParam("goods_amount", act_good_price);
        param.addParam("shipping_price", child_id);
        ApiRequest request = newRequest(1, getGoodsUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<CustomerOrder>() {
            @Override
            public CustomerOrder parse(JsonElement jsonElement) {
                return new ParseJson(getContext(), jsonElement).get(REQUEST_CODE_6513, CustomerOrder.class);
            }
        });
    }

    /**
     * 卖家修改收货地址
     * order_id      订单id
     * buyer_id      买家id
     * addr_id       地址id
     * region_id     区域id
     * phone_mob     手机号
     * address       详细地址
     * consignee     收货人姓名
     * zipcode       邮编
     * store_id      卖家store_id
     * sub_id        子账号id(如果子账号传)
     * token         卖家用户token

     * @param listener
     */
    public void sellerUpdateReceiveAddress( User user, String buyerId,String order_id,
                                            PlaceReceiptAddress placeReceiptAddress, ApiListener<Boolean> listener) {
        // user is not null-checked. store_id here comes from getStoreId, not getUserId as in most
        // seller calls; addr_id is sent only when the address has an id, while the other address
        // fields are always sent.
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_7105);
        param.addParam("store_id", user.getStoreId()); //商家的id
        param.addParam("token", user.getToken());
        param.addParam("order_id", order_id);  //订单id
        param.addParam("buyer_id", buyerId);  //买家id
        if (!TextUtils.isEmpty(placeReceiptAddress.getAddressId())) {
            param.addParam("addr_id", placeReceiptAddress.getAddressId());  //地址id
        }
        param.addParam("region_id", placeReceiptAddress.getRegionId());
        param.addParam("phone_mob", placeReceiptAddress.getPhone());
        param.addParam("address", placeReceiptAddress.getAddress());
        param.addParam("consignee", placeReceiptAddress.getName());
        param.addParam("zipcode", placeReceiptAddress.getZipcode());
        if (user.isSubAccount()) {
            param.addParam("sub_id", user.getUserId());//待修改为子账号ID
        }
        ApiRequest request = newRequest(1, getGoodsUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jsonElement) {
                return check(REQUEST_CODE_7105, jsonElement);
            }
        });
    }

    public static PPParamSet.PhpParam requestParamSet7105( User user, String buyerId,String order_id,
                                                           PlaceReceiptAddress placeReceiptAddress){
        // Same fields as sellerUpdateReceiveAddress, built as a PhpParam whose reply is decoded as
        // Integer, for callers that batch or execute it through PPRequest.
        PPParamSet.PhpParam param = new PPParamSet.PhpParam(REQUEST_CODE_7105, Integer.class);

        param.put("store_id", user.getStoreId()); //商家的id
        param.put("token", user.getToken());
        param.put("order_id", order_id);  //订单id
        param.put("buyer_id", buyerId);  //买家id
        if (!TextUtils.isEmpty(placeReceiptAddress.getAddressId())) {
            param.put("addr_id", placeReceiptAddress.getAddressId());  //地址id
        }
        param.put("region_id", placeReceiptAddress.getRegionId());
        param.put("phone_mob", placeReceiptAddress.getPhone());
        param.put("address", placeReceiptAddress.getAddress());
        param.put("consignee", placeReceiptAddress.getName());
        param.put("zipcode", placeReceiptAddress.getZipcode());
        if (user.isSubAccount()) {
            param.put("sub_id", user.getUserId());//待修改为子账号ID
        }
        return param;

    }

    /**
     * 获取店铺优惠券列表
     *
     * @param user     用户信息
     * @param storeId  未使用
     * @param goodsIds 商品id
     * @param listener 监听回调
     */
    public void loadStoreCouponList(User user, String storeId, ArrayList<String> goodsIds,
                                    ApiListener<HashMap<String, ArrayList<OrderCoupon>>> listener) {
        // The storeId argument is not sent. The "31102" data string is decoded into a map from a
        // string key to coupon lists, using a fresh Gson rather than mGson.
        ServerValue param = new ServerValue();
        param.setCmd("31102");
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("goods_id", goodsIds);
        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<HashMap<String, ArrayList<OrderCoupon>>>() {
            @Override
            public HashMap<String, ArrayList<OrderCoupon>> parse(JsonElement jsonElement) {
                // A missing block or empty data gives null, and a JSONException from getString is
                // printed and also gives null.
                JSONObject couponObject = new ParseJson(getContext(), jsonElement).getJSONObject("31102");
                if (couponObject == null) {
                    return null;
                }
                try {
                    String data = couponObject.getString("data");
                    if (TextUtils.isEmpty(data)) {
                        return null;
                    }
                    return new Gson().fromJson(data, new TypeToken<HashMap<String, ArrayList<OrderCoupon>>>() {
                    }.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * 线下支付订单提交
     */
    public void commitOfflineOrder(User user, String orderId, ApiListener<Boolean> listener) {
        // Logged out means a silent return; otherwise command 5421 is sent with the order id and
        // the result is check on that block.
        boolean isLogin = AccountManager.getInstance().isLogin();
        if (!isLogin) {
            return;
        }
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_5421);
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("order_id", orderId);
        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jsonElement) {
                return check(REQUEST_CODE_5421, jsonElement);
            }
        });
    }

    /**
     * 单品采购撤单
     */
    public void commitReturnOrder(User user, String goodsId, String orderId, ApiListener<Boolean> listener) {
        // The goodsId argument is sent as order_id and orderId as return_amount; sub_id is added
        // for sub-accounts, and the result is check on 11416.
        boolean isLogin = AccountManager.getInstance().isLogin();
        if (!isLogin) {
            return;
        }
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_11416);
        param.addParam("store_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("order_id", goodsId);
        param.addParam("return_amount", orderId);
        if (user.isSubAccount()) {
            param.addParam("sub_id", user.getUserId());
        }
        ApiRequest request = newRequest(1, getStoreUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jsonElement) {

                return check(REQUEST_CODE_11416, jsonElement);
            }
        });
    }

    //获取支付收款方式
    public static PPParamSet.Param createPayCashierListParam(List<String> orderId) {

        // A JavaParam addresses a path instead of a command; bizType is the string "1" and
        // bizIdList the given order ids, with the reply decoded as a PayCashierTypeModel list.
        PPParamSet.Param param = new PPParamSet.JavaParam("/payment/cashier/payCashierList",
                new TypeToken<ArrayList<PayCashierTypeModel>>() {
                }.getType());

        param.put("bizType", "1");
        param.put("bizIdList", orderId);
        return param;
    }

    public static PPParamSet.Param createAddShopCarParam( String act_log, String goods_id, HashMap<String, String> specString,
                                                          String cuont, String activity_type, String team_id) {

        // Builds the add-to-cart body for the Java path with one AddCartRequestBean; the reply is
        // decoded as ResultData<Boolean>.
        PPParamSet.Param param = new PPParamSet.JavaParam("/cart/operation/add", new TypeToken<ResultData<Boolean>>() {
        }.getType());
        AddCartRequestBean addCartRequestBean = new AddCartRequestBean(goods_id, cuont, activity_type, team_id);

        Set<String> specKey = specString.keySet();
        Iterator<String> iterator = specKey.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = specString.get(key);

            // Specs with an empty count or the count "0" are skipped, so a map {"a": "2", "b":
            // "0"} adds only spec "a" with count "2".
            if (TextUtils.isEmpty(value) || "0".equals(value)) {
                continue;
            }
            addCartRequestBean.addGoodsSpec(key, value);
        }
        // The act_log string is used as the store id for BrandADGather; when an ad record exists
        // its material, unit, plan and type values are copied onto the cart bean.
        AdAnalyze adAnalyze = BrandADGather.getInstance().getAdAnalyzeByStoreId(act_log);
        if (adAnalyze != null) {
            addCartRequestBean.setAdsValues(adAnalyze.materialId, adAnalyze.unitId, adAnalyze.planId, adAnalyze.typeOfAd);
        }
        // goodsList is an immutable one-element list, so this parameter always adds exactly one
        // goods entry.
        param.put("goodsList", Collections.singletonList(addCartRequestBean));
        return param;
    }

    public static PPParamSet.JavaParam createFindOrderDiscount(ArrayList<String> orderIds) {

        // orderIdList is sent only for a non-empty list; the reply is decoded as a
        // FindOrderDiscountBean list.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam("/order/discount/findOrderDiscount", new TypeToken<ArrayList<FindOrderDiscountBean>>() {
        }.getType());
        if (orderIds != null && orderIds.size() > 0) {
            param.put("orderIdList", orderIds);
        }
        return param;
    }

    public static PPParamSet.JavaParam createOrderDiscount(ArrayList<String> orderIds) {

        // Same shape as createFindOrderDiscount against the summary path, with the reply decoded
        // as an Order.OrderDiscountData list.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam("/order/discount/multiOrderDiscountSummary", new TypeToken<ArrayList<Order.OrderDiscountData>>() {
        }.getType());
        if (orderIds != null && orderIds.size() > 0) {
            param.put("orderIdList", orderIds);
        }
        return param;
    }

    public static PPParamSet.PhpParam requestParamSet6901(User user, ArrayList<String> codeIds, String replacement){
        // The reply is decoded as Bonus; order_amount is added only when non-empty and order_id
        // only for a non-empty id list, so both can be sent together.
        PPParamSet.PhpParam param = new PPParamSet.PhpParam("6901", Bonus.class);

        param.put("user_id", user.getUserId());
        param.put("token", user.getToken());
        if (!StringUtil.isEmpty(replacement)) {
            param.put("order_amount", replacement);
        }
        if (codeIds != null && codeIds.size() > 0) {
            param.put("order_id", codeIds);
        }
        return param;
    }

    public static PPParamSet.PhpParam requestParamSet5417(User user, ArrayList<String> codeIds) {
        // With no order ids the parameter keeps its command but carries no fields at all, not even
        // user_id or token.
        PPParamSet.PhpParam param = new PPParamSet.PhpParam("5417", ShippingModel.class);
        if (codeIds != null && codeIds.size() > 0) {
            param.put("user_id", user.getUserId());
            param.put("token", user.getToken());
            param.put("order_id", codeIds);

        }
        return param;
    }

    public static PPParamSet.PhpParam requestParamSet6600(User user) {
        // The PhpParam twin of createParam6600: same command, same two user fields and the same
        // IncomeModel reply type.
        PPParamSet.PhpParam param = new PPParamSet.PhpParam("6600", IncomeModel.class);
        param.put("user_id", user.getUserId());
        param.put("token", user.getToken());
        return param;

    }

    public static ServerValue createParam6600(User user) {
        ServerValue param = new ServerValue();
        param.setCmd("6600");
        param.setDataClass(IncomeModel.class);
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        return param;
    }

    /**
     * The signed-in buyer's order counts per status (5431). Without a signed-in user nothing is
     * sent.
     */
    public void getBuyerTotal(ApiListener<OrderTotal> listener) {
        User user = AccountManager.getInstance().getUser();
        // Reads the "5431" block as OrderTotal, while requestParamSet5431 and purchasesOrderData
        // read the same command as NewOrderTotal.
        if (user == null) return;
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_5431);
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        ApiRequest request = newRequest(0, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<OrderTotal>() {
            @Override
            public OrderTotal parse(JsonElement jsonElement) {
                ParseJson parseJson = new ParseJson(getContext(), jsonElement);
                return parseJson.get(REQUEST_CODE_5431, OrderTotal.class);
            }
        });
    }

    public static PPParamSet.PhpParam requestParamSet5431(User user) {
        // The batched form of command 5431, decoded as NewOrderTotal; used by getBuyerInfoNew and
        // refreshBuyerInfo.
        PPParamSet.PhpParam param = new PPParamSet.PhpParam(REQUEST_CODE_5431, NewOrderTotal.class);
        param.put("user_id", user.getUserId());
        param.put("token", user.getToken());
        return param;
    }

    public static PPParamSet.PhpParam requestParamSet21025(User user) {
        PPParamSet.PhpParam param = new PPParamSet.PhpParam("21025", BuyerIdentifyStatus.class);
        param.put("user_id", user.getUserId());
        param.put("token", user.getToken());
        return param;
    }

    public static PPParamSet.PhpParam requestParamSet5000(User user) {
        // Sends only user_id, without token, unlike the neighbouring buyer blocks; the reply is
        // decoded as BuyerInfo.
        PPParamSet.PhpParam param = new PPParamSet.PhpParam("5000", BuyerInfo.class);
        param.put("user_id", user.getUserId());
        return param;
    }

    public static PPParamSet.PhpParam requestParamSet1990(User user) {
        // Same command shape as createParam1991 but numbered 1990: page size 6, reply decoded as a
        // Goods list.
        PPParamSet.PhpParam param = new PPParamSet.PhpParam("1990", new TypeToken<ArrayList<Goods>>() {
        }.getType());
        param.put("user_id", user.getUserId());
        param.put("token", user.getToken());
        param.put("pagesize", 6);
        return param;
    }

    public static PPParamSet.PhpParam requestParamSet1027(User user) {
        PPParamSet.PhpParam param = new PPParamSet.PhpParam("1027", Banner.class);
        param.put("user_id", user.getUserId());
        param.put("token", user.getToken());
        return param;
    }

    public static PPParamSet.PhpParam requestParamSet11220(User user) {
        // user may be null; then the block is requested without user_id and token, which is how
        // getBuyerInfoNew asks for it when logged out.
        PPParamSet.PhpParam param = new PPParamSet.PhpParam("11220", new TypeToken<ArrayList<ActivityBannerGoods>>() {
        }.getType());
        if (user != null) {
            param.put("user_id", user.getUserId());
            param.put("token", user.getToken());
        }
        return param;
    }

    public static PPParamSet.PhpParam requestParamSet11221(User user) {
        // Always page 1 with 10 items; the user fields are optional in the same way as
        // requestParamSet11220.
        PPParamSet.PhpParam param = new PPParamSet.PhpParam("11221", new TypeToken<ArrayList<Goods>>() {
        }.getType());
        param.put("pagesize", 10);
        param.put("page", 1);
        if (user != null) {
            param.put("user_id", user.getUserId());
            param.put("token", user.getToken());
        }
        return param;
    }

    public static PPParamSet.Param createCartCountParam() {
        // The only parameter here sent as GET; it carries no fields and the reply is decoded as
        // PageBean.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam("/cart/info/cartGoodsCount", PageBean.class);
        param.method(PPParamSet.Method.GET);
        return param;
    }

    public static ServerValue createParam5417(User user, ArrayList<String> codeIds) {
        ServerValue param = new ServerValue();
        // With no order ids nothing is set, not even the command, and an empty ServerValue is
        // returned.
        if (codeIds != null && codeIds.size() > 0) {
            param.setCmd("5417");
            param.setDataClass(ShippingModel.class);
            param.addParam("user_id", user.getUserId());
            param.addParam("token", user.getToken());
            param.addParam("order_id", codeIds);
        }
        return param;
    }

    public static ServerValue createParam5400(User user, ArrayList<String> goodIds) {
        ServerValue param = new ServerValue();
        // Same guard as createParam5417: an empty goods list returns a bare ServerValue. The data
        // class here is ShippingModel, while getBuyGoodsCost decodes the same command as
        // BuyGoodsCost.
        if (goodIds != null && goodIds.size() > 0) {
            param.setCmd(REQUEST_CODE_5400);
            param.setDataClass(ShippingModel.class);
            param.addParam("user_id", user.getUserId());
            param.addParam("token", user.getToken());
            param.addParam("goods_id", goodIds);
        }
        return param;
    }

    public static ServerValue createCmd52006(String orderId) {
        // The key is the camel-case orderId with no user fields; the reply is decoded as
        // IsUslectReplacementBean.
        ServerValue param = new ServerValue();
        param.setCmd("52006");
        param.addParam("orderId", orderId);
        param.setDataClass(IsUslectReplacementBean.class);
        return param;
    }

    public static ServerValue createCmd17101(User user) {
        ServerValue param = new ServerValue();
        param.setCmd("17101");
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.setDataClass(Boolean.class);
        return param;
    }

    public static ServerValue createCmd2001(User user) {
        // Sends both store_id (from getStoreId) and user_id, and decodes the reply as Store.
        ServerValue param = new ServerValue();
        param.setCmd("2001");
        param.addParam("store_id", user.getStoreId());
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.setDataClass(Store.class);
        return param;
    }

    public static ServerValue createCmd5017(User user, String storeId) {
        // A null user returns null instead of a parameter; the keys are camel case (userId,
        // storeId), and the data type is given as a class.
        if (user != null) {
            ServerValue param = new ServerValue();
            param.setCmd("5017");
            param.setDataType(StoreLevelInfo.class);
            param.addParam("userId", user.getUserId());
            param.addParam("token", user.getToken());
            param.addParam("storeId", storeId);
            return param;
        }
        return null;
    }

    // ------------------------- Calls of the older cart, order and generation screens -------------------------

    /**
     * 获取当前用户的购物车列表. A logged-out call returns without a callback.
     */
    public void getShopCarList(ApiListener<List<ShopCarGoods>> apiListener) {
        // Reads the signed-in user and delegates to the two-argument getShopCarList.
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        getShopCarList(user, apiListener);
    }

    /**
     * 卖家订单列表(搜索): command 6555 with the status, keyword and page only.
     */
    public void getSalesOrderList(User user, int status, String keyword, int pageNum,
                                  ApiListener<ArrayList<Order>> listener) {
        // Reduced form of the seller list: status (0 left out), keyword (empty left out), page and
        // a page size of 10, with no sorting, sub-account or page-time fields.
        if (user == null) {
            getLogin();
            return;
        }
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_6555);
        param.addParam("store_id", user.getUserId());
        param.addParam("token", user.getToken());
        if (status != 0) { //status 0表示全部
            param.addParam("status", status);
        }
        if (!StringUtil.isEmpty(keyword)) {
            param.addParam("keyword", keyword);
        }
        param.addParam("pagesize", 10);
        param.addParam("page", pageNum);
        ApiRequest request = newRequest(1, getStoreUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<ArrayList<Order>>() {
            @Override
            public ArrayList<Order> parse(JsonElement jsonElement) {
                return new ParseJson(getContext(), jsonElement).get(REQUEST_CODE_6555, new TypeToken<ArrayList<Order>>() {
                }.getType());
            }
        });
    }

    /**
     * 检测可用的红包 (command 6901, as requestParamSet6901): order ids and/or the order amount.
     */
    public void checkBonus(ArrayList<String> orderIds, String orderAmount, ApiListener<Bonus> listener) {
        // The request twin of requestParamSet6901, sent on the member URL; the "6901" block is
        // decoded into Bonus.
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            getLogin();
            return;
        }
        ServerValue param = new ServerValue();
        param.setCmd("6901");
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        if (!StringUtil.isEmpty(orderAmount)) {
            param.addParam("order_amount", orderAmount);
        }
        if (orderIds != null && orderIds.size() > 0) {
            param.addParam("order_id", orderIds);
        }
        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Bonus>() {
            @Override
            public Bonus parse(JsonElement jsonElement) {
                return new ParseJson(getContext(), jsonElement).get("6901", Bonus.class);
            }
        });
    }

    /**
     * 下单前检测可用的红包 (command 6901 with the goods amount only). The map holds "6901" when a
     * Bonus came back.
     */
    public void checkBonusWithNonOrder(String orderAmount, ApiListener<HashMap<String, Object>> listener) {
        // Like checkBonus but without order ids; the map holds "6901" only when a Bonus came back,
        // so an empty map means none.
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            getLogin();
            return;
        }
        ServerValue param = new ServerValue();
        param.setCmd("6901");
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        if (!StringUtil.isEmpty(orderAmount)) {
            param.addParam("order_amount", orderAmount);
        }
        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<HashMap<String, Object>>() {
            @Override
            public HashMap<String, Object> parse(JsonElement jsonElement) {
                HashMap<String, Object> resultMap = new HashMap<>();
                Bonus bonus = new ParseJson(getContext(), jsonElement).get("6901", Bonus.class);
                if (bonus != null) {
                    resultMap.put("6901", bonus);
                }
                return resultMap;
            }
        });
    }

    /**
     * 生成订单 (command 5401) with the goods, the address and one shipping entry per store.
     */
    public void submitOrder(User user, ArrayList<String> ordercars, String addr,
                            HashMap<String, OrderShipping> shipping, ApiListener<ArrayList<String>> listener) {
        // Only the map values are sent, as in the full submitOrder.
        submitOrder(user, ordercars, addr, new ArrayList<>(shipping.values()), listener);
    }

    /**
     * 生成订单 (command 5401) with the goods, the address and the shipping entries as given.
     */
    public void submitOrder(User user, ArrayList<String> ordercars, String addr,
                            ArrayList<OrderShipping> shipping, ApiListener<ArrayList<String>> listener) {
        // Null user opens login; shipping must be non-null because it is copied into a new
        // ArrayList<Object> before the flagged addParam overload is used.
        if (user == null) {
            getLogin();
            return;
        }
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_5401);
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("goods_id", ordercars);
        param.addParam("addr_id", addr);
        param.addParam("shipping", new ArrayList<Object>(shipping), true);
        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<ArrayList<String>>() {
            @Override
            public ArrayList<String> parse(JsonElement jsonElement) {
                return new ParseJson(getContext(), jsonElement).get(REQUEST_CODE_5401, new TypeToken<ArrayList<String>>() {
                }.getType());
            }
        });
    }

    /**
     * Spec id to count of the specs with a count, as the cart and generation requests send them.
     */
    private static HashMap<String, String> specCounts(ArrayList<GoodsSpec> goodsSpecs) {
        // goodsSpecs must be non-null. Specs with an empty count or "0" are left out; a later spec
        // with the same id replaces the earlier one. For counts "1", "0" and "" only the first
        // spec is kept.
        HashMap<String, String> specs = new HashMap<>();
        for (GoodsSpec spec : goodsSpecs) {
            String number = spec.getNumber();
            if (!TextUtils.isEmpty(number) && !"0".equals(number)) {
                specs.put(spec.getSpecId(), number);
            }
        }
        return specs;
    }

    /**
     * 加入购物车. No command of this request is known here; it is sent under its own name.
     */
    public void addGoodsToCar(ArrayList<GoodsSpec> goodsSpecs, String goodsId, ApiListener<Boolean> listener) {
        // Null user opens login. The spec counts go out as an object through addObjectParam,
        // unlike the list parameters; the outcome is check on the block named like the command.
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            getLogin();
            return;
        }
        ServerValue param = new ServerValue();
        param.setCmd("addGoodsToCar");
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam(ADD_GOODS_KEY, goodsId);
        param.addObjectParam(ADD_SPECS_KEY, specCounts(goodsSpecs));
        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jsonElement) {
                return check("addGoodsToCar", jsonElement);
            }
        });
    }

    /**
     * 代客下单: 加入订单 / 修改规格和数量. No command of this request is known here; it is sent
     * under its own name.
     */
    public void addGeneraotrOrder(ArrayList<GoodsSpec> goodsSpecs, String goodsId, ApiListener<Boolean> listener) {
        // Same body as addGoodsToCar on the seller side: the user id goes out as store_id and the
        // request goes to the goods URL.
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            getLogin();
            return;
        }
        ServerValue param = new ServerValue();
        param.setCmd("addGeneraotrOrder");
        param.addParam("store_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam(ADD_GOODS_KEY, goodsId);
        param.addObjectParam(ADD_SPECS_KEY, specCounts(goodsSpecs));
        ApiRequest request = newRequest(1, getGoodsUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jsonElement) {
                return check("addGeneraotrOrder", jsonElement);
            }
        });
    }

    /**
     * 代客下单: 已加入的商品及其规格数量. The map holds "goods" (Goods) and "specs" (spec id to
     * count) when they came back. No command of this request is known here; it is sent under its
     * own name.
     */
    public void loadGenerationSpec(String goodsId, ApiListener<HashMap<String, Object>> listener) {
        // Null user opens login. The reply block named like the command holds a JSON object; an
        // empty block gives an empty map.
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            getLogin();
            return;
        }
        ServerValue param = new ServerValue();
        param.setCmd("loadGenerationSpec");
        param.addParam("store_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("goods_id", goodsId);
        ApiRequest request = newRequest(0, getGoodsUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<HashMap<String, Object>>() {
            @Override
            public HashMap<String, Object> parse(JsonElement jsonElement) {
                HashMap<String, Object> resultMap = new HashMap<>();
                String data = new ParseJson(getContext(), jsonElement).getData("loadGenerationSpec");
                if (TextUtils.isEmpty(data)) {
                    return resultMap;
                }
                try {
                    // Each of the two keys is decoded only when present, Goods for "goods" and a
                    // String-to-String map for "specs"; a JSONException is printed and the map
                    // filled so far is still returned.
                    JSONObject json = new JSONObject(data);
                    if (json.has(ADD_GOODS_KEY)) {
                        resultMap.put(ADD_GOODS_KEY, mGson.fromJson(json.getString(ADD_GOODS_KEY), Goods.class));
                    }
                    if (json.has(ADD_SPECS_KEY)) {
                        resultMap.put(ADD_SPECS_KEY, mGson.fromJson(json.getString(ADD_SPECS_KEY), new TypeToken<HashMap<String, String>>() {
                        }.getType()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return resultMap;
            }
        });
    }

    /**
     * 代客下单: 已加入的商品列表和配送方式, for the chosen address (null: none chosen yet). The map
     * holds "goods" (GenerationGoods list) and "shipping" (Shipping list) when they came back. No
     * command of this request is known here; it is sent under its own name.
     */
    public void getGenerationList(PlaceReceiptAddress address, ApiListener<HashMap<String, Object>> listener) {
        // Null user opens login; addr_id is sent only for a non-null address.
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            getLogin();
            return;
        }
        ServerValue param = new ServerValue();
        param.setCmd("getGenerationList");
        param.addParam("store_id", user.getUserId());
        param.addParam("token", user.getToken());
        if (address != null) {
            param.addParam("addr_id", address.getAddressId());
        }
        ApiRequest request = newRequest(0, getGoodsUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<HashMap<String, Object>>() {
            @Override
            public HashMap<String, Object> parse(JsonElement jsonElement) {
                HashMap<String, Object> resultMap = new HashMap<>();
                String data = new ParseJson(getContext(), jsonElement).getData("getGenerationList");
                if (TextUtils.isEmpty(data)) {
                    return resultMap;
                }
                try {
                    // The "goods" list is decoded as GenerationGoods and the "shipping" list as
                    // BuyGoodsCost.Shipping; missing keys are simply absent from the map, and a
                    // JSONException keeps whatever was already added.
                    JSONObject json = new JSONObject(data);
                    if (json.has(ADD_GOODS_KEY)) {
                        resultMap.put(ADD_GOODS_KEY, mGson.fromJson(json.getString(ADD_GOODS_KEY), new TypeToken<ArrayList<GenerationGoods>>() {
                        }.getType()));
                    }
                    if (json.has(ADD_SHIPPING_KEY)) {
                        resultMap.put(ADD_SHIPPING_KEY, mGson.fromJson(json.getString(ADD_SHIPPING_KEY), new TypeToken<ArrayList<BuyGoodsCost.Shipping>>() {
                        }.getType()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return resultMap;
            }
        });
    }

    /**
     * 确认收货: 发送收货验证码. No command of this request is known here; it is sent under its own
     * name.
     */
    public void sendverificationCode(User user, String orderId, ApiListener<Boolean> listener) {
        // Null user opens login; the order id is sent with the buyer fields and the outcome is
        // check on the block named like the command.
        if (user == null) {
            getLogin();
            return;
        }
        ServerValue param = new ServerValue();
        param.setCmd("sendverificationCode");
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("order_id", orderId);
        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jsonElement) {
                return check("sendverificationCode", jsonElement);
            }
        });
    }
}
