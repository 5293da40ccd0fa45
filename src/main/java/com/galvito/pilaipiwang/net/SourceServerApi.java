/*
 * Defines the numeric source codes that record how a user reached a goods item or store, and
 * reports one of them to the store endpoint. A caller picks a constant and passes it with the
 * store id to commitSource. The report is sent without a listener, so nothing comes back to the
 * caller. Request construction and the store URL come from PiPiServer.
 */
package com.galvito.pilaipiwang.net;

import android.content.Context;

import com.belreren.net.ApiRequest;
import com.belreren.net.ResponseParser;
import com.google.gson.JsonElement;
import com.sydato.ppbase.base.net.param.ServerValue;

public class SourceServerApi extends PiPiServer {

    public SourceServerApi(Context context) {
        super(context);
    }

    /**
     * Each constant is a source_type value for commitSource. The numbers are fixed codes agreed
     * with the server, so changing one changes what the server records. The values are not
     * contiguous, and new codes must keep their own number.
     */
    public static final int DEFAULT_SOURCE = 0; //默认无来源
    public static final int BUYER_ORDER_GOODS = 1; //买手下单商品 ,来源参数 商品id
    public static final int SHOPCAR_ENTER_GOODS_OR_STORE = 2; //购物车进入商品/店铺， 来源参数 商品id/店铺id
    public static final int FAV_TO_STORE = 3;//收藏进店， 来源参数 店铺id
    public static final int FAV_TO_GOODS = 4;//收藏进商品， 来源参数 商品id
    public static final int SEARCH_TO_GOODS = 5;//男女宝典搜索进商品， 来源参数 商品id
    public static final int FREE_WAP_GO_GOODS_STORE = 6;//活动列表进店铺/商品， 来源参数 商品id/店铺id
    public static final int MAIN_TO_GOODS_OR_STORE = 8;//资源位
    public static final int ACTIVITY_TO_GOODS_OR_STORE = 10;//专题
    public static final int LIVE_TO_GOODS_OR_STORE = 11;//直播
    public static final int IM_TO_GOODS_OR_STORE = 12;//私聊
    public static final int CATEGORY_TO_GOODS_OR_STORE = 13;//分类下
    public static final int CHANNEL_TO_GOODS_OR_STORE = 9;//频道
    public static final int RECOMMEND_TO_GOODS_OR_STORE = 16;//品味推荐、风格推荐
    public static final int SEARCH_KEY_WORD_BUY_FLOW= 26; //支付流程中搜索关键字来源码

    public static final int BANNER_TO_GOODS_OR_STORE = 17;//主页面banner
    public static final int SOURCE_TYPE_TALENT_LIVE = 4;//达人直播
    public static final int TOTAL_LIVE_SOURCE_TYPE_COMMON = 3;//其他直播
    public static final int ADV_TO_GOODS_OR_STORE = 18;//广告商品或者店铺来源码

    public static final int FOOT_GOODS = 19;//足迹详情
    public static final int FREE_START_IMAGE_DETAIL = 20;//闪屏页广告
    public static final int WINDOW_TYPE = 21;//弹窗
    public static final int FREE_BUYER_SPECIAL = 22;

    public static final int FREE_BUYER_SPECIAL_DETAIL = 23;// 商品的详情
    public static final int FREE_BUYER_CHOICE = 23;

    public static final int PAY_FLOW_KEY_WORD = 24; // 支付流程中的关键字搜索

    public static final int MAIN_PAY_FLOW_BANNER = 25;
    public static final int TREND_TO_GOODS_OR_STORE = 14;//最近关注商家
    public static final int MAIN_PAY_FLOW_CATE = 27; // 商品分类
    public static final int MAIN_BUY_BUSINESS = 28;
    public static final int GOOD_SHOP = 29;
    public static final int GOOD_SHOP_TOP_BANNER = 30;
    public static final int IMAGE_SEARCH_GOODS_RECOMMEND = 31; // ‘以图搜索’或‘手机号搜索’的为你推荐
    public static final int LIKE_GOODS_RECOMMEND = 32; // ‘您可能感兴趣’，‘为你推荐’商品推荐
    public static final int STORE_SOURCE_33 = 33;  //点击品味分类
    public static final int STORE_SOURCE_34 = 34;  //店铺搜索条（用户手动输入）
    public static final int STORE_SOURCE_35 = 35;  //商品搜索条（联想词、推荐词）
    public static final int STORE_SOURCE_36 = 36;  //场景消息S
    public static final int STORE_SOURCE_37 = 37;  //场景消息C
    public static final int STORE_SOURCE_38 = 38;  //语音消息S
    public static final int STORE_SOURCE_39 = 39;  //语音消息C
    public static final int STORE_SOURCE_40 = 40;  //图片消息S
    public static final int STORE_SOURCE_41 = 41;  //图片消息C
    public static final int STORE_SOURCE_42 = 42;  //文字消息S
    public static final int STORE_SOURCE_43 = 43;  //文字消息C
    public static final int STORE_SOURCE_45 = 45;  // 搜索栏输入内容完全，无广告
    public static final int STORE_SOURCE_46 = 46;  // 分享链接
    public static final int STORE_SOURCE_47 = 47;  // 品味短信
    public static final int STORE_SOURCE_48 = 48;  // 以图搜索的结果落店
    public static final int STORE_SOURCE_49 = 49;  // 相似款推荐的落店
    public static final int STORE_SOURCE_51 = 51;  // 圈子系列
    public static final int STORE_SOURCE_52 = 52;  // 图片搜索结果页
    public static final int STORE_SOURCE_54 = 54;  //闪屏页广告 -》 动图界面 落店
    public static final int STORE_SOURCE_55 = 55;  //闪屏页广告 -》 静图界面 落店
    public static final int STORE_SOURCE_58 = 58;
    public static final int STORE_SOURCE_59 = 59;  //属于定向推新的首页新品落店
    public static final int STORE_SOURCE_60 = 60;  //买手圈 逛街进入商品详情
    /**
     * Command code set as the ServerValue cmd, which selects the source-reporting operation on the
     * store endpoint.
     */
    private static final String REQUEST_CODE_19 = "19";


    //对来源码接口的抽象调用
    public void commitSource(String store_id, int mSourceType) {
        // Packs the store id and source code into a ServerValue, whose parameter string becomes
        // the single json form field. For example, store "123" with FAV_TO_STORE sends cmd 19,
        // store_id 123 and source_type 3.
        ServerValue mServerValue = new ServerValue();
        mServerValue.setCmd(REQUEST_CODE_19);
        mServerValue.addParam("store_id", store_id);
        mServerValue.addParam("source_type", mSourceType);
        // The listener is null, so success or failure of the report never reaches the caller. The
        // leading 0 is passed to newRequest as it stands, unlike the 1 used by the statistics and
        // VIP requests in this package.
        ApiRequest mRequest = newRequest(0, getStoreUrl(), null);
        mRequest.addParam("json", mServerValue.getParamToString());
        mRequest.request(new ResponseParser<Void>() {

            @Override
            public Void parse(JsonElement response) {
                // The response body is ignored, and returning null is enough because no listener
                // consumes a result.
                return null;
            }
        });
    }
}
