/*
 * Holds fixed string labels for analytics on live-stream screens. Two of the labels name the side
 * of the stream, seller or buyer. A seller-side group covers control actions before and during a
 * broadcast, and a buyer-side group covers viewer actions. All members are public static final
 * Strings, so they are compile-time constants copied into callers, and a changed value reaches a
 * caller only when that caller is recompiled.
 */
package com.galvito.pilaipiwang.util.sensorsdata.SensorsConstants;

/**
 * 神策数据埋点 直播相关常量
 */
public class LiveConstants {

    //************************* 直播属性 *************************

    public static final String LIVE_TYPE_PUSH = "卖家端";                       //直播属性：卖家端
    /**
     * With LIVE_TYPE_PUSH, one of the two side values. Some action values below are identical
     * across the seller and buyer groups, so an action value alone does not show which side
     * produced it.
     */
    public static final String LIVE_TYPE_WATCH = "买家端";                      //直播属性：买家端

    /**
     * Seller-side control actions begin here; this value and the next differ only in whether the
     * broadcast starts from a phone or a PC.
     */
    public static final String PUSH_LIVE_BEFORE_MOBILE_PHONE_STARTED = "手机开播";                    //直播控制属性  手机开播
    public static final String PUSH_LIVE_BEFORE_PC_STARTED = "PC开播";                                       //直播控制属性  PC开播
    /**
     * Before-broadcast values carry the 直播前- prefix and their in-broadcast counterparts use 直播中-,
     * so notice, mirroring, beauty, lens switch and add-goods each have two distinct values.
     */
    public static final String PUSH_LIVE_BEFORE_NOTICE = "直播前-公告";                                        //直播控制属性  直播前-公告
    public static final String PUSH_LIVE_BEFORE_MIRRORING = "直播前-镜像";                                   //直播控制属性  直播前-镜像
    public static final String PUSH_LIVE_BEFORE_BEAUTY = "直播前-美颜";                                    //直播控制属性  直播前-美颜
    public static final String PUSH_LIVE_BEFORE_CHANGE_SHOT = "直播前-前后镜头切换";                           //直播控制属性  直播前-前后镜头切换
    public static final String PUSH_LIVE_BEFORE_ADD_GOODS = "直播前-添加商品";                               //直播控制属性  直播前-添加商品
    /**
     * Despite BEFORE in its name, this value has no 直播前- prefix.
     */
    public static final String PUSH_LIVE_BEFORE_QUIT_SAVE = "退出并保存";                                  //直播控制属性  退出并保存

    /**
     * In-broadcast actions begin here; despite CHANGE_ in the name, the value is the plain
     * in-broadcast notice label paired with PUSH_LIVE_BEFORE_NOTICE.
     */
    public static final String PUSH_LIVE_IN_CHANGE_NOTICE = "直播中-公告";                               //直播控制属性  直播中-公告
    public static final String PUSH_LIVE_IN_MIRRORING = "直播中-镜像";                                   //直播控制属性  直播中-镜像
    public static final String PUSH_LIVE_IN_BEAUTY = "直播中-美颜";                                    //直播控制属性  直播中-美颜
    public static final String PUSH_LIVE_IN_CHANGE_SHOT = "直播中-前后镜头切换";                           //直播控制属性  直播中-前后镜头切换
    /**
     * Same value as WATCH_LIVE_SHARE, just as PUSH_LIVE_IN_CHAT has the same value as
     * WATCH_LIVE_CHAT.
     */
    public static final String PUSH_LIVE_IN_SHARE = "分享";                                        //直播控制属性  分享
    public static final String PUSH_LIVE_IN_RECOMMEND_GOODS = "推荐商品";                               //直播控制属性  推荐商品
    public static final String PUSH_LIVE_IN_SEARCH_GOODS = "搜索商品";                                  //直播控制属性  搜索商品
    public static final String PUSH_LIVE_IN_ADD_GOODS = "直播中-添加商品";                                //直播控制属性  直播中-添加商品
    public static final String PUSH_LIVE_IN_RED_ENVELOPE = "发红包";                                    //直播控制属性  发红包
    public static final String PUSH_LIVE_IN_CHAT = "聊天";                                                //直播控制属性  聊天
    /**
     * This value and PUSH_LIVE_IN_CHANGE_ORDER_PRICE are different strings, so the two price
     * actions are recorded apart.
     */
    public static final String PUSH_LIVE_IN_CHANGE_PRICE = "改价";                                    //直播控制属性  改价
    public static final String PUSH_LIVE_IN_CANCEL_ORDER = "取消订单";                                   //直播控制属性  取消订单
    public static final String PUSH_LIVE_IN_CHANGE_ORDER_PRICE = "修改价格";                            //直播控制属性  修改价格
    public static final String PUSH_LIVE_IN_CHANGE_DEFINITION = "切换清晰度";                             //直播控制属性  切换清晰度
    /**
     * This value and the next differ only in the bracketed suffix, without or with a selling
     * point.
     */
    public static final String PUSH_LIVE_IN_SCREENSHOT_NO_SELL_POINT = "截图上款(无卖点)";                             //直播控制属性  截图上款(无卖点)
    public static final String PUSH_LIVE_IN_SCREENSHOT_HAS_SELL_POINT = "截图上款(有卖点)";                             //直播控制属性  截图上款(有卖点)
    /**
     * The two 录制讲解 values differ only in the bracketed source, goods list or video upload.
     */
    public static final String PUSH_LIVE_IN_RECORD_EXPLAIN_GOODS_LIST = "录制讲解(商品列表)";                             //直播控制属性  录制讲解(商品列表)

    public static final String PUSH_LIVE_IN_RECORD_VIDEO = "录制讲解(视频上款)";                             //直播控制属性  录制讲解(视频上款)

    //************************* 买家端直播属性 *************************

    public static final String WATCH_LIVE_CANCEL = "关闭直播间";                                                //关闭直播间
    /**
     * Buyer-side actions carry no side or stage prefix, so LIVE_TYPE_WATCH is the only side value
     * in this file for them.
     */
    public static final String WATCH_LIVE_COLLECT = "关注店铺";                                                    //关注店铺
    public static final String WATCH_LIVE_BUYER_BOARD = "买家榜单";                                              //买家榜单
    public static final String WATCH_LIVE_TO_DISCOUNT = "满返图标";                                              //满返图标
    public static final String WATCH_LIVE_HOT_SELL = "热卖销量";                                                  //热卖销量
    public static final String WATCH_LIVE_GOODS_LIST = "商品图标";                                                //商品图标
    public static final String WATCH_LIVE_SHOPPING_CART = "进货车图标";                                             //进货车图标
    public static final String WATCH_LIVE_TO_STORE = "进店按钮";                                                  //进店按钮
    public static final String WATCH_LIVE_TO_SERVICE = "客服按钮";                                                //客服按钮
    /**
     * A sub-action repeats its parent label followed by a hyphen, as the next two chat values do,
     * and as the two values after WATCH_LIVE_UNPAID_ORDER do.
     */
    public static final String WATCH_LIVE_CHAT = "聊天";                                                          //聊天
    public static final String WATCH_LIVE_CHAT_ATTENTION = "聊天-我也关注";                                          //聊天-我也关注
    public static final String WATCH_LIVE_CHAT_SHARE = "聊天-我也分享";                                            //聊天-我也分享
    public static final String WATCH_LIVE_PICK_UP = "去拿货";                                                      //去拿货
    public static final String WATCH_LIVE_UNPAID_ORDER = "待付款订单";                                                //待付款订单
    public static final String WATCH_LIVE_UNPAID_ORDER_LIST = "待付款订单-列表";                                            //待付款订单-列表
    public static final String WATCH_LIVE_UNPAID_ORDER_TO_PAY = "待付款订单-去付款";                                        //待付款订单-去付款
    public static final String WATCH_LIVE_SEARCH = "搜索";                                                        //搜索
    /**
     * Goods image and goods title clicks each come as a pair split by the bracketed suffix,
     * without or with an explanation or selling point.
     */
    public static final String WATCH_LIVE_GOODS_IMG_NO_EXPLAIN = "商品图(无讲解)";                                         //商品图(无讲解)
    public static final String WATCH_LIVE_GOODS_IMG_HAS_EXPLAIN = "商品图(有讲解)";                                         //商品图(有讲解)
    public static final String WATCH_LIVE_GOODS_TITLE_NO_SELL_POINT = "商品标题(无卖点)";                                                //商品标题(无卖点)
    /**
     * This value and WATCH_LIVE_GOODS_SALE_ON differ only in the bracketed 关 or 开.
     */
    public static final String WATCH_LIVE_GOODS_SALE_OFF = "上架中(关)";                                                        //上架中(关)
    public static final String WATCH_LIVE_GOODS_SALE_ON = "上架中(开)";                                                         //上架中(开)
    public static final String WATCH_LIVE_GOODS_TITLE_HAS_SELL_POINT = "商品标题(有卖点)";                                                //商品标题(有卖点)
    public static final String WATCH_LIVE_ADD_SHOPPING_CART = "加入进货车";                                                         //加入进货车
    public static final String WATCH_LIVE_BACK = "看讲解";                                                         //看讲解
    public static final String WATCH_LIVE_NEED_SALE = "请求上架";                                                          //请求上架
    public static final String WATCH_LIVE_BUY_NOW = "立即购买";                                                      //立即购买
    public static final String WATCH_LIVE_SHARE = "分享";                                                                //分享
    public static final String WATCH_LIVE_NEED_EXPLAIN = "求讲解";                                                                //求讲解
    /**
     * Taking a coupon from the goods list and from the floating coupon window are separate values.
     */
    public static final String WATCH_LIVE_GET_COUPON_GOODS_LIST = "领取优惠券(商品列表)";                                               //领取优惠券(商品列表)
    public static final String WATCH_LIVE_CLK_STORE_COUPON_FLOAT_VIEW = "优惠券领取悬浮窗口";                                               //优惠券领取悬浮窗口
    /**
     * The success result of WATCH_LIVE_ADD_SHOPPING_CART has its own value, so a click and a
     * completed add are recorded apart; WATCH_LIVE_STATEMENTS_SUCCESS does the same for
     * settlement.
     */
    public static final String WATCH_LIVE_ADD_SHOPPING_CART_SUCCESS = "加入进货车成功";                                               //加入进货车成功


    /**
     * Big and small recommended-goods images are separate values.
     */
    public static final String WATCH_LIVE_RECOMMEND_GOODS_IMG_BIG = "推荐商品大图";                                               //推荐商品大图
    public static final String WATCH_LIVE_RECOMMEND_GOODS_IMG_SMALL = "推荐商品小图";                                               //推荐商品小图

    public static final String WATCH_LIVE_SHOP_WINDOW_GOODS_INFO = "购买弹窗商品信息";                                               //购买弹窗商品信息

    public static final String WATCH_LIVE_STATEMENTS = "立即结算";                                                //立即结算
    public static final String WATCH_LIVE_STATEMENTS_SUCCESS = "立即结算成功";                                            //立即结算成功

}
