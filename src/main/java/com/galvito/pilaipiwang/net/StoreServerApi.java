/*
 * Builds and sends the store-side requests of the app: store details, goods lists and searches,
 * categories, favourites, reviews, statistics, upload credentials and contract signing. Most
 * instance methods fill a ServerValue with a numeric command code and its parameters, serialize it
 * into one "json" parameter of an ApiRequest made by newRequest, and turn the response into a
 * ParseJson whose blocks are read back under the same codes. The static factories only build
 * ServerValue, PPParamSet.PhpParam or PPParamSet.JavaParam objects, which callers send elsewhere.
 * Login data comes either from a passed User or from AccountManager's current user. Upload
 * credentials are cached in the mStsInfo and mLoadStsInfoTime fields, which only getCOSInfoSync
 * reads and writes.
 */
package com.galvito.pilaipiwang.net;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.toolbox.RequestFuture;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiRequest;
import com.belreren.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.galvito.pilaipiwang.model.base.ResultData;
import com.galvito.pilaipiwang.model.buyer.UserBlackInfo;
import com.galvito.pilaipiwang.model.datastatis.AdAnalyze;
import com.galvito.pilaipiwang.model.datastatis.BrandADGather;
import com.galvito.pilaipiwang.model.discounts.FullReduceDetail;
import com.galvito.pilaipiwang.model.findgoods.Category;
import com.galvito.pilaipiwang.model.goods.CommonGoodsModel;
import com.galvito.pilaipiwang.model.goods.GoodComment;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.goods.GoodsCount;
import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.model.main.GoodShop;
import com.galvito.pilaipiwang.model.main.GoodsModel;
import com.galvito.pilaipiwang.model.message.CustomerService;
import com.galvito.pilaipiwang.model.newstyle.Banner;
import com.galvito.pilaipiwang.model.newstyle.StoreBusinessLicense;
import com.galvito.pilaipiwang.model.release.HomeRecommend;
import com.galvito.pilaipiwang.model.seller.GoodTotal;
import com.galvito.pilaipiwang.model.seller.HistoryOrder;
import com.galvito.pilaipiwang.model.seller.SellerOrderTotal;
import com.galvito.pilaipiwang.model.shop.ActivityCodeBean;
import com.galvito.pilaipiwang.model.shop.ApplyOpenShopBean;
import com.galvito.pilaipiwang.model.shop.ShopRulesBean;
import com.galvito.pilaipiwang.model.shop.SignDetailBean;
import com.galvito.pilaipiwang.model.shop.StoreStatusBean;
import com.galvito.pilaipiwang.model.shopcar.OrderTime;
import com.galvito.pilaipiwang.model.sign.EnterpriseCertificationWeb;
import com.galvito.pilaipiwang.model.store.Cate;
import com.galvito.pilaipiwang.model.store.Coupon;
import com.galvito.pilaipiwang.model.store.DataStatistics;
import com.galvito.pilaipiwang.model.store.DataStatisticsDetail;
import com.galvito.pilaipiwang.model.store.GoodShopBannerInfo;
import com.galvito.pilaipiwang.model.store.GoodsCateData;
import com.galvito.pilaipiwang.model.store.GoodsManagerCount;
import com.galvito.pilaipiwang.model.store.GoodsManagerDeleteData;
import com.galvito.pilaipiwang.model.store.NetStore;
import com.galvito.pilaipiwang.model.store.OssInfo;
import com.galvito.pilaipiwang.model.store.SourceItem;
import com.galvito.pilaipiwang.model.store.StoreImpressionModel;
import com.galvito.pilaipiwang.model.store.StoreRankingBean;
import com.galvito.pilaipiwang.model.store.StoreSetupModel;
import com.galvito.pilaipiwang.model.user.CollectShop;
import com.galvito.pilaipiwang.model.user.HotCateInfo;
import com.galvito.pilaipiwang.model.user.UserStoreSettingData;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.ui.activity.shop.SigningResultsActivity;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.cos.model.StsInfo;
import com.sydato.app.lib.common.PPBuildConfig;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.module.storeAuthentication.bean.AuthenticationChangeVerification;
import com.sydato.module.storeAuthentication.bean.AuthenticationInfoData;
import com.sydato.module.storeAuthentication.bean.AuthenticationListData;
import com.sydato.module.storeAuthentication.bean.AuthenticationOldSubjectInfoData;
import com.sydato.module.storeAuthentication.bean.AuthenticationStorePhoneData;
import com.sydato.module.storeAuthentication.bean.AuthenticationSubjectTypeData;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.param.ServerValueImpl;
import com.sydato.ppbase.base.net.response.ApiResponse;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request helpers such as newRequest, check, jointRequest, getContext, mGson and the URL getters
 * are not declared in this class and are inherited. ParseJson, used by nearly every parser here,
 * is referenced without an import, so it sits in this same package.
 */
public class StoreServerApi extends PiPiServer{

    /**
     * Removes a store from the favourites; collect picks this code when fav is "1" and maps its
     * check result to 2 or 3.
     */
    private static final String REQUEST_CODE_5202 = "5202";
    /**
     * Command code sent by commitOfflineCertificate, whose listener gets the check result for this
     * code.
     */
    private static final String REQUEST_CODE_11415 = "11415";
    //获取所有评论
    public static final String REQUEST_CODE_6508 = "6508";
    //回复评论
    public static final String REQUEST_CODE_6509 = "6509";

    /**
     * Command code for the seller's order history, used by getHistoryOrder both to send the
     * request and to pick the response block.
     */
    public static final String REQUEST_CODE_6510 = "6510";

    /**
     * Second code in the loadOrderReview batch; its block's "data" string is returned as the label
     * entry.
     */
    public static final String REQUEST_CODE_5416 = "5416";

    //商家回复评论
    public static final String REQUEST_CODE_6507 = "6507";
    //店铺印象概述
    public static final String REQUEST_CODE_2003 = "2003";
    //店铺印象列表
    public static final String REQUEST_CODE_2004 = "2004";

    /**
     * Number of seconds getCOSInfoSync keeps reusing mStsInfo; the age check uses integer seconds
     * and a strict greater-than, so a value loaded 30.9 seconds ago is still reused.
     */
    public static final int REQUEST_SIGN_INFO_TIME = 30;

    //获取店铺详情
    public final static String REQUEST_CODE_6104 = "6104";
    //开店
    public final static String REQUEST_CODE_6101 = "6101";
    /**
     * Goods list command shared by searchGoods, getGoodsList, getLableGoodsList,
     * getGenerationGoodsList, getWindowGoodsList and getGoodsListAndTotal; callers tell the lists
     * apart only by the parameters added.
     */
    public final static String REQUEST_CODE_1000 = "1000";
    /**
     * Store category list, sent by getStoreCategoryList and createRequest3000 with the show
     * filter.
     */
    public final static String REQUEST_CODE_3000 = "3000";

    /**
     * Overall store statistics, requested by getDataStatistics.
     */
    public final static String REQUEST_CODE_6300 = "6300";
    /**
     * Store statistics summary, parsed into DataStatistics through createServerValue6301.
     */
    public final static String REQUEST_CODE_6301 = "6301";

    /**
     * Collected-store list used when getStoreCollectList has no moduleSource; otherwise code 21039
     * is sent instead.
     */
    public final static String REQUEST_CODE_5200 = "5200";
    /**
     * Goods count block; parseGoodsCount reads its data object and getGoodsListAndTotal uses this
     * code as the map key for the GoodTotal.
     */
    public final static String REQUEST_CODE_6006 = "6006";
    /**
     * Block read by parseGoodsCount as HomeRecommend to get the store's maximum goods count.
     */
    public final static String REQUEST_CODE_6008 = "6008";
    /**
     * Statistics detail, requested by loadStatisticsDetail and parsed into DataStatisticsDetail.
     */
    public final static String REQUEST_CODE_6302 = "6302";
    /**
     * Store modification code, used by modifyStore and requestParamSet6100.
     */
    public final static String REQUEST_CODE_6100 = "6100";
    public final static String REQUEST_CODE_1010 = "1010";

    /**
     * Adds a store to the favourites; used by collect when fav is not "1" and by createParam5201.
     */
    public final static String REQUEST_CODE_5201 = "5201";
    /**
     * Store business categories, built by cateServer and getStoreCates and read back as a list of
     * Cate.
     */
    public final static String REQUEST_CODE_6106 = "6106";
    /**
     * Automatic reply settings, sent by imAutoReply.
     */
    public final static String REQUEST_CODE_21010 = "21010";
    /**
     * Batch removal from favourites, chosen by batchCollect when fav is "1".
     */
    public final static String REQUEST_CODE_5206 = "5206";
    /**
     * Batch adding to favourites, chosen by batchCollect for any other fav value.
     */
    public final static String REQUEST_CODE_5205 = "5205";
    /**
     * Seller order totals; getStoreDetail3 only requests it for a logged-in user and always stores
     * its parsed value, possibly null, in the result map.
     */
    public final static String REQUEST_CODE_6551 = "6551";
    /**
     * Tips and customer service block; the "index" parameter selects which one, 3 in
     * getStoreDetail3 and requestParamSet10 and "5" in loadOrderReview.
     */
    public final static String REQUEST_CODE_10 = "10";
    /**
     * Live clip goods search used by searchLiveGoods and createParam11511.
     */
    public static final String REQUEST_CODE_11511 = "11511";
    /**
     * Traffic source data, read as a list of SourceItem by getSourceData.
     */
    private final static String REQUEST_CODE_6303 = "6303";
    /**
     * Added by getStoreDetail only when a user is logged in.
     */
    public final static String REQUEST_CODE_6103 = "6103";
    /**
     * Store opening guide, whose data.type getCreateStorePager hands to its listener.
     */
    private static final String REQUEST_CODE_6013 = "6013";
    /**
     * Impression and review count code; createServer23005 sends it both as the command and as a
     * "cmd" parameter.
     */
    public final static String REQUEST_CODE_23005 = "23005";

    public final static String REQUEST_CODE_2002 = "2002";
    /**
     * Outbound time code, read back as OrderTime; requestParamSet5 sends it with no parameters at
     * all.
     */
    public final static String REQUEST_5 = "5";

    /**
     * Comment search code used by createParam11555.
     */
    public final static String REQUEST_CODE_11555 = "11555";
    /**
     * Order review code; loadOrderReview reads its block as one GoodComment.
     */
    public final static String REQUEST_CODE_5413 = "5413";

    /**
     * Credentials cached by getCOSInfoSync; only set when the server reports imgServer 2 and
     * cleared once older than REQUEST_SIGN_INFO_TIME seconds.
     */
    private StsInfo mStsInfo = null;

    /**
     * Wall-clock milliseconds at which mStsInfo was last set; getCOSInfoSync subtracts it from the
     * current time to get the cache age.
     */
    private long mLoadStsInfoTime;
    public StoreServerApi(Context context) {
        super(context);
    }

    /**
     * Upload method values; getOssInfo and getOssInfoSync send their method argument as the
     * "method" parameter of the OSS request.
     */
    public static final String IMAGE_UPLOAD_METHOD_PUT = "PUT";
    public static final String IMAGE_UPLOAD_METHOD_POST = "POST";

    /**
     * Folder names; the upload credential methods send their folder argument as the "folder"
     * parameter, and getStsInfo and getOssStsInfoSync copy it onto the returned StsInfo.
     */
    public static final String FOLDER_TYPE_STORE = "store";//店铺相关图片
    public static final String FOLDER_TYPE_GOODS = "goods";//商品相关图片
    public static final String FOLDER_TYPE_LIVELOG = "livelog";//拍品首页封面图（直播日志图）
    public static final String FOLDER_TYPE_OTHER = "other";//依附于图片库模块的图片
    public static final String FOLDER_TYPE_ORDER = "order";//订单相关图片（如投诉留取的证据等）
    public static final String FOLDER_TYPE_SEARCH_IMG = "search_image";//图搜相关图片


    //历史订单
    public void getHistoryOrder(User user,int page,final ApiListener<ArrayList<HistoryOrder>>list){

        // Requests the store's order history ten per page from code 6510, with the user's own id
        // sent as store_id, so it only shows the logged-in seller's orders; page is passed as
        // given.
        ServerValue sv = new ServerValue();
        sv.setCmd(REQUEST_CODE_6510);
        sv.addParam("store_id",user.getUserId());
        sv.addParam("token",user.getToken());
        sv.addParam("page",page);
        sv.addParam("pagesize",10);
        ApiRequest ar = newRequest(GET, getGoodsUrl(), list);
        ar.addParam("json",sv.getParamToString());
        ar.request(new ResponseParser<ArrayList<HistoryOrder>>() {
            @Override
            public ArrayList<HistoryOrder> parse(JsonElement response) {
                // The anonymous TypeToken subclass keeps the ArrayList<HistoryOrder> element type
                // at runtime, which ArrayList.class would lose, so the 6510 block can be turned
                // into HistoryOrder items rather than raw maps.
                Type orders = new TypeToken<ArrayList<HistoryOrder>>() {
                }.getType();
                return (ArrayList<HistoryOrder>) new ParseJson(getContext(), response).get(REQUEST_CODE_6510, orders);
            }
        });
    }


    //自动回复
    public void imAutoReply(User user, String startHour, String startSecond, String endHour, String endSecond, int isAuto, String content, final ApiListener<Boolean>listener){
        // Sends the auto-reply window as separate start and end hour and second strings plus the
        // isAuto flag and reply text; the values are passed through as given, with no range checks
        // here.
        ServerValue sv = new ServerValue();
        sv.setCmd(REQUEST_CODE_21010);
        sv.addParam("user_id",user.getUserId());
        sv.addParam("token",user.getToken());
        sv.addParam("start_hour",startHour);
        sv.addParam("start_second",startSecond);
        sv.addParam("end_hour",endHour);
        sv.addParam("end_second",endSecond);
        sv.addParam("is_auto",isAuto);
        sv.addParam("content",content);
        ApiRequest ar = newRequest(POST,getStoreUrl(),listener);
        ar.addParam("json",sv.getParamToString());
        ar.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement response) {
                // The listener receives the inherited check result for code 21010, a Boolean
                // rather than any data from the block.
                return check(REQUEST_CODE_21010,response);
            }
        });
    }

    public void getStoreDetail(String sotreId,final ApiListener<ParseJson> list){
        // One ServerValue is given codes 2001, 1000 and, when logged in, 6103 in turn, with the
        // store and login parameters added after each code; the response comes back whole as a
        // ParseJson, so callers read each code's block themselves.
        ServerValue sv = new ServerValue();
        sv.setCmd("2001");
        sv.addParam("store_id", sotreId);
        // The user may be null for a visitor; store_id is then the only parameter sent for 2001
        // and 1000.
        User user = AccountManager.getInstance().getUser();
        if(user != null){
            sv.addParam("user_id",user.getUserId());
            sv.addParam("token",user.getToken());
        }

        sv.setCmd(REQUEST_CODE_1000);
        sv.addParam("store_id",sotreId);
        if(user != null){
            sv.addParam("user_id",user.getUserId());
            sv.addParam("token",user.getToken());
        }

        // Code 6103 is set only for a logged-in user, so anonymous callers get no 6103 block in
        // the ParseJson.
        if(user != null){
            sv.setCmd(REQUEST_CODE_6103);
            sv.addParam("user_id",user.getUserId());
            sv.addParam("token",user.getToken());
        }
        ApiRequest request = newRequest(GET, getGoodsUrl(), list);
        request.addParam("json",sv.getParamToString());
        request.request(new ResponseParser<ParseJson>() {
            @Override
            public ParseJson parse(JsonElement response) {
                return new ParseJson(getContext(), response);
            }
        });
    }

    //店铺详情
    public void getStoreDetail2(String userId, final ApiListener<Store> list) {
        // Builds the 2001 request through storeDetailParam, so this method and storeDetailParam
        // send the same store_id, user_id and token parameters.
        ServerValue sv = storeDetailParam(userId);
        ApiRequest request = newRequest(GET, getGoodsUrl(), list);
        request.addParam("json", sv.getParamToString());

        request.request(new ResponseParser<Store>() {

            @Override
            public Store parse(JsonElement response) {
                // A null response yields a null Store instead of a ParseJson built on null, so the
                // listener must handle null.
                if (response != null) {
                    ParseJson json = new ParseJson(getContext(), response);
                    return json.get("2001", Store.class);
                }
                return null;
            }
        });
    }

    public ServerValue storeDetailParam(String userId) {
        // Builds a 2001 store-detail request with Store as the data class; the login fields are
        // added only when AccountManager has a user, so visitors can still ask for a store.
        ServerValue sv = new ServerValue();
        sv.setCmd("2001");
        sv.setDataClass(Store.class);
        sv.addParam("store_id", userId);
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            sv.addParam("user_id", user.getUserId());
            sv.addParam("token", user.getToken());
        }
        return sv;
    }

    //店铺详情
    public static PPParamSet.PhpParam requestParamSet2001(String userId) {
        // Same 2001 request as storeDetailParam but as a PhpParam for the PPParamSet request path;
        // store_id is put after the login fields and goes in whether or not anyone is logged in.
        PPParamSet.PhpParam param = new PPParamSet.PhpParam("2001", Store.class);
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            param.put("user_id", user.getUserId());
            param.put("token", user.getToken());
        }
        param.put("store_id", userId);
        return param;
    }

    //获取店铺订单数量
    public static PPParamSet.PhpParam requestParamSet6551(String userId) {
        // Order totals request parsed into SellerOrderTotal; store_id comes from the argument, not
        // from the logged-in user.
        PPParamSet.PhpParam param = new PPParamSet.PhpParam(REQUEST_CODE_6551, SellerOrderTotal.class);
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            param.put("user_id", user.getUserId());
            param.put("token", user.getToken());
        }
        param.put("store_id", userId);
        return param;
    }

    public static PPParamSet.PhpParam requestParamSet10() {
        // Customer service request with index 3, the same index getStoreDetail3 sends; the
        // response type is a list although getStoreDetail3 keeps only its first entry.
        PPParamSet.PhpParam param = new PPParamSet.PhpParam(REQUEST_CODE_10, new TypeToken<ArrayList<CustomerService>>() {
        }.getType());
        param.put("index", 3);
        return param;
    }

    //店铺详情服务
    public static PPParamSet.PhpParam requestParamSet3002(String storeId) {
        // Hot category request for the given store, parsed as a list of HotCateInfo.
        PPParamSet.PhpParam param = new PPParamSet.PhpParam("3002", new TypeToken<ArrayList<HotCateInfo>>() {
        }.getType());
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            param.put("user_id", user.getUserId());
            param.put("token", user.getToken());
        }
        param.put("store_id", storeId);
        return param;
    }

    //获取拍品首页视频
    public static PPParamSet.PhpParam requestParamSet11504(String userId) {
        // Store home video request parsed into Live; the store id is the argument and the login
        // fields are optional.
        PPParamSet.PhpParam param = new PPParamSet.PhpParam("11504", Live.class);
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            param.put("user_id", user.getUserId());
            param.put("token", user.getToken());
        }
        param.put("store_id", userId);
        return param;
    }

    //广告条
    public static PPParamSet.PhpParam requestParamSet21041(String userId) {
        User user = AccountManager.getInstance().getUser();
        // Banner request for the given store, parsed as a list of Banner.
        PPParamSet.PhpParam param = new PPParamSet.PhpParam("21041", new TypeToken<ArrayList<Banner>>() {
        }.getType());
        param.put("store_id", userId);
        if (user != null) {
            param.put("user_id", user.getUserId());
            param.put("token", user.getToken());
        }

        // A sub-account also sends its own user id as sub_id; main accounts and visitors send no
        // sub_id.
        if (user != null && user.isSubAccount()) {
            param.put("sub_id", user.getUserId());
        }
        return param;
    }

    //获取拍品出库时间
    public static PPParamSet.PhpParam requestParamSet5() {
        // Outbound time request that carries only its code and the OrderTime result class.
        return new PPParamSet.PhpParam(REQUEST_5, OrderTime.class);
    }

    //检查店铺黑名单
    public static ServerValue checkBlackList44448(String userId) {
        // Blacklist check where the given id is the store and the logged-in user is the buyer.
        ServerValue sv = new ServerValue();
        sv.setCmd("44448");
        sv.setDataClass(UserBlackInfo.class);
        sv.addParam("store_id", userId);
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            sv.addParam("user_id", user.getUserId());
            sv.addParam("token", user.getToken());
            // Returns null when nobody is logged in, so callers must test for null before sending.
            return sv;
        }
        return null;
    }

    //检查用户黑名单
    public static ServerValue checkUserBlackList(String userId) {
        // Blacklist check with the roles of checkBlackList44448 reversed: the given id goes out as
        // user_id and the logged-in user's id as store_id. Unlike that method it always returns a
        // ServerValue, without store_id or token when logged out.
        ServerValue sv = new ServerValue();
        sv.setCmd("44448");
        sv.setDataClass(UserBlackInfo.class);
        sv.addParam("user_id", userId);
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            sv.addParam("store_id", user.getUserId());
            sv.addParam("token", user.getToken());
        }
        return sv;
    }

    //检查黑名单
    public static PPParamSet.PhpParam requestParamSet44448(String userId) {
        // PhpParam form of checkUserBlackList with the same role mapping: the argument is user_id
        // and the logged-in user is store_id.
        PPParamSet.PhpParam param = new PPParamSet.PhpParam("44448", UserBlackInfo.class);

        param.put("user_id", userId);
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            param.put("store_id", user.getUserId());
            param.put("token", user.getToken());
        }
        return param;
    }

    //获取拍品首页视频
    public void getLiveStatus(User user, final ApiListener<HashMap<String, Object>> list) {
        // Requests codes 11504 and 5 in one call; the user must be non-null because its id is read
        // without a check, and its own id is used as store_id.
        ServerValue sv = new ServerValue();
        sv.setCmd("11504");
        sv.addParam("user_id",user.getUserId());
        sv.addParam("token",user.getToken());
        sv.addParam("store_id", user.getUserId());
        sv.addParam("token", user.getToken());

        sv.setCmd(REQUEST_5);

        ApiRequest request = newRequest(GET, getGoodsUrl(), list);
        request.addParam("json", sv.getParamToString());

        request.request(new ResponseParser<HashMap<String, Object>>() {

            @Override
            public HashMap<String, Object> parse(JsonElement response) {
                // The map holds "11504" and "5" only for blocks that parsed, so it may come back
                // empty but never null.
                HashMap<String, Object> map = new HashMap<String, Object>();
                ParseJson json = new ParseJson(getContext(), response);
                Live live = json.get("11504", Live.class);
                if (live != null) {
                    map.put("11504", live);
                }
                OrderTime orderTime = json.get(REQUEST_5, OrderTime.class);
                if (orderTime != null) {
                    map.put(REQUEST_5, orderTime);
                }
                return map;
            }
        });
    }

    /**
     * 解析商品数量
     */
    private GoodsCount parseGoodsCount(ParseJson result) {
        // Combines two blocks into one GoodsCount: the limit from 6008, or 0 without it, and from
        // the 6006 data object the count under "2", the category id under "0" and an optional
        // server id under "3". Example: data {"0":12,"2":5,"3":"s1"} gives cateid 12, available
        // count 5 and server id "s1".
        GoodsCount goodsCount = new GoodsCount();
        HomeRecommend recommend = result.get(REQUEST_CODE_6008, HomeRecommend.class);
        if (recommend == null) {
            goodsCount.setMaxCount(0);
        } else {
            goodsCount.setMaxCount(recommend.getStoreMaxGoods());
        }
        int availableCount = 0;
        int id = 0;
        try {
            // A missing 6006 block or a missing "2" or "0" key throws, is caught below, and leaves
            // both the available count and the category id at 0.
            JSONObject dataJson = result.getJSONObject(REQUEST_CODE_6006).getJSONObject("data");
            int count = dataJson.getInt("2");
            id = dataJson.getInt("0");
            if (dataJson.has("3")) {
                String serverId = dataJson.getString("3");
                goodsCount.setServerId(serverId);
            }
            // The count is copied only after every read has succeeded, so a failure while reading
            // "3" still leaves the available count at 0 although the id was already set.
            availableCount = count;
        } catch (Exception e) {
            e.printStackTrace();
        }
        goodsCount.setAvailableCount(availableCount);
        goodsCount.setCateid(id);
        return goodsCount;
    }

    //店铺详情
    public void getStoreDetail3(String userId, final ApiListener<HashMap<String, Object>> list) {
        // Batches up to eight codes into one GET: 2001, 6551, 2003, 10, 3002, 11504, 21041 and 5,
        // each code set on the shared ServerValue and followed by its own parameters; the parser
        // then reads every block into one map keyed by code.
        ServerValue sv = new ServerValue();
        sv.setCmd("2001");

        sv.addParam("store_id", userId);

        User u = AccountManager.getInstance().getUser();
        if (u != null) {
            sv.addParam("user_id", u.getUserId());
            sv.addParam("token", u.getToken());
        }
        // Code 6551 is set only for a logged-in account, so a visitor's map holds a null order
        // total.
        boolean isLogin = AccountManager.getInstance().isLogin();
        if (isLogin) {
            //统计数据
            sv.setCmd(REQUEST_CODE_6551);

            sv.addParam("store_id", userId);
            if (u != null) {
                sv.addParam("token", u.getToken());
            }
        }

        // Impression overview for the viewed store; reply_status "1" goes with it.
        sv.setCmd(REQUEST_CODE_2003);

        sv.addParam("store_id", userId);

        sv.addParam("reply_status", "1");

        // Customer service tips, index 3.
        sv.setCmd(REQUEST_CODE_10);
        sv.addParam("index", 3);

        // Hot categories are asked for only by a logged-in main account, and then for the
        // account's own id rather than the viewed store id.
        if (u != null && !u.isSubAccount()) {
            sv.setCmd("3002");

            sv.addParam("store_id",u.getUserId());
            sv.addParam("user_id", u.getUserId());
            sv.addParam("token", u.getToken());
        }

        // Home video for the viewed store; the token is added again after store_id.
        sv.setCmd("11504");
        if (u != null) {
            sv.addParam("user_id",u.getUserId());
            sv.addParam("token",u.getToken());
        }
        sv.addParam("store_id", userId);
        if (u != null) {
            sv.addParam("token", u.getToken());
        }

        // Banners for the viewed store; a sub-account also sends its own id as sub_id.
        sv.setCmd("21041");
        sv.addParam("store_id", userId);
        if (u != null) {
            sv.addParam("token", u.getToken());
        }

        if (u != null && u.isSubAccount()) {
            sv.addParam("sub_id", u.getUserId());
        }

        // Outbound time, the last code in the batch, sent with no parameters of its own.
        sv.setCmd(REQUEST_5);

        ApiRequest request = newRequest(GET, getGoodsUrl(), list);
        request.addParam("json", sv.getParamToString());

        request.request(new ResponseParser<HashMap<String, Object>>() {

            @Override
            public HashMap<String, Object> parse(JsonElement response) {
                ParseJson json = new ParseJson(getContext(), response);
                HashMap<String, Object> map = new HashMap<String, Object>();
                Store store = json.get("2001", Store.class);
                StoreImpressionModel impression = json.get(REQUEST_CODE_2003, StoreImpressionModel.class);
                ArrayList<CustomerService> ls = (ArrayList<CustomerService>) json.get(REQUEST_CODE_10, new TypeToken<ArrayList<CustomerService>>() {
                }.getType());

                // "2001" and "2003" are put even when their blocks failed, so callers find those
                // keys with null values rather than missing keys.
                map.put("2001", store);
                map.put(REQUEST_CODE_2003, impression);

                // Only the first CustomerService entry is kept; an absent or empty list leaves the
                // "10" key out.
                if (ls != null && ls.size() != 0) {
                    map.put(REQUEST_CODE_10, ls.get(0));
                }

                // 获取订单数统计
                SellerOrderTotal total = json.get(REQUEST_CODE_6551, SellerOrderTotal.class);
                // Put without a null check, so the key exists with null for visitors, for whom
                // 6551 was never requested.
                map.put(REQUEST_CODE_6551, total);

                Live live = json.get("11504", Live.class);
                if (live != null) {
                    map.put("11504", live);
                }
                //出库时间

                OrderTime orderTime = json.get(REQUEST_5, OrderTime.class);
                if (orderTime != null) {
                    map.put(REQUEST_5, orderTime);
                }

                ArrayList<HotCateInfo> cates = (ArrayList<HotCateInfo>) json.get("3002", new TypeToken<ArrayList<HotCateInfo>>() {
                }.getType());
                // The "3002" key is always present and holds null for visitors and sub-accounts.
                map.put("3002", cates);

                //大图广告
                ArrayList<Banner> bigBanner = (ArrayList<Banner>) json.get("21041", new TypeToken<ArrayList<Banner>>() {
                }.getType());

                // Banners are stored only when at least one came back, so an empty list and a
                // missing block look the same to callers.
                if (bigBanner != null && bigBanner.size() > 0) {
                    map.put("21041", bigBanner);
                }
                return map;
            }

        });

    }

    //获取商品列表
    public void getGoodsList(String userId, int page, final ApiListener<ParseJson> list) {
        // Plain 1000 goods page for a store; no pagesize is sent, and the login fields are
        // optional.
        ServerValue sv = new ServerValue();
        sv.setCmd(REQUEST_CODE_1000);
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            sv.addParam("user_id", user.getUserId());
            sv.addParam("token", user.getToken());
        }
        sv.addParam("store_id", userId);
        sv.addParam("page", page);
        ApiRequest request = newRequest(GET, getGoodsUrl(), list);
        request.addParam("json", sv.getParamToString());
        request.request(new ResponseParser<ParseJson>() {
            @Override
            public ParseJson parse(JsonElement response) {
                return new ParseJson(getContext(), response);
            }
        });
    }

    //获取商品列表
    public void getLableGoodsList(String lables, int page, final ApiListener<ParseJson> list) {
        // Goods list filtered by label_id instead of store_id, ten per page.
        ServerValue sv = new ServerValue();
        sv.setCmd(REQUEST_CODE_1000);
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            sv.addParam("user_id", user.getUserId());
            sv.addParam("token", user.getToken());
        }
        sv.addParam("label_id", lables);
        sv.addParam("page", page);
        sv.addParam("pagesize", 10);
        ApiRequest request = newRequest(GET, getGoodsUrl(), list);
        request.addParam("json", sv.getParamToString());
        request.request(new ResponseParser<ParseJson>() {
            @Override
            public ParseJson parse(JsonElement response) {
                return new ParseJson(getContext(), response);
            }
        });
    }

    /**
     * 开店
     *
     * @param store 店铺信息
     * @param list  请求后回调
     */
    public void openStore(User user, StoreSetupModel store, final ApiListener<ParseJson> list) {
        // Posts the opening form as code 6101 to the member URL; the required fields are always
        // sent, while banner, floor, mixing count, open password, company data, factory images and
        // licence name and number go in only when set.
        ApiRequest request = newRequest(POST, getMemberUrl(), list);
        ServerValue sv = new ServerValue();
        sv.setCmd(REQUEST_CODE_6101);
        sv.addParam("user_id", user.getUserId());
        sv.addParam("token", user.getToken());
        sv.addParam("store_logo", store.getShopImage());
        if (!StringUtil.isEmpty(store.getStoreBanner())) {
            sv.addParam("store_banner", store.getStoreBanner());
        }
        sv.addParam("store_name", store.getShopName());
        sv.addParam("owner_name", store.getLinkman());
        sv.addParam("tel", store.getPhone());
        sv.addParam("region_id", store.getRegionId());
        sv.addParam("market_name", store.getMarket());
        sv.addParam("doorplate", store.getMarketNum());
        // cate_id is sent only once a category has been chosen, which avoids reading getCateId
        // from a null Cate.
        if (store.getCate() != null) {
            sv.addParam("cate_id", store.getCate().getCateId());
        }
        sv.addParam("retail_num", store.getRetailNumber());
        sv.addParam("pack_num", store.getPackNumber());
        sv.addParam("exchangeable", store.getExchangeable());
        sv.addParam("store_type", store.getType());
        if (!TextUtils.isEmpty(store.getFloor()))
            sv.addParam("floor", store.getFloor());

        // The mixing count is sent only when mixed buying is switched on.
        if (store.isCommixture()) {
            sv.addParam("mix_buy", store.getCommixtureNum());
        }
        if (!StringUtil.isEmpty(store.getOpenPwd())) {
            sv.addParam("open_pwd", store.getOpenPwd());
        }

        if (!StringUtil.isEmpty(store.getCompanyName())) {
            sv.addParam("company_name", store.getCompanyName());
        }

        if (!StringUtil.isEmpty(store.getCompanyWeb())) {
            sv.addParam("company_web", store.getCompanyWeb());
        }

        // 退货信息
        if (!StringUtil.isEmpty(store.getCompanyWeb())) {
            sv.addParam("return_region_id", store.getReturnRegionId());
        }
        // business_license is always sent: the licence string when present, otherwise the bucket
        // image, otherwise an empty string.
        if (!StringUtil.isEmpty(store.getBusinessLicense())) {
            sv.addParam("business_license", store.getBusinessLicense());
        } else {
            if (!TextUtils.isEmpty(store.getBucketBusinessImage())) {
                sv.addParam("business_license", store.getBucketBusinessImage());
            } else {
                sv.addParam("business_license", "");
            }
        }
        if (!StringUtil.isEmpty(store.getFactoryView())) {
            sv.addParam("factory_view", store.getFactoryView());
        }

        if (!StringUtil.isEmpty(store.getFactoryDevice())) {
            sv.addParam("factory_device", store.getFactoryDevice());
        }

        if (!TextUtils.isEmpty(store.getBusinessName())) {
            sv.addParam("license_name", store.getBusinessName());
        }

        if (!TextUtils.isEmpty(store.getBusinessNo())) {
            sv.addParam("license_number", store.getBusinessNo());
        }

        // The return contact fields are sent even when empty.
        sv.addParam("return_phone_mob", store.getReturnPhoneMob());
        sv.addParam("return_consignee", store.getReturnConsignee());
        sv.addParam("return_address", store.getReturnAddress());
        sv.addParam("return_region_id", store.getReturnRegionId());


        request.addParam("json", sv.getParamToString());
        request.request(new ResponseParser<ParseJson>() {
            @Override
            public ParseJson parse(JsonElement response) {
                return new ParseJson(getContext(), response);
            }
        });
    }

    //获取店铺经营类目
    private ServerValue cateServer(User user) {
        // 6106 request with the user's id and token, shared by loadCreateShopData and
        // loadCateInfo; the user must be non-null.
        ServerValue sv = new ServerValue();
        sv.setCmd(REQUEST_CODE_6106);
        sv.addParam("user_id", user.getUserId());
        sv.addParam("token", user.getToken());
        return sv;
    }
    /**
     * 修改店铺
     */

    public void modifyStore(User user,
                            Store store, final ApiListener<Boolean> list) {
        // Posts code 6100 to the store URL with the seller's own id as store_id; unlike
        // requestParamSet6100, most text fields here are sent even when empty.
        ApiRequest request = newRequest(POST, getStoreUrl(), list);
        ServerValue sv = new ServerValue();
        sv.setCmd(REQUEST_CODE_6100);
        sv.addParam("store_id", user.getUserId());
        sv.addParam("token", user.getToken());
        sv.addParam("store_banner", store.getStoreBanner());
        // The pending banner is sent under apply_store_banner only when present; store_banner
        // itself always goes out.
        if (!StringUtil.isEmpty(store.getApplyImage())) {
            sv.addParam("apply_store_banner", store.getApplyImage());
        }
        sv.addParam("store_logo", store.getStoreLogo());
        sv.addParam("owner_name", store.getOwnerName());
        sv.addParam("tel", store.getTel());
        sv.addParam("region_id", store.getRegionId());
        sv.addParam("market_name", store.getMarketName());
        sv.addParam("doorplate", store.getDoorplate());
        sv.addParam("description", store.getDescription());
        sv.addParam("cate_id", store.getCateId());
        sv.addParam("retail_num", store.getRetailNum());
        sv.addParam("pack_num", store.getPackNum());
        sv.addParam("im_weixin", store.getImWeixin());
        sv.addParam("business_open_time", store.getBusinessOpenTime());
        sv.addParam("business_close_time", store.getBusinessCloseTime());

        // 退货信息
        sv.addParam("return_phone_mob", store.getReturnPhoneMob());
        sv.addParam("return_consignee", store.getReturnConsignee());
        sv.addParam("return_address", store.getReturnAddress());

        // Licence changes go under apply_* keys and only when isModifyLicense is set; each of the
        // three is also skipped when empty.
        if (store.isModifyLicense()) {
            if (!TextUtils.isEmpty(store.getLicenseImg())) {
                sv.addParam("apply_business_license", store.getLicenseImg());
            }
            if (!TextUtils.isEmpty(store.getLicenseName())) {
                sv.addParam("apply_license_name", store.getLicenseName());
            }
            if (!TextUtils.isEmpty(store.getLicenseNumber())) {
                sv.addParam("apply_license_number", store.getLicenseNumber());
            }
        }

        // The boolean is sent as the string "1" or "0".
        sv.addParam("exchangeable", store.isExchangeable() ? "1" : "0");
        request.addParam("json", sv.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement response) {
                return check(REQUEST_CODE_6100, response);
            }
        });
    }

    /**
     * 修改店铺
     */

    public static PPParamSet.PhpParam requestParamSet6100(User user, final Store store) {
        // Builds the 6100 store update as a PhpParam whose result class is Boolean; store_id is
        // the user's own id, and the login fields are read without a null check.
        PPParamSet.PhpParam param = new PPParamSet.PhpParam(REQUEST_CODE_6100, Boolean.class);
        param.put("store_id", user.getUserId());
        param.put("token", user.getToken());

        // Each text field is put only when non-empty, so a blank field is left out of the request
        // instead of being sent as an empty string.
        if (!StringUtil.isEmpty(store.getStoreBanner())) {
            param.put("store_banner", store.getStoreBanner());
        }
        if (!StringUtil.isEmpty(store.getApplyImage())) {
            param.put("apply_store_banner", store.getApplyImage());
        }
        if (!StringUtil.isEmpty(store.getStoreLogo())) {
            param.put("store_logo", store.getStoreLogo());
        }
        if (!StringUtil.isEmpty(store.getOwnerName())) {
            param.put("owner_name", store.getOwnerName());
        }
        if (!StringUtil.isEmpty(store.getTel())) {
            param.put("tel", store.getTel());
        }

        // 混批字段
        param.put("mix_buy", store.getMixBuy());

        if (!StringUtil.isEmpty(store.getRegionId())) {
            param.put("region_id", store.getRegionId());
        }
        if (!StringUtil.isEmpty(store.getMarketName())) {
            param.put("market_name", store.getMarketName());
        }
        if (!StringUtil.isEmpty(store.getDoorplate())) {
            param.put("doorplate", store.getDoorplate());
        }
        if (!StringUtil.isEmpty(store.getDescription())) {
            param.put("description", store.getDescription());
        }
        if (!StringUtil.isEmpty(store.getCateId())) {
            param.put("cate_id", store.getCateId());
        }
        if (!StringUtil.isEmpty(store.getRetailNum())) {
            param.put("retail_num", store.getRetailNum());
        }
        if (!StringUtil.isEmpty(store.getPackNum())) {
            param.put("pack_num", store.getPackNum());
        }
        if (!StringUtil.isEmpty(store.getImWeixin())) {
            param.put("im_weixin", store.getImWeixin());
        }
        if (!StringUtil.isEmpty(store.getBusinessOpenTime())) {
            param.put("business_open_time", store.getBusinessOpenTime());
        }
        if (!StringUtil.isEmpty(store.getBusinessCloseTime())) {
            param.put("business_close_time", store.getBusinessCloseTime());
        }

        // 退货信息
        if (!StringUtil.isEmpty(store.getReturnPhoneMob())) {
            param.put("return_phone_mob", store.getReturnPhoneMob());
        }
        if (!StringUtil.isEmpty(store.getReturnConsignee())) {
            param.put("return_consignee", store.getReturnConsignee());
        }
        if (!StringUtil.isEmpty(store.getReturnAddress())) {
            param.put("return_address", store.getReturnAddress());
        }
        if (!StringUtil.isEmpty(store.getReturnRegionId())) {
            param.put("return_region_id", store.getReturnRegionId());
        }

        //退货运费说明
        if (!TextUtils.isEmpty(store.getReturnFreightNote())) {
            param.put("freight_note", store.getReturnFreightNote());
        }

        // Licence fields are only sent as apply_* values while a licence change is in progress,
        // matching modifyStore.
        if (store.isModifyLicense()) {
            if (!TextUtils.isEmpty(store.getLicenseImg())) {
                param.put("apply_business_license", store.getLicenseImg());
            }
            if (!TextUtils.isEmpty(store.getLicenseName())) {
                param.put("apply_license_name", store.getLicenseName());
            }
            if (!TextUtils.isEmpty(store.getLicenseNumber())) {
                param.put("apply_license_number", store.getLicenseNumber());
            }
        }

        param.put("exchangeable", store.isExchangeable() ? "1" : "0");
        return param;
    }

    //获取店铺信息
    public void getStoreInfo(User user, final ApiListener<Store> list) {
        // Fetches the logged-in seller's own store through 2001, using the user's id as both
        // store_id and user_id, and hands the listener only the parsed Store.
        ApiRequest ar = newRequest(GET, getGoodsUrl(), list);
        ServerValue sv = new ServerValue();
        sv.setCmd("2001");
        sv.addParam("store_id", user.getUserId());
        sv.addParam("user_id", user.getUserId());
        sv.addParam("token", user.getToken());
        ar.addParam("json", sv.getParamToString());
        ar.request(new ResponseParser<Store>() {
            @Override
            public Store parse(JsonElement response) {
                ParseJson json = new ParseJson(getContext(), response);
                return json.get("2001", Store.class);
            }
        });
    }

    public void loadCreateShopData(User user, final ApiListener<HashMap<String, Object>> listener) {

        // Requests the seller's own 2001 store details together with the 6106 category list in one
        // MapServerValue, so one round trip fills the shop creation screen.
        ServerValue sv = new ServerValue();
        sv.setCmd("2001");
        sv.addParam("store_id", user.getUserId());
        sv.addParam("user_id", user.getUserId());
        sv.addParam("token", user.getToken());

        MapServerValue msv = new MapServerValue();
        msv.addValue(sv);
        msv.addValue(cateServer(user));
        ApiRequest ar = newRequest(GET, getGoodsUrl(), listener);
        ar.addParam("json", msv.getParamToString());
        ar.request(new ResponseParser<HashMap<String, Object>>() {

            @Override
            public HashMap<String, Object> parse(JsonElement response) {
                ParseJson json = new ParseJson(getContext(), response);
                Store store = json.get("2001", Store.class);
                HashMap<String, Object> map = new HashMap<String, Object>();
                // Each key is put only when its block parsed, so the map may lack "2001", "6106"
                // or both.
                if (store != null) {
                    map.put("2001", store);
                }
                ArrayList<Cate> cates = (ArrayList<Cate>) json.get(REQUEST_CODE_6106, new TypeToken<ArrayList<Cate>>() {
                }.getType());
                if (cates != null) {
                    map.put(REQUEST_CODE_6106, cates);
                }
                return map;
            }
        });
    }

    //获取店铺经营类目
    public void loadCateInfo(User user, final ApiListener<ArrayList<Cate>> listener) {
        // Asks for the categories alone with the same 6106 parameters as cateServer, but by POST
        // to the member URL; the listener gets the list or null.
        ServerValue sv = cateServer(user);
        ApiRequest ar = newRequest(POST, getMemberUrl(), listener);
        ar.addParam("json", sv.getParamToString());
        ar.request(new ResponseParser<ArrayList<Cate>>() {
            @Override
            public ArrayList<Cate> parse(JsonElement response) {
                ParseJson json = new ParseJson(getContext(), response);
                return (ArrayList<Cate>) json.get(REQUEST_CODE_6106, new TypeToken<ArrayList<Cate>>() {
                }.getType());
            }
        });
    }

    /**
     * 搜索商品的请求参数
     */
    private ServerValue searchGoods(String storeId, String word, String sort,
                                    String order, int page, String show) {
        // Goods search parameters for code 1000: each filter is added only when non-empty, and the
        // sort argument is sent under the key "category".
        ServerValue sv = new ServerValue();
        sv.setCmd(REQUEST_CODE_1000);
        sv.addParam("store_id", storeId);

        if (!TextUtils.isEmpty(sort)) {
            sv.addParam("category", sort);
        }
        if (!TextUtils.isEmpty(word)) {
            sv.addParam("word", word);
        }

        if (!TextUtils.isEmpty(order)) {
            sv.addParam("orderby", order);
        }
        if (!TextUtils.isEmpty(show)) {
            sv.addParam("show", show);
        }
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            sv.addParam("user_id", user.getUserId());
            sv.addParam("token", user.getToken());
        }
        sv.addParam("page", page);
        return sv;
    }

    /**
     * Live search parameters for code 11511 with 20 items a page; type and page are always sent,
     * category and word only when non-empty.
     */
    private ServerValue searchLiveGoods(String word, String sort,int page,int type){
        ServerValue sv = new ServerValue();
        sv.setCmd(REQUEST_CODE_11511);
        if (!TextUtils.isEmpty(sort)) {
            sv.addParam("category", sort);
        }
        if (!TextUtils.isEmpty(word)) {
            sv.addParam("word", word);
        }
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            sv.addParam("user_id", user.getUserId());
            sv.addParam("token", user.getToken());
        }
        sv.addParam("type",type);
        sv.addParam("page", page);
        sv.addParam("pagesize", 20);
        return sv;
    }

    //获取商品列表
    public void getGoodsList(String storeId, String word, String sort,
                             String order, int page, String show, boolean islive,int type,
                             final ApiListener<ParseJson> listener) {
        // islive picks the 11511 live search, which ignores storeId, order and show; otherwise the
        // 1000 store search uses all filters and ignores type.
        ServerValue sv = islive ? searchLiveGoods(word, sort, page,type) : searchGoods(storeId, word,
                sort, order, page, show);
        ApiRequest ar = newRequest(GET, getGoodsUrl(), listener);
        ar.addParam("json", sv.getParamToString());
        ar.request(new ResponseParser<ParseJson>() {
            @Override
            public ParseJson parse(JsonElement response) {
                return new ParseJson(getContext(), response);
            }
        });
    }

    public void getGoodsList99992(User user,String word,String sort,String order, int page, String show, final ApiListener<ParseJson> listener){
        // Builds a 99992 request for the user's own goods and passes the user's id as storeId, so
        // the user must be non-null here.
        ServerValue sv = createRequest99992(user,show,page);
        getGoodsNewList(sv,user.getUserId(),word,sort,order,page,show,listener);
    }

    public void getGoodsList99994(User user,String sotreId, String word, String sort, ArrayList<String> cates, String order, int page, String show,String startTime,String endTime, final ApiListener<ParseJson> listener){
        // Builds a 99994 request with optional categories and an added-time range, then adds the
        // shared filters in getGoodsNewList.
        ServerValue sv = createRequest99994(user,show,page,cates,startTime,endTime);
        getGoodsNewList(sv,sotreId,word,sort,order,page,show,listener);
    }

    public void getGoodsNewList(ServerValue sv,String storeId, String word, String sort,
                                String order, int page, String show, final ApiListener<ParseJson> listener){
        // Adds the optional filters to a request built by one of the 9999x factories; null and
        // empty strings are skipped through TextUtils.isEmpty, and page is added again before the
        // POST.
        if (!TextUtils.isEmpty(order)) {
            sv.addParam("orderby", order);
        }
        if(!TextUtils.isEmpty(sort)){
            sv.addParam("category", sort);
        }
        if(!TextUtils.isEmpty(word)){
            sv.addParam("word",word);
        }

        if (!TextUtils.isEmpty(show)) {
            sv.addParam("show", show);
        }
        if(!TextUtils.isEmpty(storeId)){
            sv.addParam("store_id",storeId);
        }
        sv.addParam("page",page);
        ApiRequest request = newRequest(POST,getGoodsUrl(),listener);
        request.addParam("json",sv.getParamToString());
        request.request(new ResponseParser<ParseJson>() {
            @Override
            public ParseJson parse(JsonElement response) {
                return new ParseJson(getContext(),response);
            }
        });
    }

    /**
     * 达人全部商品
     * */
    public void  searchTalentGoodsList(User talent,String keyWord,String cate,int page,ApiListener<ParseJson> listener){
        // Searches a talent's goods through 11532 with keyWord and category, both optional.
        ServerValue sv = createParam11532(talent, page, keyWord, cate);
        ApiRequest ar = newRequest(GET, getGoodsUrl(), listener);
        ar.addParam("json", sv.getParamToString());
        ar.request(new ResponseParser<ParseJson>() {
            @Override
            public ParseJson parse(JsonElement response) {
                return new ParseJson(getContext(), response);
            }
        });
    }

    //获取商品列表
    public void getGoodsList(String storeId, String word, String sort,
                             String order, int page, String show,
                             final ApiListener<ParseJson> listener) {
        // Same request as the islive=false branch of the eight-argument overload, built by
        // searchGoods.
        ServerValue sv = searchGoods(storeId, word, sort, order, page, show);
        ApiRequest ar = newRequest(GET, getGoodsUrl(), listener);
        ar.addParam("json", sv.getParamToString());
        ar.request(new ResponseParser<ParseJson>() {
            @Override
            public ParseJson parse(JsonElement response) {
                return new ParseJson(getContext(), response);
            }
        });
    }

    /**
     * 超级搜索
     * */
    public void getGoodsList99993(String storeId,int page,String sort,String word,ApiListener<ParseJson> listener){
        // Super search with show "2" for one store; category and word are added only when
        // non-empty, and the request is a POST.
        ServerValue sv = createRequest99993("2",page);
        sv.addParam("store_id",storeId);
        if (!TextUtils.isEmpty(sort)) {
            sv.addParam("category", sort);
        }
        if (!TextUtils.isEmpty(word)) {
            sv.addParam("word", word);
        }
        ApiRequest ar = newRequest(POST,getGoodsUrl(),listener);
        ar.addParam("json", sv.getParamToString());
        ar.request(new ResponseParser<ParseJson>() {
            @Override
            public ParseJson parse(JsonElement response) {
                return new ParseJson(getContext(),response);
            }
        });
    }


    /**
     * 超级搜索
     * */
    public void getGoodsList99993(String storeId, String word, String sort,
                                  String order, int page, String show,
                                  final ApiListener<ParseJson> listener){
        // Same 99993 base as the overload above, but the remaining filters go through
        // getGoodsNewList, which also adds order and show.
        ServerValue sv = createRequest99993("2",page);
        sv.addParam("store_id",storeId);
        getGoodsNewList(sv,storeId,word,sort,order,page,show,listener);
    }

    /**
     * 获取新一代的列表
     * 商品管理页面使用
     */
    public void getGenerationGoodsList(String sub_id, String storeId, String storeValet, String word, String sort,
                                       String order, int page, final ApiListener<ParseJson> listener) {
        // Goods management list on code 1000; store_valet and sub_id are added only when given,
        // letting a valet or sub-account view another store's goods.
        ServerValue sv = new ServerValue();
        sv.setCmd(REQUEST_CODE_1000);
        sv.addParam("store_id", storeId);

        if (!TextUtils.isEmpty(sort)) {
            sv.addParam("category", sort);
        }
        if (!TextUtils.isEmpty(word)) {
            sv.addParam("word", word);
        }

        if (!TextUtils.isEmpty(order)) {
            sv.addParam("orderby", order);
        }
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            sv.addParam("user_id", user.getUserId());
            sv.addParam("token", user.getToken());
        }
        if (!StringUtil.isEmpty(storeValet)) {
            sv.addParam("store_valet", storeValet);
        }

        if (!TextUtils.isEmpty(sub_id)) {
            sv.addParam("sub_id", sub_id);
        }

        sv.addParam("page", page);
        ApiRequest ar = newRequest(GET, getGoodsUrl(), listener);
        ar.addParam("json", sv.getParamToString());
        ar.request(new ResponseParser<ParseJson>() {
            @Override
            public ParseJson parse(JsonElement response) {
                return new ParseJson(getContext(), response);
            }
        });
    }

    //获取橱窗位商品列表，extra 未使用
    public void getWindowGoodsList(String userId, String extra, String num,
                                   String sort, String order, int page,
                                   final ApiListener<ParseJson> listener) {
        // Window goods list on code 1000: num is sent under "word" and vip_grade is fixed to "0".
        ServerValue sv = new ServerValue();
        sv.setCmd(REQUEST_CODE_1000);
        sv.addParam("store_id", userId);

        if (!TextUtils.isEmpty(sort)) {
            sv.addParam("category", sort);
        }
        if (!TextUtils.isEmpty(num)) {
            sv.addParam("word", num);
        }

        if (!TextUtils.isEmpty(order)) {
            sv.addParam("orderby", order);
        }
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            sv.addParam("user_id", user.getUserId());
            sv.addParam("token", user.getToken());
        }
        sv.addParam("vip_grade", "0");

        sv.addParam("page", page);

        ApiRequest ar = newRequest(GET, getGoodsUrl(), listener);
        ar.addParam("json", sv.getParamToString());
        ar.request(new ResponseParser<ParseJson>() {
            @Override
            public ParseJson parse(JsonElement response) {
                return new ParseJson(getContext(), response);
            }
        });
    }

    /**
     * 获取主推
     */
    public void getGoodsList(String userId, String vip, int page,
                             final ApiListener<ParseJson> listener) {
        // Featured goods on code 1000, where vip goes out as the show filter.
        ServerValue sv = new ServerValue();
        sv.setCmd(REQUEST_CODE_1000);
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            sv.addParam("user_id", user.getUserId());
            sv.addParam("token", user.getToken());
        }
        sv.addParam("store_id", userId);
        sv.addParam("show", vip);
        sv.addParam("page", page);

        ApiRequest ar = newRequest(GET, getGoodsUrl(), listener);
        ar.addParam("json", sv.getParamToString());
        ar.request(new ResponseParser<ParseJson>() {
            @Override
            public ParseJson parse(JsonElement response) {
                return new ParseJson(getContext(), response);
            }
        });
    }

    /**
     * 获取闪购商品列表
     * */
    public void getGuangGoodsList(String userId,int page,final ApiListener<ParseJson> listener){
        // Without a logged-in user the method returns at once and the listener is never called.
        User user = AccountManager.getInstance().getUser();
        if(user == null){
            return;
        }
        ServerValue sv = createParam99991(user,userId,page);
        ApiRequest ar = newRequest(GET,getGoodsUrl(),listener);
        ar.addParam("json", sv.getParamToString());
        ar.request(new ResponseParser<ParseJson>() {
            @Override
            public ParseJson parse(JsonElement response) {
                return new ParseJson(getContext(),response);
            }
        });
    }

    /**
     * 获取直播商品列表
     * */
    public void getLiveGoodsList(String storeId,int type,int page,final ApiListener<ParseJson> listener){
        User user = AccountManager.getInstance().getUser();
        if(user == null){
            return;
        }
        // A talent account gets its own 11532 list with no keyword or category, and storeId and
        // type are ignored; any other account gets the 11511 live list for storeId.
        ServerValue sv = user.getType() == User.USER_TYPE_TALENT ? createParam11532(user,page,null,null) : createParam11511(user,storeId,type,page);
        ApiRequest ar = newRequest(GET,getGoodsUrl(),listener);
        ar.addParam("json", sv.getParamToString());
        ar.request(new ResponseParser<ParseJson>() {
            @Override
            public ParseJson parse(JsonElement response) {
                return new ParseJson(getContext(),response);
            }
        });
    }

    //直播剪辑搜索
    public static ServerValue createParam11511(User user,String storeId ,int type, int page) {
        // 11511 parameters with show fixed to "2" and GoodsModel as data class; the login fields
        // are optional.
        ServerValue sv = new ServerValue();
        sv.setCmd(REQUEST_CODE_11511);

        if (user != null) {
            sv.addParam("user_id", user.getUserId());
            sv.addParam("token", user.getToken());
        }
        sv.addParam("store_id", storeId);
        sv.addParam("show", "2");
        sv.addParam("type",type);
        sv.addParam("page", page);
        sv.setDataClass(GoodsModel.class);
        return sv;
    }



    //评论搜索
    public static ServerValue createParam11555(User user, String word, int page) {
        // 11555 parameters; the word argument is sent under the key store_id, with GoodsModel as
        // data class.
        ServerValue sv = new ServerValue();
        sv.setCmd(REQUEST_CODE_11555);
        if (user != null) {
            sv.addParam("user_id", user.getUserId());
            sv.addParam("token", user.getToken());
        }
        sv.addParam("store_id",word);
        sv.addParam("page", page);
        sv.setDataClass(GoodsModel.class);
        return sv;
    }
    //达人商品列表
    public static ServerValue createParam11532(User user,int page,String word,String category){
        // 11532 talent goods parameters, ten a page; the keyword goes under the camel-case key
        // keyWord and is skipped when empty.
        ServerValue sv = new ServerValue();
        sv.setCmd("11532");
        if (user != null) {
            sv.addParam("user_id", user.getUserId());
            sv.addParam("token", user.getToken());
        }
        sv.addParam("page", page);
        sv.addParam("pagesize",10);
        if (!TextUtils.isEmpty(category)) {
            sv.addParam("category", category);
        }
        if (!TextUtils.isEmpty(word)) {
            sv.addParam("keyWord", word);
        }
        return sv;
    }

    /**
     * 获取达人橱窗商品列表
     */
    public static ServerValue createParam53001(User user){
        // 53001 window request; the ids and token are added only when the user and its store id
        // are both non-null, otherwise just the code and the list-of-String result type go out.
        ServerValue sv = new ServerValue();
        sv.setCmd("53001");
        if (user != null && user.getStoreId() != null) {
            sv.addParam("storeId", user.getStoreId());
            sv.addParam("userId", user.getUserId());
            sv.addParam("token", user.getToken());
        }

        sv.setDataType(new TypeToken<ArrayList<String>>() {

        }.getType());
        return sv;
    }

    /**
     * 达人商品橱窗商品排序
     */
    public static ServerValue createParam53004(User user ,ArrayList<String> goodsIds){
        // 53004 sort request; the goodsIds list is sent whole under goods_ids_and_sorts, and
        // store_id comes from the user's store id rather than its user id.
        ServerValue sv = new ServerValue();
        sv.setCmd("53004");
        if (user != null) {
            sv.addParam("store_id", user.getStoreId());
            sv.addParam("userId", user.getUserId());
            sv.addParam("token", user.getToken());
        }
        sv.addParam("goods_ids_and_sorts", goodsIds);
        return sv;
    }

    /**
     * 获取闪购
     * */
    public static ServerValue createParam99991(User user,String storeId,int page){
        // 99991 flash sale request for storeId, read back as a list of Goods.
        ServerValue sv = new ServerValue();
        sv.setCmd("99991");
        if (user != null) {
            sv.addParam("user_id", user.getUserId());
            sv.addParam("token", user.getToken());
        }
        sv.addParam("store_id",storeId);
        sv.addParam("page", page);
        sv.setDataType(new TypeToken<ArrayList<Goods>>() {
        }.getType());
        return sv;
    }

    /**
     * 99997 request for the user's own store; the user is read without a null check, so it must be
     * non-null.
     */
    public static ServerValue createRequest99997(User user,String if_show,int page){
        ServerValue sv = new ServerValue();
        sv.setCmd("99997");
        sv.setDataType(new TypeToken<ArrayList<Goods>>() {
        }.getType());
        sv.addParam("store_id",user.getUserId());
        sv.addParam("if_show",if_show);
        sv.addParam("page",page);
        sv.addParam("user_id",user.getUserId());
        sv.addParam("token",user.getToken());
        return sv;
    }

    //获取我的商品页面
    public static ServerValue createRequest99992(User user,String show,int page){
        // 99992 request for the user's own goods; the login and store fields are skipped when user
        // is null, leaving only show and page.
        ServerValue sv = new ServerValue();
        sv.setCmd("99992");
        sv.setDataType(new TypeToken<ArrayList<Goods>>() {
        }.getType());
        sv.addParam("show",show);
        sv.addParam("page",page);
        if(user != null){
            sv.addParam("user_id",user.getUserId());
            sv.addParam("token",user.getToken());
            sv.addParam("store_id",user.getUserId());
        }
        return sv;
    }

    /**
     * 99993 request that reads the login from AccountManager rather than a parameter; show is
     * skipped when empty.
     */
    public static ServerValue createRequest99993(String show,int page){
        ServerValue sv = new ServerValue();
        sv.setCmd("99993");
        sv.setDataType(new TypeToken<ArrayList<Goods>>() {
        }.getType());
        if(!TextUtils.isEmpty(show)){
            sv.addParam("show",show);
        }
        sv.addParam("page",page);
        User user = AccountManager.getInstance().getUser();
        if(user != null){
            sv.addParam("user_id",user.getUserId());
            sv.addParam("token",user.getToken());
        }
        return sv;
    }


    /**
     * 99994 request with optional categoryList, addStartTime and addEndTime, each skipped when
     * empty.
     */
    public static ServerValue createRequest99994(User user,String show,int page,ArrayList<String> categoryList,String addStartTime,String addEndTime){
        ServerValue sv = new ServerValue();
        sv.setCmd("99994");
        sv.setDataType(new TypeToken<ArrayList<Goods>>() {
        }.getType());
        sv.addParam("show",show);
        sv.addParam("page",page);
        if(user != null){
            sv.addParam("user_id",user.getUserId());
            sv.addParam("token",user.getToken());
            sv.addParam("store_id",user.getUserId());
        }
        if(!ArrayUtil.isEmpty(categoryList)){
            sv.addParam("categoryList",categoryList);
        }
        if(!TextUtils.isEmpty(addStartTime)){
            sv.addParam("addStartTime",addStartTime);
        }

        if(!TextUtils.isEmpty(addEndTime)){
            sv.addParam("addEndTime",addEndTime);
        }
        return sv;
    }

    /**
     * 获取店铺分类集合
     */
    public void getStoreCategoryList(String sotreId, final ApiListener<ParseJson> listener) {
        // Delegates with show "2", the on-sale categories according to the type values documented
        // below.
        getStoreCategoryList(sotreId, "2", listener);
    }

    /**
     * 获取店铺分类集合
     *
     * @param type     2上架   1下架
     */
    public void getStoreCategoryList(String storeId, String type,
                                     final ApiListener<ParseJson> listener) {
        // Category list for a store with the given show filter; login fields are added only when a
        // user exists.
        User user = AccountManager.getInstance().getUser();
        ServerValue sv = new ServerValue();
        sv.setCmd(REQUEST_CODE_3000);
        sv.addParam("store_id", storeId);
        sv.addParam("show", type);
        if (user != null) {
            sv.addParam("user_id", user.getUserId());
            sv.addParam("token", user.getToken());
        }
        ApiRequest ar = newRequest(GET, getGoodsUrl(), listener);
        ar.addParam("json", sv.getParamToString());
        ar.request(new ResponseParser<ParseJson>() {
            @Override
            public ParseJson parse(JsonElement response) {
                return new ParseJson(getContext(), response);
            }
        });
    }
    /*
    * 获取店铺分类
    * @param storeId 店铺id
    */
    public static ServerValue createRequest3000(String storeId, String type) {
        // ServerValue form of the 3000 category request, with a list of Category as data type.
        User user = AccountManager.getInstance().getUser();
        ServerValue sv = new ServerValue();
        sv.setCmd(REQUEST_CODE_3000);
        sv.addParam("store_id", storeId);
        sv.addParam("show", type);
        sv.setDataType(new TypeToken<ArrayList<Category>>() {
        }.getType());
        if (user != null) {
            sv.addParam("user_id", user.getUserId());
            sv.addParam("token", user.getToken());
        }
        return sv;
    }

    /**
     * 获取达人分类集合
     */
    public void getTalentCategoryList(String talentId,
                                     final ApiListener<ParseJson> listener) {

        // Talent category list through code 3003, keyed by talent_id instead of store_id.
        User user = AccountManager.getInstance().getUser();
        ServerValue sv = new ServerValue();
        sv.setCmd("3003");
        sv.addParam("talent_id", talentId);
        if (user != null) {
            sv.addParam("user_id", user.getUserId());
            sv.addParam("token", user.getToken());
        }
        ApiRequest ar = newRequest(GET, getGoodsUrl(), listener);
        ar.addParam("json", sv.getParamToString());
        ar.request(new ResponseParser<ParseJson>() {
            @Override
            public ParseJson parse(JsonElement response) {
                return new ParseJson(getContext(), response);
            }
        });
    }

    /*
       * 获取达人分类
    */
    public static ServerValue createRequest3003(String talentId) {
        // ServerValue form of the 3003 talent category request, read as a list of Category.
        User user = AccountManager.getInstance().getUser();
        ServerValue sv = new ServerValue();
        sv.setCmd("3003");
        sv.addParam("talent_id", talentId);
        sv.setDataType(new TypeToken<ArrayList<Category>>() {
        }.getType());
        if (user != null) {
            sv.addParam("user_id", user.getUserId());
            sv.addParam("token", user.getToken());
        }
        return sv;
    }


    /**
     * 获取oss信息
     *
     * @param filePaths 文件路径集合
     */
    public void getOssInfo(ArrayList<String> filePaths, User user,
                           String folder, String method, ApiListener<OssInfo> listener) {
        // Unlike the json-based requests, the OSS endpoint gets plain parameters, and the file
        // paths travel as a JSON array built by mGson.
        ApiRequest ar = newRequest(GET, getOssUrl(), listener);
        ar.addParam("user_id", user.getUserId());
        ar.addParam("method", method);
        ar.addParam("folder", folder);
        ar.addParam("token", user.getToken());

        ar.addParam("filedata", mGson.toJson(filePaths));

        ar.request(new ResponseParser<OssInfo>() {
            @Override
            public OssInfo parse(JsonElement response) {
                JSONObject jsonObject = null;
                try {
                    // Only the top-level "data" object is turned into OssInfo; a response without
                    // it makes the parser return null.
                    jsonObject = new JSONObject(response.toString())
                            .getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
                OssInfo ossInfo = mGson.fromJson(jsonObject.toString(),
                        OssInfo.class);
                return ossInfo;
            }
        });
    }

    public void getStsInfo(final User user, final String folder, ApiListener<StsInfo> lis) {
        // A null user returns without sending, so the listener is never called.
        if(user == null){
            return;
        }
        ApiRequest ar = newRequest(GET, getOssUrl(), lis);
        // m=sts selects the STS credential call on the OSS URL.
        ar.addParam("m", "sts");
        ar.addParam("user_id", user.getUserId());
        ar.addParam("folder", folder);
        ar.addParam("token", user.getToken());

        ar.request(new ResponseParser<StsInfo>() {
            @Override
            public StsInfo parse(JsonElement response) {
                PPLog.d("data", "stsInfo loaded");
                // The folder and user id are copied onto the parsed result so a later upload can
                // see which folder and user the credentials belong to.
                StsInfo stsInfo = StsInfo.parse(response.toString());
                if (stsInfo != null) {
                    stsInfo.folder = folder;
                    stsInfo.userId = user.getUserId();
                }
                return stsInfo;
            }
        });
    }

    /**
     * 获取oss信息
     *
     * @param file 文件
     * @param user
     * @param folder    上传到哪个存储桶
     * @param method    上传方式
     * @param listener
     */
    public void getOssInfo(File file, User user, String folder,
                           String method, ApiListener<OssInfo> listener) {
        // Wraps the single file's absolute path in a one-element list and uses the list overload.
        ArrayList<String> urls = new ArrayList<String>();
        urls.add(file.getAbsolutePath());
        getOssInfo(urls, user, folder, method, listener);
    }

    /**
     * 同步调用获取oss信息
     */
    public OssInfo getOssInfoSync(String filePath, User user, String folder, String method) {
        // A null or empty path returns null before any network work.
        if (filePath == null || filePath.length() == 0) {
            return null;
        }

        ArrayList<String> list = new ArrayList<>();
        list.add(filePath);
        RequestFuture<String> fu = RequestFuture.newFuture();

        // The request object is created without a listener; the URL is built by concatenating each
        // parameter onto getOssUrl() as an "&key=value" pair.
        ApiRequest apiRequest = newRequest(GET, getOssUrl(), null);
        String base = getOssUrl();
        String filedata = "&filedata=" + mGson.toJson(list);
        String folderType = "&folder=" + folder;
        String methodType = "&method=" + method;
        String userId = "&user_id=" + user.getUserId();
        String token = "&token=" + user.getToken();
        String url = base + filedata + folderType + methodType + userId + token;
        // The RequestFuture acts as both success and error listener, so either outcome completes
        // it.
        apiRequest.request(GET, url, fu, fu);
        OssInfo ossInfo = null;
        try {
            // fu.get() blocks the calling thread until the request finishes; interruption or an
            // execution error returns null.
            String object = fu.get();
            try {
                JSONObject objects = new JSONObject(object);
                int statusCode = objects.getInt("statusCode");
                // statusCode 0 is the only case that produces an OssInfo, parsed from the "data"
                // object.
                if (statusCode == 0) {
                    JSONObject dataJsonObject;
                    dataJsonObject = objects.getJSONObject("data");
                    ossInfo = mGson.fromJson(dataJsonObject.toString(), OssInfo.class);
                    return ossInfo;
                }
                // Status 400, any other status and a JSON error all end in null for the caller.
                if (statusCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                    //默认不处理这种情况，把空交给上层处理
                    return null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Copies only the id and token of the model User into an account User; a null user stays null.
     */
    public StsInfo getOssStsInfoSync(com.galvito.pilaipiwang.model.user.User user, String folder) {
        User accountUser = null;
        if (user != null) {
            accountUser = new User();
            accountUser.setUserId(user.getUserId());
            accountUser.setToken(user.getToken());
        }
        return getOssStsInfoSync(accountUser, folder);
    }

    public StsInfo getOssStsInfoSync(User user, String folder) {
        // A cached StsInfo from StsInfo.getStsCache is returned without any request; only on a
        // cache miss is the user read, so the user must be non-null then.
        StsInfo cacheInfo = StsInfo.getStsCache(getContext());
        if(cacheInfo == null){
            StringBuilder sb = new StringBuilder();
            sb.append(getOssUrl());
            String m = "&m=sts";
            sb.append(m);

            String userId = "&user_id="+user.getUserId();
            sb.append(userId);
            String token = "&token="+user.getToken();
            sb.append(token);
            String folderStr = "&folder="+folder;
            sb.append(folderStr);
            PPLog.d("upload","url:"+getOssUrl());

            ApiResponse result = new ApiResponse();
            try {
                // OkGo's execute runs the GET on the calling thread, so this method blocks and
                // should run off the UI thread.
                okhttp3.Response response = OkGo.<String>get(sb.toString()).tag(this).execute();

                // A successful response is parsed and tagged with the user id and folder; a failed
                // one is closed and null is returned.
                if(response.isSuccessful()){
                    String data = response.body().string();
                    result.setJson(data);
                    StsInfo info = StsInfo.parse(data);
                    if(info != null){
                        info.userId = user.getUserId();
                        info.folder = folder;
                    }
                    result.setData(info);
                    return info;
                }else{
                    response.close();
                    result.setError(true);
                }

            } catch (IOException e) {
                e.printStackTrace();
                result.setError(true);
                result.setErrorMsg("请求超时");
                result.setException(e);
                e.printStackTrace();
            }
            return null;
        }

        return cacheInfo;
    }

    /**
     * synchronized lets concurrent callers share one cached value and one fetch. Example: a value
     * loaded 31.5 seconds ago gives 31 > 30 and is refetched, while one 30.9 seconds old gives 30
     * and is reused.
     */
    public synchronized StsInfo getCOSInfoSync(User user, String folder) {
        if(mStsInfo != null){
            long interval = System.currentTimeMillis() - mLoadStsInfoTime;
            if(interval / 1000 > REQUEST_SIGN_INFO_TIME){
                mStsInfo = null;
            }else{
                return mStsInfo;
            }
        }
        if(mStsInfo == null){
            // Each fetch posts a fresh random UUID as "r" and the current seconds since the epoch,
            // cast to int, as "t".
            String requestToken = UUID.randomUUID().toString();
            int timeStamp = (int)(new Date().getTime() / 1000);
            StringBuilder sb = new StringBuilder();
            sb.append(getCOSUrl());
            String m = "&m=sts";
            sb.append(m);
            String folderStr = "&folder="+folder;
            sb.append(folderStr);
            String many = "&many=1";
            sb.append(many);
            // Without a user, user_id and token are left out and the request is still sent.
            if(user != null){
                String userId = String.format("&user_id=%s",user.getUserId());
                sb.append(userId);
                String token = String.format("&token=%s",user.getToken());
                sb.append(token);
            }
            PPLog.d("upload",  "StsInfo request url:" + getCOSUrl());
            try {
                HttpParams httpParams = new HttpParams();
                httpParams.put("r",requestToken);
                httpParams.put("t",timeStamp);
                okhttp3.Response response = OkGo.<String>post(sb.toString()).params(httpParams).tag(this).execute();
                if(response.isSuccessful()){
                    String data = response.body().string();
                    PPLog.d("upload","content length:"+data.length());
                    if(!TextUtils.isEmpty(data)){
                       JSONObject json = new JSONObject(data);
                       // The raw response is saved through StsInfo.saveStsInfo before the
                       // imgServer check, so it is stored even when no StsInfo is returned.
                       StsInfo.saveStsInfo(getContext(),data);
                       int imageServer = json.getInt("imgServer");
                        // Only imgServer 2 fills mStsInfo, from the "credentials" string, and
                        // starts the 30-second window; any other value returns null and the next
                        // call fetches again.
                        if(imageServer == 2){
                            String credentials = json.getString("credentials");
                            Gson gson = new Gson();
                            mStsInfo = gson.fromJson(credentials,StsInfo.class);
                            mStsInfo.setImgServer(imageServer);
                            mLoadStsInfoTime = System.currentTimeMillis();
                            return mStsInfo;
                        }
                    }
                } else {
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Any HTTP failure, IOException or JSONException returns null and leaves mStsInfo
            // null.
            return null;
        }
        return null;
    }

    public StsInfo getOssStsInfoSync(User user,String folder,com.galvito.pilaipiwang.net.okhttp.ApiListener listener){
        // Same cache-then-GET path as getOssStsInfoSync(User, String), returning the cached
        // StsInfo when one exists.
        StsInfo cacheInfo = StsInfo.getStsCache(getContext());
        if(cacheInfo == null){
            StringBuilder sb = new StringBuilder();
            sb.append(getOssUrl());
            String m = "&m=sts";
            sb.append(m);

            String userId = "&user_id="+user.getUserId();
            sb.append(userId);
            String token = "&token="+user.getToken();
            sb.append(token);
            String folderStr = "&folder="+folder;
            sb.append(folderStr);
            PPLog.d("upload","url:"+getOssUrl());

            try {
                // Blocks the calling thread; a failed response is closed and null is returned, and
                // an IOException also gives null.
                okhttp3.Response response = OkGo.<String>get(sb.toString()).tag(this).execute();
                if(response.isSuccessful()){
                    String data = response.body().string();
                    StsInfo info = StsInfo.parse(data);
                    if(info != null){
                        info.userId = user.getUserId();
                        info.folder = folder;
                    }
                    return info;
                }
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        return cacheInfo;
    }

    /**
     * 获取店铺统计
     */
    public void getDataStatistics(User user,
                                  final ApiListener<ParseJson> list) {
        // Its one caller (DataStatisticsActivity) reads the "6300" block from the ParseJson.
        ServerValue sv = new ServerValue();
        // The store is the logged-in seller, sent as store_id together with the token and no
        // user_id.
        sv.setCmd(REQUEST_CODE_6300);
        sv.addParam("store_id", user.getUserId());
        sv.addParam("token", user.getToken());

        ApiRequest ar = newRequest(GET, getStoreUrl(), list);
        ar.addParam("json", sv.getParamToString());

        ar.request(new ResponseParser<ParseJson>() {

            @Override
            public ParseJson parse(JsonElement response) {
                return new ParseJson(getContext(), response);
            }
        });
    }

    /**
     * 店铺统计信息
     */
    public static ServerValue createServerValue6301(User user) {
        // Sends the seller's id as store_id with the token; the user must be non-null.
        ServerValue sv = new ServerValue();
        sv.setCmd(REQUEST_CODE_6301);
        sv.setDataClass(DataStatistics.class);
        sv.addParam("store_id", user.getUserId());
        sv.addParam("token", user.getToken());
        return sv;
    }

    //商家统计---店铺排名
    public static ServerValue createServerValue6306(User user) {
        // Ranking request read as a list of StoreRankingBean; the user must be non-null.
        ServerValue sv = new ServerValue();
        sv.setCmd("6306");
        sv.setDataType(new TypeToken<ArrayList<StoreRankingBean>>() {
        }.getType());
        sv.addParam("store_id", user.getUserId());
        sv.addParam("token", user.getToken());
        return sv;
    }


    /**
     * 获取收藏的店铺
     */
    public void getStoreCollectList(User user, int page, String moduleSource, final ApiListener<ArrayList<CollectShop>> listener) {
        // An empty moduleSource uses code 5200; a non-empty one switches to 21039 and is also sent
        // as "sort".
        ServerValue sv = new ServerValue();
        if (TextUtils.isEmpty(moduleSource)) {
            sv.setCmd(REQUEST_CODE_5200);
        } else {
            sv.setCmd("21039");
        }
        sv.addParam("user_id", user.getUserId());
        sv.addParam("token", user.getToken());
        if (!(TextUtils.isEmpty(moduleSource))) {
            sv.addParam("sort", moduleSource);
        }
        sv.addParam("page", page);
        sv.addParam("pagesize", 10);
        ApiRequest ar = newRequest(POST, getMemberUrl(), listener);
        ar.addParam("json", sv.getParamToString());
        ar.request(new ResponseParser<ArrayList<CollectShop>>() {

            @Override
            public ArrayList<CollectShop> parse(JsonElement response) {
                // The block is looked up by sv.getCmd(), so the parser reads whichever of the two
                // codes was chosen above.
                JSONObject jsonObject = new ParseJson(getContext(), response).getJSONObject(sv.getCmd());
                try {
                    String data = jsonObject.getString("data");
                    // A null, empty or literal "null" data string yields a null list rather than
                    // an error.
                    if (data == null || data.equals("null") || TextUtils.isEmpty(data)) {
                        return null;
                    }
                    JSONObject data2 = new JSONObject(data);
                    // The store list is nested as a JSON string under "storeList" inside data and
                    // is parsed by mGson into CollectShop items.
                    String last = data2.getString("storeList");
                    ArrayList<CollectShop> list = mGson.fromJson(last,
                            new TypeToken<ArrayList<CollectShop>>() {
                            }.getType());
                    return list;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });

    }

    //收藏--store
    public static ServerValue createParam5201(User user, String storeId, String moduleSource) {
        // 5201 add-favourite parameters with a Boolean result; module_source is added only when
        // non-empty.
        ServerValue sv = new ServerValue();
        sv.setCmd(REQUEST_CODE_5201);
        sv.setDataClass(Boolean.class);

        if (!TextUtils.isEmpty(moduleSource)) {
            sv.addParam("module_source", moduleSource);
        }

        // store_id is added only together with the login fields, so a null user gives a request
        // without any store.
        if (user != null) {
            sv.addParam("user_id", user.getUserId());
            sv.addParam("token", user.getToken());
            sv.addParam("store_id", storeId);
        }

        //广告收藏相关
        AdAnalyze ad = BrandADGather.getInstance().getAdAnalyzeByStoreId(storeId);
        if (ad != null) {
            if (ad.planId != null) {
                sv.addParam("planId", ad.planId);
            }
            if (ad.unitId != null) {
                sv.addParam("unitId", ad.unitId);
            }
            if (ad.materialId != null) {
                sv.addParam("materialId", ad.materialId);
            }
            if (ad.typeOfAd != null) {
                sv.addParam("typeOfAd", ad.typeOfAd);
            }
        }
        return sv;
    }

    /** collect without module source or room id. */
    public void collect(User user, String id, final String fav, final ApiListener<Integer> listener) {
        // Same as the full overload with no module source and no room id.
        collect(user, id, fav, null, null, listener);
    }

    /**
     * 收藏or取消收藏店铺
     * <p>
     * fav为1时取消收藏，否则为收藏
     */
    public void collect(User user, String id, final String fav, String moduleSource, String roomId,
                        final ApiListener<Integer> listener) {
        ServerValue sv = new ServerValue();
        // fav must be non-null; "1" removes the favourite with 5202, and any other value adds it
        // with 5201 plus optional module, room and ad fields.
        if (fav.equals("1")) {
            sv.setCmd(REQUEST_CODE_5202);
        } else {
            sv.setCmd(REQUEST_CODE_5201);
            if (!TextUtils.isEmpty(moduleSource)) {
                sv.addParam("module_source", moduleSource);
            }
            if (!TextUtils.isEmpty(roomId)) {
                sv.addParam("room_id", roomId);
            }
            //广告收藏相关
            AdAnalyze ad = BrandADGather.getInstance().getAdAnalyzeByStoreId(id);
            if (ad != null) {
                if (ad.planId != null) {
                    sv.addParam("planId", ad.planId);
                }
                if (ad.unitId != null) {
                    sv.addParam("unitId", ad.unitId);
                }
                if (ad.materialId != null) {
                    sv.addParam("materialId", ad.materialId);
                }
                if (ad.typeOfAd != null) {
                    sv.addParam("typeOfAd", ad.typeOfAd);
                }
            }
        }

        if (user != null) {
            sv.addParam("user_id", user.getUserId());
            sv.addParam("token", user.getToken());
        }

        sv.addParam("store_id", id);
        ApiRequest ar = newRequest(POST, getMemberUrl(), listener);
        ar.addParam("json", sv.getParamToString());
        ar.request(new ResponseParser<Integer>() {

            @Override
            public Integer parse(JsonElement response) {
                // The listener gets 0 when adding succeeded, 1 when adding failed, 2 when removing
                // succeeded and 3 when removing failed.
                if (fav.equals("1")) {
                    return check(REQUEST_CODE_5202, response) ? 2 : 3;
                }
                return check(REQUEST_CODE_5201, response) ? 0 : 1;
            }
        });
    }


    /**
     * 店铺印象概述 (2003 with store_id, as getGoodImpressionList sends it); isCache as in
     * GoodsServerApi.getGoodsList(value, isCache, listener).
     */
    public void getStoreImpression(String storeId, boolean isCache, final ApiListener<StoreImpressionModel> listener) {
        ServerValue sv = new ServerValue();
        sv.setCmd(REQUEST_CODE_2003);
        sv.addParam("store_id", storeId);
        ApiRequest ar = newRequest(POST, getGoodsUrl(), listener);
        ar.addParam("json", sv.getParamToString());
        // The cache flag is set before request so the choice applies to this call.
        ar.setCache(isCache);
        ar.request(new ResponseParser<StoreImpressionModel>() {
            @Override
            public StoreImpressionModel parse(JsonElement response) {
                return new ParseJson(getContext(), response).get(REQUEST_CODE_2003, StoreImpressionModel.class);
            }
        });
    }

    //批量收藏库
    public PPParamSet.Param batchCollect(User user, List<String> list, final String fav, String moduleSource) {
        // fav "1" picks batch removal 5206, anything else batch adding 5205; the keys here are
        // camel case, and the list is put whole under storeIds.
        PPParamSet.PhpParam param = null;
        String cmd = "";
        if (fav.equals("1")) {
            cmd = REQUEST_CODE_5206;
        } else {
            cmd = REQUEST_CODE_5205;
        }
        param = new PPParamSet.PhpParam(cmd, Boolean.class);
        if (user != null) {
            param.put("userId", user.getUserId());
            param.put("token", user.getToken());
        }
        param.put("storeIds", list);
        param.put("moduleSource", moduleSource);
        return param;
    }

    //点赞闲逛
    public static ServerValue createParam21068(User user, String strollId) {
        // Like request for a stroll entry, Boolean result; the user must be non-null.
        ServerValue sv = new ServerValue();
        sv.setCmd("21068");
        sv.setDataClass(Boolean.class);
        sv.addParam("user_id", user.getUserId());
        sv.addParam("token", user.getToken());
        sv.addParam("stroll_id", strollId);
        return sv;
    }


    //取消点赞
    public static ServerValue createParam21069(User user, String strollId) {
        // Unlike request with the same parameters as 21068, differing only in the code.
        ServerValue sv = new ServerValue();
        sv.setCmd("21069");
        sv.setDataClass(Boolean.class);
        sv.addParam("user_id", user.getUserId());
        sv.addParam("token", user.getToken());
        sv.addParam("stroll_id", strollId);
        return sv;
    }

    /**
     * 同步加载
     */
    public void load(ServerValueImpl sv, ApiListener<ParseJson> list) {
        // Sends an already built ServerValueImpl to the goods URL through the inherited
        // jointRequest.
        jointRequest(getGoodsUrl(), sv, list);
    }

    //评论印象概述
    public void getGoodImpressionList(final String storeId, String type, String page,
                                      final ApiListener<HashMap<String, Object>> listener) {

        // Batches the 2004 review page, ten a page limited by oneYearOn 1, with the 2003 overview
        // for the same store; the map holds only the blocks that parsed.
        ServerValue sv = new ServerValue();
        sv.setCmd(REQUEST_CODE_2004);
        sv.addParam("store_id", storeId);
        sv.addParam("status", type);
        sv.addParam("page", page);
        sv.addParam("pagesize", 10);

        sv.addParam("oneYearOn", 1);

        sv.setCmd(REQUEST_CODE_2003);
        sv.addParam("store_id", storeId);

        ApiRequest request = newRequest(POST, getGoodsUrl(), listener);
        request.addParam("json", sv.getParamToString());

        request.request(new ResponseParser<HashMap<String, Object>>() {

            @Override
            public HashMap<String, Object> parse(JsonElement response) {
                HashMap<String, Object> map = new HashMap<String, Object>();

                ParseJson json = new ParseJson(getContext(), response);

                ArrayList<GoodComment> goodCommentDatas = (ArrayList<GoodComment>) json.get(REQUEST_CODE_2004, new TypeToken<ArrayList<GoodComment>>() {
                }.getType());
                if (goodCommentDatas != null) {
                    map.put(REQUEST_CODE_2004, goodCommentDatas);
                }

                StoreImpressionModel impressionData = json.get(REQUEST_CODE_2003, StoreImpressionModel.class);
                if (impressionData != null) {
                    map.put(REQUEST_CODE_2003, impressionData);
                }

                return map;
            }

        });
    }

    /**
     * 获取统计详情
     */
    public void loadStatisticsDetail(User user, String field, String day, String sTime, String eTime,
                                     final ApiListener<DataStatisticsDetail> list) {
        // Sends the seller's statistics field with either a preset day count or a custom range.
        ServerValue sv = new ServerValue();
        sv.setCmd(REQUEST_CODE_6302);
        sv.addParam("store_id", user.getUserId());
        sv.addParam("token", user.getToken());
        sv.addParam("field", field);

        // A non-empty day other than "0" sends only "day"; example: "7" sends day=7, while "0" or
        // empty sends s_time, e_time and defined "true".
        if (!TextUtils.isEmpty(day) && !"0".equals(day)) {
            sv.addParam("day", day);
        } else {
            sv.addParam("s_time", sTime);
            sv.addParam("e_time", eTime);
            sv.addParam("defined", "true");
        }

        ApiRequest ar = newRequest(GET, getStoreUrl(), list);
        ar.addParam("json", sv.getParamToString());

        ar.request(new ResponseParser<DataStatisticsDetail>() {
            @Override
            public DataStatisticsDetail parse(JsonElement response) {
                return new ParseJson(getContext(), response).get(REQUEST_CODE_6302, DataStatisticsDetail.class);
            }
        });
    }

    /**
     * 加载订单评论
     */
    public void loadOrderReview(User user, String orderId, final ApiListener<HashMap<String, Object>> list) {
        // Batches 5413 for the order, 5416 with the login only and 10 with index "5" in one POST
        // to the member URL.
        ServerValue sv = new ServerValue();
        sv.setCmd(REQUEST_CODE_5413);
        sv.addParam("user_id", user.getUserId());
        sv.addParam("token", user.getToken());
        sv.addParam("order_id", orderId);

        sv.setCmd(REQUEST_CODE_5416);
        sv.addParam("user_id", user.getUserId());
        sv.addParam("token", user.getToken());

        sv.setCmd(REQUEST_CODE_10);
        sv.addParam("index", "5");

        ApiRequest request = newRequest(POST, getMemberUrl(), list);
        request.addParam("json", sv.getParamToString());

        request.request(new ResponseParser<HashMap<String, Object>>() {

            @Override
            public HashMap<String, Object> parse(JsonElement response) {
                ParseJson json = new ParseJson(getContext(), response);

                HashMap<String, Object> map = new HashMap<String, Object>();

                GoodComment goodReview = json.get(REQUEST_CODE_5413, GoodComment.class);
                if (goodReview != null) {
                    map.put(REQUEST_CODE_5413, goodReview);
                }

                // label and phone start empty, so a failed block leaves the defaults in place.
                String label = "";
                String phone = "";
                try {
                    JSONObject obj5416 = json.getJSONObject("5416");
                    label = obj5416.getString("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The label is stored only when non-empty.
                if (!StringUtil.isEmpty(label)) {
                    map.put(REQUEST_CODE_5416, label);
                }

                try {
                    JSONObject obj10 = json.getJSONObject("10");
                    JSONObject data = obj10.getJSONObject("data");
                    phone = data.getString("tips");
                } catch (Exception e) {
                }
                // The "10" key is always present, holding the tips text or an empty string when
                // that block failed.
                map.put(REQUEST_CODE_10, phone);

                return map;
            }

        });

    }


    /**
     * 获取所有评论
     */
    public void getStoreImpressionList(User user, String stats, String page, final ApiListener<HashMap<String, Object>> listener) {
        // Batches the 6508 comment page for the seller's own store, filtered by status, with the
        // 2003 overview that sends reply_status "1".
        ServerValue sv = new ServerValue();
        sv.setCmd(REQUEST_CODE_6508);
        sv.addParam("store_id", user.getUserId());
        sv.addParam("token", user.getToken());
        sv.addParam("status", stats);
        sv.addParam("page", page);

        sv.setCmd(REQUEST_CODE_2003);
        sv.addParam("store_id", user.getUserId());

        sv.addParam("reply_status", "1");

        ApiRequest ar = newRequest(POST, getGoodsUrl(), listener);
        ar.addParam("json", sv.getParamToString());

        ar.request(new ResponseParser<HashMap<String, Object>>() {

            @Override
            public HashMap<String, Object> parse(JsonElement response) {
                HashMap<String, Object> map = new HashMap<String, Object>();

                ParseJson json = new ParseJson(getContext(), response);

                ArrayList<GoodComment> goodCommentDatas = (ArrayList<GoodComment>) json.get(REQUEST_CODE_6508, new TypeToken<ArrayList<GoodComment>>() {
                }.getType());
                if (goodCommentDatas != null) {
                    map.put(REQUEST_CODE_6508, goodCommentDatas);
                }

                StoreImpressionModel impressionData = json.get(REQUEST_CODE_2003, StoreImpressionModel.class);
                if (impressionData != null) {
                    map.put(REQUEST_CODE_2003, impressionData);
                }

                return map;
            }

        });

    }

    /**
     * 回复评论
     */
    @Deprecated
    public void replyReview(User user, String id, String data, final ApiListener<Boolean> listener) {
        // Older reply request with only order_id and the reply text under code 6507.
        ServerValue sv = new ServerValue();
        sv.setCmd(REQUEST_CODE_6507);
        sv.addParam("store_id", user.getUserId());
        sv.addParam("token", user.getToken());
        sv.addParam("order_id", id);
        sv.addParam("reply", data);

        ApiRequest ar = newRequest(POST, getStoreUrl(), listener);
        ar.addParam("json", sv.getParamToString());

        ar.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement response) {
                return check(REQUEST_CODE_6507, response);
            }
        });
    }

    /**
     * 商家回复评论
     */
    public void sellerReplyReview(User user, String orderId, String goodId, String data, String buyerScore, final ApiListener<Boolean> listener) {
        // Posts the reply with order_id, goods_id and buyer_score under code 6507; the listener
        // gets the check result for that code.
        ServerValue sv = new ServerValue();
        sv.setCmd(REQUEST_CODE_6507);
        sv.addParam("store_id", user.getUserId());
        sv.addParam("token", user.getToken());
        sv.addParam("order_id", orderId);
        sv.addParam("goods_id", goodId);
        sv.addParam("buyer_score", buyerScore);
        sv.addParam("reply", data);

        ApiRequest ar = newRequest(POST, getStoreUrl(), listener);
        ar.addParam("json", sv.getParamToString());

        ar.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement response) {
                return check(REQUEST_CODE_6507, response);
            }
        });
    }


    /**
     * 获取流量数据
     */
    public void getSourceData(User user, int day, final ApiListener<ArrayList<SourceItem>> listener) {
        // store_id and token are sent only when the user exists; day is an integer range.
        ServerValue sv = new ServerValue();
        sv.setCmd(REQUEST_CODE_6303);
        if (user != null) {
            sv.addParam("store_id", user.getUserId());
            sv.addParam("token", user.getToken());
        }
        sv.addParam("day", day);
        ApiRequest ar = newRequest(POST, getStoreUrl(), listener);
        ar.addParam("json", sv.getParamToString());
        ar.request(new ResponseParser<ArrayList<SourceItem>>() {
            @Override
            public ArrayList<SourceItem> parse(JsonElement response) {
                return (ArrayList<SourceItem>) new ParseJson(getContext(), response).get(REQUEST_CODE_6303,
                        new TypeToken<ArrayList<SourceItem>>() {
                        }.getType());
            }
        });
    }

    //提交线下交易
    public void commitOfflineCertificate(User user, String orderId, String image, final ApiListener<Boolean> listener) {
        // A sub-account also sends its own id as sub_id; the image argument is sent as given.
        ServerValue sv = new ServerValue();
        sv.setCmd(REQUEST_CODE_11415);
        sv.addParam("store_id", user.getUserId());
        sv.addParam("token", user.getToken());
        sv.addParam("order_id",orderId);
        sv.addParam("image", image);
        if(user.isSubAccount()) {
            sv.addParam("sub_id", user.getUserId());
        }
        ApiRequest request = newRequest(POST, getStoreUrl(), listener);
        request.addParam("json", sv.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement response) {
                return check(REQUEST_CODE_11415, response);
            }
        });

    }

    /**
     * 获取店铺详情
     */
    public void getCreateNetStoreInfo(User user, final ApiListener<NetStore> listener) {
        // Reads the seller's 6104 store details as a NetStore by POST to the member URL.
        ServerValue sv = new ServerValue();
        sv.setCmd(REQUEST_CODE_6104);
        sv.addParam("store_id", user.getUserId());
        sv.addParam("token", user.getToken());
        ApiRequest ar = newRequest(POST, getMemberUrl(), listener);
        ar.addParam("json", sv.getParamToString());
        ar.request(new ResponseParser<NetStore>() {
            @Override
            public NetStore parse(JsonElement response) {
                ParseJson json = new ParseJson(getContext(), response);
                return json.get(REQUEST_CODE_6104, NetStore.class);
            }
        });
    }

    //店铺开店引导
    public void getCreateStorePager(User user, final ApiListener<Integer> listener) {
        ServerValue sv = new ServerValue();
        sv.setCmd(REQUEST_CODE_6013);
        sv.addParam("store_id", user.getUserId());
        sv.addParam("token", user.getToken());
        ApiRequest ar = newRequest(GET, getStoreUrl(), listener);
        ar.addParam("json", sv.getParamToString());
        ar.request(new ResponseParser<Integer>() {
            @Override
            public Integer parse(JsonElement response) {
                // The type defaults to 0, which is also what the listener gets when the data is
                // empty or any read fails.
                Integer type = 0;
                ParseJson json = new ParseJson(getContext(), response);
                try {
                    if (StringUtil.isEmpty(json.getData(REQUEST_CODE_6013))) {
                        return type;
                    }
                    JSONObject obj = json.getJSONObject(REQUEST_CODE_6013);
                    JSONObject data = obj.getJSONObject("data");
                    type = data.getInt("type");
                } catch (Exception e) {
                }

                return type;
            }
        });
    }


    //领取优惠券
    public static ServerValue createServerValue21051(User user, ArrayList<String> couponIds) {
        // Joins the coupon ids with commas and drops the trailing one; example: ["a","b"] gives
        // "a,b", and an empty list gives "". The list and user must be non-null.
        ServerValue sv = new ServerValue();
        sv.setCmd("21051");
        sv.setDataClass(Boolean.class);
        sv.addParam("user_id", user.getUserId());
        sv.addParam("token", user.getToken());

        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < couponIds.size(); i++) {
            buffer.append(couponIds.get(i));
            buffer.append(",");
        }
        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        sv.addParam("coupon_ids", buffer.toString());

        return sv;
    }

    //获取分类店铺列表
    public static ServerValue createParam26001(String cateId, int page) {
        // Shops for a category, ten a page; the category id is sent under the key user_id and only
        // when non-empty, and debug builds add debug_tag 1.
        ServerValue sv = new ServerValue();
        sv.setCmd("26001");
        sv.setDataType(new TypeToken<ArrayList<GoodShop>>() {
        }.getType());
        if (!TextUtils.isEmpty(cateId)) {
            sv.addParam("user_id", cateId);
        }
        sv.addParam("pagesise", 10);
        sv.addParam("page", page);
        if (PPBuildConfig.isDebug()) {
            sv.addParam("debug_tag", 1);
        }
        return sv;
    }

    //获取分类店铺列表  马甲
    public static ServerValue createParam26004() {
        // Banner info request with no parameters, read as GoodShopBannerInfo.
        ServerValue sv = new ServerValue();
        sv.setCmd("26004");
        sv.setDataClass(GoodShopBannerInfo.class);
        return sv;
    }

    //首页底部馆推
    public static ServerValue createParam1985(User user) {
        // Home bottom banners with sort 1; the login fields are optional.
        ServerValue sv = new ServerValue();
        sv.setCmd("1985");
        sv.setDataType(new TypeToken<ArrayList<Banner>>() {
        }.getType());
        sv.addParam("sort", 1);
        if (user != null) {
            sv.addParam("token", user.getToken());
            sv.addParam("user_id", user.getUserId());
        }
        return sv;
    }

    //查询优惠券
    public static ServerValue createServer31101(String userId, User user) {
        // Coupon request where userId is the store id; the login fields are optional.
        ServerValue sv = new ServerValue();
        sv.setCmd("31101");
        sv.setDataClass(Coupon.class);
        sv.addParam("store_id", userId);
        if (user != null) {
            sv.addParam("user_id", user.getUserId());
            sv.addParam("token", user.getToken());
        }
        return sv;
    }

    //查询印象并回顾次数
    public static ServerValue createServer23005(String userId) {
        // The code is sent both as the command and as a "cmd" parameter, with StoreImpressionModel
        // as data class.
        ServerValue sv = new ServerValue();
        sv.setCmd(REQUEST_CODE_23005);
        sv.addParam("cmd", REQUEST_CODE_23005);
        sv.addParam("store_id", userId);
        sv.setDataClass(StoreImpressionModel.class);
        return sv;
    }

    public static PPParamSet.JavaParam isExistStoreBusinessLicense(String storeId){

        // GET request with storeId, read as ResultData<Boolean>.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.IS_EXIST_STORE_BUSINESS_LICENSE, new TypeToken<ResultData<Boolean>>() {
        }.getType());
        param.method(PPParamSet.Method.GET);
        param.put("storeId",storeId);
        return param;
    }

    public static PPParamSet.JavaParam getStoreBusinessLicense(String storeId){
        // GET request with storeId, read as StoreBusinessLicense.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.GET_STORE_BUSINESS_LICENSE,new TypeToken<StoreBusinessLicense>(){}.getType());
        param.method(PPParamSet.Method.GET);
        param.put("storeId",storeId);
        return param;
    }

    public static PPParamSet.JavaParam queryStoreInfo(String storeId){

        // POST request that wraps the single id in a one-element storeIdList and reads a list of
        // Store back.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.GET_QUERY_STORE_INFO,new TypeToken<ArrayList<Store>>(){}.getType());
        param.method(PPParamSet.Method.POST);
        List<String> list = new ArrayList<>();
        list.add(storeId);
        param.put("storeIdList",list);
        return param;
    }

    // 满减详情
    public static ServerValue createParam25025(String storeId) {
        // Full-reduction detail for a store; the login fields come from AccountManager and are
        // optional.
        ServerValue sv = new ServerValue();
        sv.setCmd("25025");
        sv.setDataClass(FullReduceDetail.class);
        sv.addParam("store_id", storeId);
        User user = AccountManager.getInstance().getUser();
        if (null != user) {
            sv.addParam("token", user.getToken());
            sv.addParam("user_id", user.getUserId());
        }
        return sv;
    }
    // 满减通过活动判断直播是否开启
    public static ServerValue createParam25030(String storeId) {
        // Sends only store_id and reads the result as Live.
        ServerValue sv = new ServerValue();
        sv.setCmd("25030");
        sv.addParam("store_id", storeId);
        sv.setDataType(Live.class);
        return sv;
    }

    public static PPParamSet.JavaParam signMicroGetCode(String storeId, String id) {

        // SMS code request for the personal contract; id is put only when non-empty.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.SIGN_PERSONSMS, new TypeToken<ResultData<Boolean>>() {
        }.getType());
        param.put("storeId", storeId);
        if (!TextUtils.isEmpty(id)) {
            param.put("id", id);
        }
        return param;
    }

    public static PPParamSet.JavaParam signEnterpriseGetCode(String storeId, String id) {

        // SMS code request for the enterprise contract; id is put only when non-empty.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.SIGN_COMPANYSMS, new TypeToken<ResultData<Boolean>>() {
        }.getType());
        param.put("storeId", storeId);
        if (!TextUtils.isEmpty(id)) {
            param.put("id", id);
        }

        return param;
    }

    public static PPParamSet.JavaParam validationMicroCode(String storeId,String code, String id) {


        // Checks the personal SMS code, with optional id, and reads ActivityCodeBean.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.SIGN_PERSONSAVE, ActivityCodeBean.class);
        param.put("storeId", storeId);
        param.put("code", code);
        if (!TextUtils.isEmpty(id)) {
            param.put("id", id);
        }
        return param;
    }

    public static PPParamSet.JavaParam validationEnterpriseCode(String storeId,String code, String id) {


        // Checks the enterprise SMS code, with optional id, and reads ActivityCodeBean.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.SIGN_COMPANYSAVE, ActivityCodeBean.class);
        param.put("storeId", storeId);
        param.put("code", code);
        if (!TextUtils.isEmpty(id)) {
            param.put("id", id);
        }
        return param;
    }

    public static PPParamSet.JavaParam enterpriseSignImage(String storeId,String id) {

        // Enterprise signing request read as SigningResultsActivity.EnterpriseSign, with optional
        // id.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.SIGN_COMPANYSIGN, SigningResultsActivity.EnterpriseSign.class);
        param.put("storeId", storeId);
        if (!TextUtils.isEmpty(id)) {
            param.put("id", id);
        }
        return param;
    }

    public static PPParamSet.JavaParam getSignagreementPdfUrl(String storeId) {


        // Asks for the agreement document address for the store, returned as ResultData<String>.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.SIGN_GETSIGNAGREEMENT, new TypeToken<ResultData<String>>() {
        }.getType());
        param.put("storeId", storeId);
        return param;
    }

    public static PPParamSet.JavaParam getCertificationPdfUrl(String storeId, String id) {


        // Enterprise certification page request; a non-empty id is sent under signId instead of
        // id.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.SIGN_COMPANY, EnterpriseCertificationWeb.class);
        param.put("storeId", storeId);
        if (!TextUtils.isEmpty(id)) {
            param.put("signId", id);
        }
        return param;
    }

    public static PPParamSet.JavaParam getMicroCertificationPdfUrl(String storeId, String id) {
        // Personal certification page request; a non-empty id is sent under signId.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.SIGN_PERSON, EnterpriseCertificationWeb.class);
        param.put("storeId", storeId);
        if (!TextUtils.isEmpty(id)) {
            param.put("signId", id);
        }
        return param;
    }

    public static PPParamSet.JavaParam signDetailUrl(String storeId, String id) {
        // Signing detail request read as SignDetailBean; a non-empty id is sent under signId.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.SIGN_GETSIGNPDFURL, SignDetailBean.class);
        param.put("storeId", storeId);
        if (!TextUtils.isEmpty(id)) {
            param.put("signId", id);
        }
        return param;
    }


    public static PPParamSet.JavaParam getStoreModel(String storeId) {
        // GET request for the new store info, read as ApplyOpenShopBean.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.STORE_GET_NEW_STOREINFO, ApplyOpenShopBean.class);
        param.method(PPParamSet.Method.GET);
        param.put("storeId", storeId);
        return param;
    }

    public static PPParamSet.PhpParam getStoreCates(User user) {
        // PhpParam form of the 6106 category request sent as GET; the user must be non-null.
        PPParamSet.PhpParam param = new PPParamSet.PhpParam(REQUEST_CODE_6106, new TypeToken<ArrayList<Cate>>() {
        }.getType());
        param.method(PPParamSet.Method.GET);
        param.put("user_id", user.getUserId());
        param.put("token", user.getToken());
        return param;
    }

    //共享库
    public static ServerValue createParam5050(User user, String storeId) {
        // Shared library request with user_id and store_id but no token.
        ServerValue sv = new ServerValue();
        sv.setCmd("5050");
        sv.setDataClass(Boolean.class);
        sv.addParam("user_id", user.getUserId());
        sv.addParam("store_id", storeId);
        return sv;
    }

    //获取店铺设置项
    public static PPParamSet.JavaParam requestStoreSettingList(String storeId){
        // GET for the store settings of group "block", read as a list of UserStoreSettingData.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.USER_STORE_SETTING_LIST_BY_GROUP,new TypeToken<ArrayList<UserStoreSettingData>>(){}.getType());
        param.method(PPParamSet.Method.GET);
        param.put("storeId",storeId);
        param.put("group","block");
        return param;
    }

    public static PPParamSet.JavaParam requestQueryGoodsList(int ifShow, int page, int pageSize,String description, String orderBy,
                                                             Boolean isDesc ,ArrayList<Integer> cateIds){

        // Pages with offset page * pageSize, so page is zero-based; example: page 2 with pageSize
        // 20 asks for offset 40 and limit 20. isDesc is unboxed and must be non-null.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.QUERYGOODSLIST,new TypeToken<ArrayList<CommonGoodsModel>>(){}.getType());
        Map<String, Object> offset = new HashMap<>();
        offset.put("offset",page * pageSize);
        offset.put("limit",pageSize);
        param.put("pointer",offset);
        param.put("sortField",orderBy);
        param.put("isSortDesc",isDesc.booleanValue());
        if(!TextUtils.isEmpty(description)){
            param.put("description",description);
        }
        if(!ArrayUtil.isEmpty(cateIds)){
            param.put("cateId",cateIds);
        }
        // ifShow 2 asks for goods with a live explain video and sends ifShow as an empty string;
        // any other value is sent as given.
        if(ifShow == 2){
            param.put("hasLiveExplainVideo",true);
            param.put("ifShow","");
        }else{
            param.put("ifShow",ifShow);
        }
        return param;
    }

    /**
     * 加货环节的商品列表,添加参数 addSource
     */
    public static PPParamSet.JavaParam requestQueryGoodsList(int page, int pageSize, List<Integer> addSources){

        // Goods for the add-goods step: same paging as above, ifShow fixed to 1 and the sources
        // list sent whole under addSource.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.QUERYGOODSLIST,new TypeToken<ArrayList<CommonGoodsModel>>(){}.getType());
        Map<String, Object> offset = new HashMap<>();
        offset.put("offset",page * pageSize);
        offset.put("limit",pageSize);
        param.put("pointer",offset);

        param.put("ifShow",1);

        param.put("addSource",addSources);
        return param;
    }


    public static PPParamSet.JavaParam requestQueryGoodsCount(){
        // Count request with no parameters, read as GoodsManagerCount.
        return new PPParamSet.JavaParam(JavaUrl.QUERYGOODSLISTCOUNT,GoodsManagerCount.class);
    }

    public static PPParamSet.JavaParam requestGoodsDownOnline(ArrayList<String> goodsIds){
        // Takes the given goods offline, with the ids sent as a list and a ResultData<Boolean>
        // result.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.GOODSDOWNONLINE,new TypeToken<ResultData<Boolean>>(){}.getType());
        param.put("goodsIds",goodsIds);
        return param;
    }

    public static PPParamSet.JavaParam requestGoodsUpOnline(ArrayList<String> goodsIds){
        // Puts the given goods back online; same shape as requestGoodsDownOnline.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.UPDATEGOODSUPONLINE,new TypeToken<ResultData<Boolean>>(){}.getType());
        param.put("goodsIds",goodsIds);
        return param;
    }

    public static PPParamSet.JavaParam requestGoodsDeleteOnline(ArrayList<String> goodsIds){
        // Deletes the given goods and reads GoodsManagerDeleteData.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.DELETEGOODS,GoodsManagerDeleteData.class);
        param.put("goodsIds",goodsIds);
        return param;
    }


    public static PPParamSet.JavaParam requestGoodsCate(String ifShow){
        // Store goods categories for the given ifShow value, read as a list of GoodsCateData.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.QUERYSTOREGOODSCATE,new TypeToken<ArrayList<GoodsCateData>>(){}.getType());
        param.put("ifShow",ifShow);
        return param;
    }


    /**
     * 修改店铺设置
     * @param type 购物车混批 1  直播 2
     * */
    public static PPParamSet.JavaParam requestStoreSettingStatus(String storeId,int type, boolean isCheck){
        // type 1 selects the group topic and any other value the live topic; isCheck sends status
        // "1", otherwise "2".
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.TOGGLE_USER_STORE_SETTING_STATUS, ResultData.class);
        param.put("storeId",storeId);

        if(type == 1){
            param.put("topic",UserStoreSettingData.TOPIC_TYPE_GROUP);
        }else{
            param.put("topic",UserStoreSettingData.TOPIC_TYPE_LIVE);
        }
        param.put("status",isCheck ? "1" : "2");
        return param;
    }


    //店铺认证列表
    public static PPParamSet.JavaParam createParamAuthenticationList(String storeId){
        // Certification list for the store, read as a list of AuthenticationListData.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.STORE_QUERYLIST, new TypeToken<ArrayList<AuthenticationListData>>(){}.getType());
        param.put("storeId",storeId);
        return param;
    }

    //店铺认证详情
    public static PPParamSet.JavaParam createParamAuthenticationDetail(String storeId,String subjectId){
        // Certification detail for one subject of the store, read as StoreStatusBean.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.STORE_QUERYINFO, StoreStatusBean.class);
        param.put("storeId",storeId);
        param.put("subjectId",subjectId);
        return param;
    }

    //判断是否需要修改主体验证
    public static PPParamSet.JavaParam createParamAuthenticationChangeVerification(){
        // GET with no parameters, read as AuthenticationChangeVerification.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.STORE_CHANGE_VERIFICATION, AuthenticationChangeVerification.class);
        param.method(PPParamSet.Method.GET);
        return param;
    }

    //获取店铺电话
    public static PPParamSet.JavaParam createParamAuthenticationGetStorePhone(String storeId){
        // GET for the store's phone, read as AuthenticationStorePhoneData.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.STORE_GET_STORE_PHONE, AuthenticationStorePhoneData.class);
        param.method(PPParamSet.Method.GET);
        param.put("storeId",storeId);
        return param;
    }

    //主体变更验证，判断短信是否发送
    public static PPParamSet.JavaParam createParamAuthenticationSendCode(){
        // GET with no parameters reporting whether the SMS was sent, as ResultData<Boolean>.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.STORE_SEND_CODE, new TypeToken<ResultData<Boolean>>(){}.getType());
        param.method(PPParamSet.Method.GET);
        return param;
    }

    //验证短信
    public static PPParamSet.JavaParam createParamAuthenticationVerifyCode(String storeId,String smsCode){
        // Verifies the SMS code for the store and reads AuthenticationInfoData.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.STORE_VERIFY_CODE, AuthenticationInfoData.class);
        param.put("storeId",storeId);
        param.put("smsCode",smsCode);
        return param;
    }

    //获取旧版主体详情(授权书)
    public static PPParamSet.JavaParam createParamAuthenticationOldSubjectInfo(){
        // GET with no parameters for the old subject details, read as
        // AuthenticationOldSubjectInfoData.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.STORE_QUERY_OLD_SUBJECT_INFO, AuthenticationOldSubjectInfoData.class);
        param.method(PPParamSet.Method.GET);
        return param;
    }

    //主体验证的类型
    public static PPParamSet.JavaParam createParamAuthenticationSubjectType(){
        // GET with no parameters for the subject types, read as AuthenticationSubjectTypeData.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.STORE_QUERY_SUBJECT_TYPE, AuthenticationSubjectTypeData.class);
        param.method(PPParamSet.Method.GET);
        return param;
    }

    //对接拍品知识库，获取文库信息
    public static PPParamSet.JavaParam createParamAuthenticationRegulation(String uniqueCode){
        // GET for one knowledge-base article picked by uniqueCode, read as ShopRulesBean.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.STORE_REGULATION, ShopRulesBean.class);
        param.method(PPParamSet.Method.GET);
        param.put("uniqueCode", uniqueCode);
        return param;
    }





    //直播列表
    public static PPParamSet.Param createParam13604(String storeId){
        // Live list for the store through 13604, read as a List of Live.
        PPParamSet.Param param = new PPParamSet.PhpParam("13604", new TypeToken<List<Live>>() {
        }.getType());
        param.put("store_id", storeId);
        return param;
    }

    /**
     * 店铺自己的商品列表和商品数量 (1000 with show, as getGoodsList(userId, vip, page) sends it, and
     * 6006): "1000" the GoodsModel, "6006" the GoodTotal, each only when it parsed.
     */
    public void getGoodsListAndTotal(String show, int page, final ApiListener<HashMap<String, Object>> listener) {
        User user = AccountManager.getInstance().getUser();
        // Without a logged-in user the method returns and the listener is never called.
        if (user == null) return;
        ServerValue sv = new ServerValue();
        sv.setCmd(REQUEST_CODE_1000);
        sv.addParam("user_id", user.getUserId());
        sv.addParam("token", user.getToken());
        sv.addParam("store_id", user.getUserId());
        sv.addParam("show", show);
        sv.addParam("page", page);
        // Joins the seller's own 1000 page with the 6006 parameters from GoodsServerApi in one
        // MapServerValue, so both come from a single GET.
        MapServerValue msv = new MapServerValue();
        msv.addValue(sv);
        msv.addValue(GoodsServerApi.createParam6006(user));
        ApiRequest ar = newRequest(GET, getGoodsUrl(), listener);
        ar.addParam("json", msv.getParamToString());
        ar.request(new ResponseParser<HashMap<String, Object>>() {
            @Override
            public HashMap<String, Object> parse(JsonElement response) {
                HashMap<String, Object> map = new HashMap<>();
                ParseJson json = new ParseJson(getContext(), response);
                GoodsModel goodsModel = json.get(REQUEST_CODE_1000, GoodsModel.class);
                if (goodsModel != null) {
                    map.put(REQUEST_CODE_1000, goodsModel);
                }
                GoodTotal total = GoodsServerApi.parseGoodTotal(json);
                if (total != null) {
                    map.put(REQUEST_CODE_6006, total);
                }
                return map;
            }
        });
    }

    /** 店铺商品数量 (6006); null data when the block is missing or failed. */
    public void getGoodsTotal(final ApiListener<GoodTotal> listener) {
        User user = AccountManager.getInstance().getUser();
        // Without a logged-in user nothing is sent and the listener is never called.
        if (user == null) return;
        ApiRequest ar = newRequest(GET, getGoodsUrl(), listener);
        ar.addParam("json", GoodsServerApi.createParam6006(user).getParamToString());
        ar.request(new ResponseParser<GoodTotal>() {
            @Override
            public GoodTotal parse(JsonElement response) {
                return GoodsServerApi.parseGoodTotal(new ParseJson(getContext(), response));
            }
        });
    }

}
