/*
 * Models one live-room chat message and converts it to and from the JSON that travels in
 * instant-messaging custom elements. Incoming data reaches a ChatLive in one of two ways: through
 * Gson, using the SerializedName annotations, or through createChatLive, which timMessage2ChatLive
 * calls after decoding a custom element's bytes as UTF-8. Outgoing messages are built by the
 * static create and baseMessage methods as JSONObjects. Each carries the type as a string plus
 * sender and group ids, and is decorated by addVipLevelIcon and addStoreFirstBuyType. The string
 * type field is parsed on demand: getListViewType picks the list row, getItemType picks the
 * adapter style and isBtmStickyMsg picks the sticky bar.
 */
package com.galvito.pilaipiwang.model.live;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.store.StoreLevelInfo;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.log.PPLog;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatLive implements Serializable, MultiItemEntity {

    private static final String TAG = "ChatLive";
    private static final long serialVersionUID = 1L;


    /**
     * "type":1  文字
     * "type":2 关注
     * "type":3 进入聊天室
     * "type":4 推荐商品
     * "type":5 系统提示
     * "type":6 服务器通知，进入聊天室需要加入收藏人数和浏览人数
     * "type":7 礼物
     */

    public final static int CHAT_TYPE_CMD_TEXT = 1; //文字消息
    public final static int CHAT_TYPE_CMD_FOLLOW = 2;//关注
    public final static int CHAT_TYPE_CMD_INTO = 3; //进入聊天室
    /**
     * Shares the value 4 with CHAT_TYPE_CMD_GOODS. getListViewType returns 4 for type 31 and also
     * passes a raw type 4 through, so both end up as 4.
     */
    public final static int CHAT_TYPE_CMD_LIST_VIEW_SERVER_INTO = 4; //进入聊天室

    public final static int CHAT_TYPE_CMD_GOODS = 4;//商品解说
    public final static int CHAT_TYPE_CMD_SYSTEM_HINT = 5;//系统提示
    /**
     * Shares the value 5 with CHAT_TYPE_CMD_SYSTEM_HINT, so a parsed type of 5 matches both
     * constants.
     */
    public final static int CHAT_TYPE_CMD_ADD_HEART = 5;
    public final static int CHAT_TYPE_CMD_SERVER = 6;//服务器通知，进入聊天室需要加入收藏人数和浏览人数
    public final static int CHAT_TYPE_CMD_GIFT = 7;//有人送礼物
    public final static int CHAT_TYPE_CMD_TOTAL_PRAISE = 52;//点赞广播
    public final static int CHAT_TYPE_CMD_PUSH_EXIT = 51;//推流端退出通知
    public final static int CHAT_TYPE_CMD_PULL_SUCCESS = 50;//拉流成功通知
    public final static int CHAT_TYPE_CMD_DISABLE_SEND_MSG = 15;// 禁言
    public final static int CHAT_TYPE_CMD_SHOW_SHOPPING = 16;// 推荐购物车
    public final static int CHAT_TYPE_CMD_SHOW_UPDATE_PRICE = 17;// 直播间调价
    public final static int CHAT_TYPE_CMD_NEW_GOODS_LIST = 18;// 查看最新商品列表
    public final static int CHAT_TYPE_CMD_SERVER_INTO = 31;// 有人进入直播间
    public final static int CHAT_TYPE_CMD_GOODS_SELL_OUT = 32;// 商品售完
    public final static int LIST_VIEW_TYPE_GOODS_SELL_OUT = 10;// 商品售完 list 渲染使用
    public final static int CHAT_TYPE_CMD_PUSH_WELFARE = 33;//直播间发放福利
    public final static int CHAT_TYPE_CMD_GET_GOLD = 34;//礼金快领
    public final static int CHAT_TYPE_CMD_GOLD_OVER = 35;//礼金被领完
    public final static int CHAT_TYPE_CMD_GROUP_INTRODUCTION = 53;//群介绍
    public final static int CHAT_TYPE_CMD_MODIFY_MANAGER = 54;//修改管理员
    public final static int CHAT_TYPE_CMD_SECKILL_GOODS = 55;//限时秒杀
    public final static int CHAT_TYPE_CMD_POLICE_ENTER = 56;//超级警员进入
    public final static int CHAT_TYPE_CMD_REQUESTON = 57;//请求上麦
    public final static int CHAT_TYPE_CMD_FROM_SERVER_MSG = 58;//要求上台的 Message 回复
    public final static int LIST_VIEW_TYPE_FROM_SERVER_MSG = 12;//进行 list view 分类渲染的字段
    public final static int CHAT_TYPE_CMD_UPDATE_HOT_SELL_GOODS = 59;//更新热卖商品
    public final static int CHAT_TYPE_CMD_PLAY_BACK = 60;//黑色文字
    public final static int CHAT_TYPE_CMD_UPDATE_LIVE_TIME = 61;//直播讲解走时
    public final static int CHAT_TYPE_LIVE_VIOLATIONS = 71;//直播违规
    public final static int CHAT_TYPE_CANCEL_LIVE_EMPTY = 63;//取消本场直播
    public final static int CHAT_TYPE_CMD_HIDE_HOT_SELL_GOODS = 64;//隐藏热卖商品
    public final static int CHAT_TYPE_CMD_REQUEST_RECORD_PLAY = 67;//请求录制一下
    public final static int CHAT_TYPE_CMD_SHARE = 70;//分享

    public final static int LIST_VIEW_TYPE_REQUEST_RECORD_PLAY = 13;//录制一下
    public final static int LIST_VIEW_TYPE_GET_GOLD = 7;//领取红包
    public final static int LIST_VIEW_TYPE_GOLD = 8;//抢红包
    public final static int LIST_VIEW_TYPE_GOLD_OVER = 9;//抢完红包
    public final static int LIST_VIEW_TYPE_UPDATE_PRICE = 6;// 直播间调价 list 渲染使用
    public final static int LIST_VIEW_TYPE_REQUEST_UPDATE_STOCK = 11;// 修改库存 list 渲染使用

    public final static int VIEW_TYPE_CHAT_DEFAULT_STYLE = 1;// 默认 item 渲染
    public final static int VIEW_TYPE_CHAT_BLUE_BACKGROUND = 2;// 蓝色背景 item 渲染
    public final static int VIEW_TYPE_CHAT_TEXT_AND_OPERATION = 3;// 文字和操作能同时显示的蓝色背景 item 渲染
    public final static int VIEW_TYPE_CHAT_RECORD_EXPLAIN = 4;// 录制一下的蓝色背景框渲染


    /**
     * 直播间下方粘性的 Msg
     */
    public boolean isBtmStickyMsg() {
        // Starts at -1 so that a null or non-numeric type, whose NumberFormatException is
        // swallowed, can never match. Only the string "3" returns true.
        int type = -1;
        try {
            type = Integer.parseInt(this.type);
        } catch (Exception e) {
        }
        return type == CHAT_TYPE_CMD_INTO;
    }


    /**
     * 获取 msg 的 type
     */
    public int getType() {
        // Yields 0, the same as CHAT_TYPE_CMD_DEFAULT, both for an empty type and for a
        // non-numeric one, because the failed parse leaves the initial 0 in place.
        int type = 0;
        try {
            if (TextUtils.isEmpty(this.type)) {
                return type;
            } else {
                type = Integer.parseInt(this.type);
            }
        } catch (Exception e) {
        }
        return type;
    }

    /**
     * 各种 List View 渲染的 Type
     */


    public int getListViewType() {

        // An empty type gives 0. A non-numeric type is not caught further down, unlike in getType,
        // so its NumberFormatException reaches the caller.
        if (TextUtils.isEmpty(this.type)) {
            return 0;
        }

        // Remaps only the server-driven types listed below into list-view codes. For example "33"
        // gives LIST_VIEW_TYPE_GET_GOLD (7) and "34" gives LIST_VIEW_TYPE_GOLD (8).
        int type = Integer.parseInt(this.type);


        if (type == CHAT_TYPE_CMD_SERVER_INTO) { //进入直播间的人员信息
            return CHAT_TYPE_CMD_LIST_VIEW_SERVER_INTO;
        }

        if (type == CHAT_TYPE_CMD_SHOW_UPDATE_PRICE) { //  商品调价
            return LIST_VIEW_TYPE_UPDATE_PRICE;
        }

        if (type == CHAT_TYPE_CMD_PUSH_WELFARE) { //  发放福利
            return LIST_VIEW_TYPE_GET_GOLD;
        }

        if (type == CHAT_TYPE_CMD_GET_GOLD) { //  礼金快领
            return LIST_VIEW_TYPE_GOLD;
        }

        if (type == CHAT_TYPE_CMD_GOLD_OVER) { //  礼金被领完
            return LIST_VIEW_TYPE_GOLD_OVER;
        }

        if (type == CHAT_TYPE_CMD_GOODS_SELL_OUT) { //  商品售完
            return LIST_VIEW_TYPE_GOODS_SELL_OUT;
        }


        // The request-on type 57 is rendered with the row code 11,
        // LIST_VIEW_TYPE_REQUEST_UPDATE_STOCK.
        if (type == CHAT_TYPE_CMD_REQUESTON) { //  请求上麦
            return LIST_VIEW_TYPE_REQUEST_UPDATE_STOCK;
        }

        if (type == CHAT_TYPE_CMD_FROM_SERVER_MSG) { //请求上麦
            return LIST_VIEW_TYPE_FROM_SERVER_MSG;
        }

        if (type == CHAT_TYPE_CMD_REQUEST_RECORD_PLAY) { //录制一下
            return LIST_VIEW_TYPE_REQUEST_RECORD_PLAY;
        }



        // Any type not remapped above passes through unchanged, so "1" gives 1. A gift, "7", gives
        // 7, the same code as LIST_VIEW_TYPE_GET_GOLD.
        return type;

    }

    /**
     * Returns "" instead of null so that callers can compare or concatenate without a null check.
     */
    public String getGrouId() {
        if (TextUtils.isEmpty(grouId)) {
            return "";
        }
        return grouId;
    }


    /**
     * A message with no group id counts as belonging to the current live. Otherwise the group id
     * must equal owenGroupId exactly, and a null owenGroupId then gives false.
     */
    public boolean isSelfLive(String owenGroupId) {
        if (TextUtils.isEmpty(grouId)) {
            return true;
        }
        if (grouId.equals(owenGroupId)) {
            return true;
        }
        return false;
    }

    public int getTotalPraise() {
        return totalPraise;
    }

    public String getRoomId() {
        if (TextUtils.isEmpty(roomId)) {
            return "";
        }
        return roomId;
    }


    public String getContent() {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        return content;
    }

    public String getUsername() {
        if (TextUtils.isEmpty(userName)) {
            return "";
        }
        return userName;
    }

    /**
     * 第一次购买的方式
     * 1:第一次购买
     * 2:复购
     */
    @SerializedName(value = CHAT_STORE_FIRST_BUY_TYPE)
    public int firstBuyType;

    /**
     * Gson maps this and the following annotated fields by the key constants declared further
     * down, the same keys that createChatLive reads by hand.
     */
    @SerializedName(value = CHAT_LIVE_HOT_SELL_GOODS_NUM)
    public String recommendGoodsSales;  //售出数量

    @SerializedName(value = CHAT_LIVE_HOT_SELL_GOODS_NAME)
    public String goodsName;  //商品名称

    @SerializedName(value = CHAT_LIVE_GOODS_ID2)
    public String goodsId;  //商品id

    @SerializedName(value = CHAT_LIVE_CONTENT)
    public String content;// 文字内容

    @SerializedName(value = CHAT_LIVE_USER_NAME)
    public String userName;// 用户名称
    /**
     * No annotation, so Gson reads the JSON key "type" directly. The value stays a string and
     * getType, getListViewType, getItemType and isBtmStickyMsg parse it on each call.
     */
    public String type;
    /**
     * Gson reads any of "mUserId", "userID" or "userId" and writes "mUserId". createChatLive and
     * the builders use only "userID".
     */
    @SerializedName(value = "mUserId", alternate = {CHAT_LIVE_USER_ID, "userId"})
    public String userId;
    public String colorName; // 颜色

    public String msgId; //消息 id
    public String grouId; //群 id
    public String showNum;//直播间人数
    public String viewer;//浏览数
    public int giftNum;//礼物数量
    public String giftId;//礼物 id
    public String giftRandomId;//礼物唯一 id，点赞的时候需要
    public String roomId;//直播间房间号
    public String giftAvatar;//礼物图片
    public String updatePrice;//调价
    public String updateNum;//修改库存
    public String coin;//礼金快领数量
    public String buyerIdentify;//买家等级标识，消息上需要展示
    public String portrait;//头像
    public boolean isSelfMsg;//本人发出的消息
    public String disableHintMsg;//禁言提示
    @SerializedName(value = CHAT_LIVE_SUPER_VIP)
    public String superVip;//直播间超级 vip，消息上需要展示
    @SerializedName(value = CHAT_LIVE_STORE_LEVEL_DESCRIPTION)
    public String storeLevelDescription;//店铺等级描述
    /**
     * Builders write only the value 1, when the user has isPPNetPolice set. createChatLive copies
     * whatever integer arrives.
     */
    public int ppIdentify = 0;//1是超级警员，2是普通警员，0是普通买家
    public String liveListRank;//直播列表排名
    public String userType;//用户类型(1 普通用户 2:店主)
    /**
     * Private with no setter. Outside Gson, it is filled only by createChatLive from the
     * "totalPraise" key.
     */
    private int totalPraise;
    public String ugrade;
    @SerializedName(value = CHAT_LIVE_VIP_LEVEL)
    public String vipLevel;
    public int disableInterval;
    /**
     * Exposed as isPromoteType and setPromoteType. On the wire it is the boolean key "ifAdvRoom",
     * written by the five-argument baseMessage.
     */
    private boolean ifAdvRoom = false;//是否主播间
    /**
     * Filled only by createChatLive for type 6 messages, with exactly the keys NOT_PAY, PAYED and
     * ORDER_AMOUNT. It stays null for every other type.
     */
    public HashMap<String, OrderStatus> order;
    public int collect;//收藏数
    public int index = 0;

    /**
     * Every builder writes this key as a decimal string, for example "1", never as a JSON number.
     */
    public final static String CHAT_LIVE_TYPE = "type";                                    // 消息类型

    public final static String CHAT_LIVE_CONTENT = "content";                              // 文字内容

    public final static String CHAT_LIVE_USER_NAME = "senderName";                         // 用户名称

    /**
     * The parser and builders use this spelling. The Gson field annotation on userId also accepts
     * it as an alternate.
     */
    public final static String CHAT_LIVE_USER_ID = "userID";

    public final static String CHAT_LIVE_COLOR_NAME = "colorName";                         // 颜色

    public final static String CHAT_LIVE_GOODS_ID = "goodsid";                             // 商品 id

    public final static String CHAT_LIVE_GOODS_ID2 = "goodsId";

    public final static String CHAT_LIVE_SHOW_NUMBER = "liveShowNumber";                  // 直播间人数

    public final static String CHAT_LIVE_GROUP_ID = "groupID";                             // 群 id

    public final static String CHAT_LIVE_USER_TYPE = "userType";                           // 用户类型

    public final static String CHAT_LIVE_VIEWEN_NUM = "viewer_num";                        // 观看人数

    public final static String CHAT_LIVE_ROOM_ID = "roomId";                               // 直播间房间号

    public final static String CHAT_LIVE_GIFT_AVATAR = "giftAvatar";                       // giftavatar

    /**
     * The key is spelled exactly as in this constant. createUpdatePrice writes it and
     * createChatLive reads it, so both sides must keep the same constant.
     */
    public final static String CHAT_LIVE_UPDATE_PRICE = "updatePcice";                     // 商品调价

    public final static String CHAT_LIVE_UPDATE_NUM = "updateNum";                         // 修改库存

    public final static String CHAT_LIVE_LIVE_COIN = "coin";                               // 礼金快领(数量)

    public final static String CHAT_LIVE_DISABLE_HINT_MSG = "disable_hint_msg";            // 禁言提示

    public final static String CHAT_LIVE_DISABLE_SEND_MSG_TIME = "silenceTime";            // 禁言时间

    public final static String CHAT_LIVE_SUPER_VIP = "is_super_vip";                       // super_vip

    public final static String CHAT_LIVE_VIP_LEVEL = "vipLevel";

    public final static String CHAT_LIVE_LIST_RANK = "liveListRank";                       // 直播列表排名

    public final static String CHAT_LIVE_GIFT_ID = "giftID";                               // gift id

    public final static String CHAT_LIVE_GIFT_CURRENT_NUM = "giftNum";                     // gift num

    public final static String CHAT_LIVE_GIFT_RANDOM_ID = "giftRandomId";                  // giftRandomId

    public final static String CHAT_LIVE_STORE_ID = "store_id";                            // 店铺 id

    public final static String CHAT_LIVE_COLLECT = "collect";// 收藏数

    public final static String CHAT_LIVE_ORDER = "order";// 订单状态

    public final static String CHAT_LIVE_PROMOTE_TYPE = "ifAdvRoom";// 是否是主播间

    public final static String CHAT_LIVE_TOTAL_PRAISE = "totalPraise";// 点赞数

    public final static String CHAT_LIVE_VIEWER = "viewer";// 观看数

    public final static String CHAT_LIVE_VIP_UGRADE = "ugrade";

    public final static String CHAT_LIVE_BUYERS = "buyerIdentify";

    // 群介绍
    public final static String CHAT_LIVE_HOT_SELL_GOODS_NAME = "goodsName";
    public final static String CHAT_LIVE_HOT_SELL_GOODS_NUM = "recommendGoodsSales";

    public final static String CHAT_PP_IDENTITY = "ppIdentify";

    public final static String CHAT_STORE_FIRST_BUY_TYPE = "firstBuyType";

    /**
     * 订单状态
     */
    public final static String NUM = "num";
    public final static String TEXT = "text";
    public final static String ORDER_AMOUNT = "order_amount";
    public final static String NOT_PAY = "status_11";
    public final static String PAYED = "status_20";

    /**
     * 直播间身份
     */
    public final static String CHAT_LIVE_STORE_LEVEL_DESCRIPTION = "levelDescription";

    public boolean isPromoteType() {
        return ifAdvRoom;
    }

    public void setPromoteType(boolean promoteType) {
        this.ifAdvRoom = promoteType;
    }

    /**
     * Casts without a type check, so any argument that is not a ChatLive throws
     * ClassCastException. Two messages are equal only when both carry the same non-empty msgId, so
     * a message with an empty msgId is not equal even to itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        ChatLive other = (ChatLive) obj;
        return !TextUtils.isEmpty(msgId) && !TextUtils.isEmpty(other.msgId) && msgId.equals(other.msgId);
    }

    /**
     * 聊天列表 item 的渲染样式
     */
    @Override
    public int getItemType() {
        // A null or non-numeric type stays -1 and falls to the default style. For example "70"
        // (share) gives 3 and "34" gives 2.
        int type = -1;
        try {
            type = Integer.parseInt(this.type);
        } catch (Exception e) {
        }
        switch (type) {
            case CHAT_TYPE_CMD_FOLLOW:
            case CHAT_TYPE_CMD_SHARE:
                return VIEW_TYPE_CHAT_TEXT_AND_OPERATION;
            case CHAT_TYPE_CMD_REQUEST_RECORD_PLAY:
                return VIEW_TYPE_CHAT_RECORD_EXPLAIN;
            case CHAT_TYPE_CMD_SHOW_UPDATE_PRICE:
            case CHAT_TYPE_CMD_REQUESTON:
            case CHAT_TYPE_CMD_FROM_SERVER_MSG:
            case CHAT_TYPE_CMD_GOODS_SELL_OUT:
            case CHAT_TYPE_CMD_PUSH_WELFARE:
            case CHAT_TYPE_CMD_GET_GOLD:
                return VIEW_TYPE_CHAT_BLUE_BACKGROUND;
            default:
                return VIEW_TYPE_CHAT_DEFAULT_STYLE;
        }
    }

    /**
     * Holds one order counter from a type 6 server message: a count in num and a display label in
     * text.
     */
    public static class OrderStatus implements Serializable {
        @SerializedName(value = NUM)
        public String num;

        @SerializedName(value = TEXT)
        public String text;

        /**
         * Returns "0" when num is null or empty, so the display always shows a number.
         */
        public String getNum() {
            if (TextUtils.isEmpty(num)) {
                return "0";
            }
            return num;
        }
    }

    /**
     * 控制台 chat items
     */

    public final static int CHAT_TYPE_CMD_DEFAULT = 0;//设置默认值


    /**
     * Never returns null. Malformed JSON or a missing "type" key is caught, logged and yields an
     * object with type still null, which the getters treat as 0 or -1.
     */
    public static ChatLive createChatLive(String msg) {
        ChatLive live = new ChatLive();

        try {
            JSONObject jsonObject = new JSONObject(msg);


            // getString throws when "type" is absent, which ends parsing at once through the outer
            // catch.
            String type = jsonObject.getString(CHAT_LIVE_TYPE);
            live.type = type;
            PPLog.d(TAG, "type:" + live.type);

            // 服务器通知
            if (type.equals(String.valueOf(CHAT_TYPE_CMD_SERVER))) {
                // For type 6, collect, viewer and order are all required. If any is missing, the
                // outer catch stops parsing and the fields already set are kept.
                live.collect = jsonObject.getInt(CHAT_LIVE_COLLECT);
                live.viewer = jsonObject.getString(CHAT_LIVE_VIEWER);
                JSONObject orderObject = jsonObject.getJSONObject(CHAT_LIVE_ORDER);
                if (orderObject != null) {
                    // Any missing sub-object, num or text inside order is caught here. order then
                    // stays null while collect and viewer keep their values.
                    try {
                        JSONObject notPayJsonObject = orderObject.getJSONObject(NOT_PAY);
                        JSONObject payedObject = orderObject.getJSONObject(PAYED);
                        JSONObject orderAmount = orderObject.getJSONObject(ORDER_AMOUNT);
                        OrderStatus notPay = new OrderStatus();
                        notPay.num = notPayJsonObject.getString(NUM);
                        notPay.text = notPayJsonObject.getString(TEXT);
                        OrderStatus payed = new OrderStatus();
                        payed.num = payedObject.getString(NUM);
                        payed.text = payedObject.getString(TEXT);
                        OrderStatus orderAmountObject = new OrderStatus();
                        orderAmountObject.num = orderAmount.getString(NUM);
                        orderAmountObject.text = orderAmount.getString(TEXT);
                        HashMap<String, OrderStatus> orderHashMap = new HashMap<>();
                        orderHashMap.put(NOT_PAY, notPay);
                        orderHashMap.put(PAYED, payed);
                        orderHashMap.put(ORDER_AMOUNT, orderAmountObject);
                        live.order = orderHashMap;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Every other key is optional and guarded by has(). A value of the wrong kind for
                // getInt or getBoolean throws and leaves all later keys unread.
                if (jsonObject.has(CHAT_LIVE_CONTENT)) {
                    live.content = jsonObject.getString(CHAT_LIVE_CONTENT);
                }

                if (jsonObject.has(CHAT_LIVE_USER_NAME)) {
                    live.userName = jsonObject.getString(CHAT_LIVE_USER_NAME);
                }
                if (jsonObject.has(CHAT_STORE_FIRST_BUY_TYPE)) {
                    live.firstBuyType = jsonObject.getInt(CHAT_STORE_FIRST_BUY_TYPE);
                }
                if (jsonObject.has(CHAT_LIVE_USER_ID)) {
                    live.userId = jsonObject.getString(CHAT_LIVE_USER_ID);
                }
                if (jsonObject.has(CHAT_LIVE_COLOR_NAME)) {
                    live.colorName = jsonObject.getString(CHAT_LIVE_COLOR_NAME);
                }
                // The lowercase "goodsid" key is read first. If "goodsId" is also present, the
                // next block overwrites it.
                if (jsonObject.has(CHAT_LIVE_GOODS_ID)) {
                    live.goodsId = jsonObject.getString(CHAT_LIVE_GOODS_ID);
                }
                if (jsonObject.has(CHAT_LIVE_GOODS_ID2)) {
                    live.goodsId = jsonObject.getString(CHAT_LIVE_GOODS_ID2);
                }
                if (jsonObject.has(CHAT_LIVE_SHOW_NUMBER)) {
                    live.showNum = jsonObject.getString(CHAT_LIVE_SHOW_NUMBER);
                }
                if (jsonObject.has(CHAT_LIVE_VIP_LEVEL)) {
                    live.vipLevel = jsonObject.getString(CHAT_LIVE_VIP_LEVEL);
                }
                if (jsonObject.has(CHAT_LIVE_VIP_UGRADE)) {
                    live.ugrade = jsonObject.getString(CHAT_LIVE_VIP_UGRADE);
                }
                if (jsonObject.has(CHAT_LIVE_GROUP_ID)) {
                    live.grouId = jsonObject.getString(CHAT_LIVE_GROUP_ID);
                }
                // createGiftJson writes giftNum as a string, so this getInt depends on the value
                // being numeric text.
                if (jsonObject.has(CHAT_LIVE_GIFT_CURRENT_NUM)) {
                    live.giftNum = jsonObject.getInt(CHAT_LIVE_GIFT_CURRENT_NUM);
                }
                if (jsonObject.has(CHAT_LIVE_GIFT_ID)) {
                    live.giftId = jsonObject.getString(CHAT_LIVE_GIFT_ID);
                }
                if (jsonObject.has(CHAT_LIVE_GIFT_AVATAR)) {
                    live.giftAvatar = jsonObject.getString(CHAT_LIVE_GIFT_AVATAR);
                }
                if (jsonObject.has(CHAT_LIVE_TOTAL_PRAISE)) {
                    live.totalPraise = jsonObject.getInt(CHAT_LIVE_TOTAL_PRAISE);
                }
                if (jsonObject.has(CHAT_LIVE_DISABLE_SEND_MSG_TIME)) {
                    live.disableInterval = jsonObject.getInt(CHAT_LIVE_DISABLE_SEND_MSG_TIME);
                }
                if (jsonObject.has(CHAT_LIVE_GIFT_RANDOM_ID)) {
                    live.giftRandomId = jsonObject.getString(CHAT_LIVE_GIFT_RANDOM_ID);
                }
                if (jsonObject.has(CHAT_LIVE_UPDATE_PRICE)) {
                    live.updatePrice = jsonObject.getString(CHAT_LIVE_UPDATE_PRICE);
                }
                if (jsonObject.has(CHAT_LIVE_UPDATE_NUM)) {
                    live.updateNum = jsonObject.getString(CHAT_LIVE_UPDATE_NUM);
                }
                if (jsonObject.has(CHAT_LIVE_LIVE_COIN)) {
                    live.coin = jsonObject.getString(CHAT_LIVE_LIVE_COIN);
                }
                if (jsonObject.has(CHAT_LIVE_BUYERS)) {
                    live.buyerIdentify = jsonObject.getString(CHAT_LIVE_BUYERS);
                }
                if (jsonObject.has(CHAT_LIVE_SUPER_VIP)) {
                    live.superVip = jsonObject.getString(CHAT_LIVE_SUPER_VIP);
                }
                if (jsonObject.has(CHAT_LIVE_PROMOTE_TYPE)) {
                    // Goes through the setter because ifAdvRoom is private. It expects the JSON
                    // boolean that the five-argument baseMessage writes.
                    live.setPromoteType(jsonObject.getBoolean(CHAT_LIVE_PROMOTE_TYPE));
                }
                if (jsonObject.has(CHAT_LIVE_HOT_SELL_GOODS_NUM)) {
                    live.recommendGoodsSales = jsonObject.getString(CHAT_LIVE_HOT_SELL_GOODS_NUM);
                }
                if (jsonObject.has(CHAT_LIVE_ROOM_ID)) {
                    live.roomId = jsonObject.getString(CHAT_LIVE_ROOM_ID);
                }
                if (jsonObject.has(CHAT_LIVE_HOT_SELL_GOODS_NAME)) {
                    live.goodsName = jsonObject.getString(CHAT_LIVE_HOT_SELL_GOODS_NAME);
                }if (jsonObject.has(CHAT_LIVE_STORE_LEVEL_DESCRIPTION)) {
                    live.storeLevelDescription = jsonObject.getString(CHAT_LIVE_STORE_LEVEL_DESCRIPTION);
                }if (jsonObject.has(CHAT_PP_IDENTITY)) {  //是否是警员
                    live.ppIdentify = jsonObject.getInt(CHAT_PP_IDENTITY);
                }if (jsonObject.has(CHAT_LIVE_LIST_RANK)) {
                    live.liveListRank = jsonObject.getString(CHAT_LIVE_LIST_RANK);
                }if (jsonObject.has(CHAT_LIVE_USER_TYPE)) {
                    live.userType = jsonObject.getString(CHAT_LIVE_USER_TYPE);
                }

                PPLog.d(TAG, "content:" + live.content);
                PPLog.d(TAG, "userName:" + live.userName);
                PPLog.d(TAG, "userId:" + live.userId);
                PPLog.d(TAG, "colorName:" + live.colorName);
                PPLog.d(TAG, "goodsId:" + live.goodsId);
                PPLog.d(TAG, "updatePrice:" + live.updatePrice);
                PPLog.d(TAG, "updateNum:" + live.updateNum);
                PPLog.d(TAG, "coin:" + live.coin);
                PPLog.d(TAG, "promoteType:" + live.ifAdvRoom);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return live;
    }


    /**
     * Returns null for any element that is not custom. For a custom element, returns
     * createChatLive's result, which is never null.
     */
    public static ChatLive timMessage2ChatLive(V2TIMMessage message) {
        if (message.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            return null;
        }
        V2TIMCustomElem customElem = message.getCustomElem();
        try {
            // The element payload is decoded as UTF-8 JSON. Every Java platform must support
            // UTF-8, so the catch below is not reached in practice.
            String msg = new String(customElem.getData(), "UTF-8");
            return ChatLive.createChatLive(msg);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Five display colours. randomColorNmae picks one from the user id, so a given user always
     * gets the same colour.
     */
    private static final String[] colors = {"#336699", "#FF682F", "#944D0D", "#488107", "#8005A6"};


    /**
     * Sends the live's group and store ids to the overload below, which takes the sender from
     * AccountManager.
     */
    public static JSONObject createCmdGoodsMessage(Live live, String goodsId, User user, String liveShowNumber) {
        return createCmdGoodsMessage(live.getGroupID(),live.getStoreID(), goodsId,  liveShowNumber);
    }

    /**
     * Builds a type 4 goods message under the lowercase "goodsid" key. store_id is added only when
     * storeId is non-empty.
     */
    public static JSONObject createCmdGoodsMessage(String grouId,String storeId, String goodsId, String liveShowNumber) {
        // Needs a logged-in user. The result is dereferenced directly, and a NullPointerException
        // is not caught by the JSONException handler.
        User user = AccountManager.getInstance().getUser();
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(CHAT_LIVE_TYPE, String.valueOf(CHAT_TYPE_CMD_GOODS));
            jsonObject.put(CHAT_LIVE_USER_ID, user.getUserId());
            jsonObject.put(CHAT_LIVE_USER_NAME, user.getNickname());
            jsonObject.put(CHAT_LIVE_GOODS_ID, goodsId);
            jsonObject.put(CHAT_LIVE_GROUP_ID, grouId); //群 id
            jsonObject.put(CHAT_LIVE_SHOW_NUMBER, liveShowNumber); //人数
            if (!TextUtils.isEmpty(storeId)) {
                jsonObject.put(CHAT_LIVE_STORE_ID, storeId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
    /**
     * 请求录制一下
     */
    public static JSONObject createCmdRequestRecordPlay(User user, String storeId, String goodsId, String grouId, StoreLevelInfo levelInfo) {
        // Builds a type 67 request message. The goods id is sent twice, once in readable content
        // text and once under the "updateNum" key for receivers to read.
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(CHAT_LIVE_TYPE, String.valueOf(CHAT_TYPE_CMD_REQUEST_RECORD_PLAY));
            jsonObject.put(CHAT_LIVE_USER_ID, user.getUserId());
            jsonObject.put(CHAT_LIVE_USER_NAME, user.getNickname());
            // For example, goodsId "12" yields the content "请主播录制一下12号的讲解".
            jsonObject.put(CHAT_LIVE_CONTENT, "请主播录制一下" + goodsId + "号的讲解");
            jsonObject.put(CHAT_LIVE_UPDATE_NUM, goodsId);
            jsonObject.put(CHAT_LIVE_GROUP_ID, grouId); //群 id

            if (levelInfo != null && !TextUtils.isEmpty(levelInfo.getLevelDescription())) {
                jsonObject.put(CHAT_LIVE_STORE_LEVEL_DESCRIPTION, levelInfo.getLevelDescription());
            }
            // Adds the first-buy tag for storeId before the VIP fields. The two helpers write
            // different keys, so their order does not change the result.
            addStoreFirstBuyType(jsonObject, storeId);
            addVipLevelIcon(jsonObject, user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * 请求上新宝贝
     */
    public static JSONObject createCmdNewGoodsMessage(User user) {
        // Type 18 carries only the sender and no group id.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(CHAT_LIVE_TYPE, String.valueOf(CHAT_TYPE_CMD_NEW_GOODS_LIST));
            jsonObject.put(CHAT_LIVE_USER_ID, user.getUserId());
            jsonObject.put(CHAT_LIVE_USER_NAME, user.getNickname());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static String randomColorNmae(int id) {
        // Uses a remainder by the array length, so for example an id of 12 gives 12 % 5 = 2, which
        // is "#944D0D". A non-negative id always lands in 0 to 4.
        int index = (id % colors.length);

        if (index >= colors.length) {
            index = 0;
        }
        return colors[index];
    }

    /**
     * 购物车的消息
     *
     * @param grouId 群 id
     */
    public static JSONObject createCmdShoppingMessage(String grouId, User user, StoreLevelInfo levelInfo) {
        // Type 16 with a store level description and VIP fields. Unlike the text and follow
        // builders, it adds no first-buy tag.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(CHAT_LIVE_TYPE, String.valueOf(CHAT_TYPE_CMD_SHOW_SHOPPING));
            jsonObject.put(CHAT_LIVE_USER_ID, user.getUserId());
            jsonObject.put(CHAT_LIVE_GROUP_ID, grouId); //群 id
            jsonObject.put(CHAT_LIVE_USER_NAME, user.getNickname());
            if (levelInfo != null && !TextUtils.isEmpty(levelInfo.getLevelDescription())) {
                jsonObject.put(CHAT_LIVE_STORE_LEVEL_DESCRIPTION, levelInfo.getLevelDescription());
            }
            addVipLevelIcon(jsonObject, user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 发送黑色文字
     *
     * @param grouId 群 id
     */
    public static JSONObject createCmdBlackPlayMessage(String grouId, User user, StoreLevelInfo levelInfo) {
        // Same shape as the shopping message but with type 60.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(CHAT_LIVE_TYPE, String.valueOf(CHAT_TYPE_CMD_PLAY_BACK));
            jsonObject.put(CHAT_LIVE_USER_ID, user.getUserId());
            jsonObject.put(CHAT_LIVE_GROUP_ID, grouId); //群 id
            jsonObject.put(CHAT_LIVE_USER_NAME, user.getNickname());
            if (levelInfo != null && !TextUtils.isEmpty(levelInfo.getLevelDescription())) {
                jsonObject.put(CHAT_LIVE_STORE_LEVEL_DESCRIPTION, levelInfo.getLevelDescription());
            }
            addVipLevelIcon(jsonObject, user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Type 63 with sender, group and VIP fields. There is no store level description and no
     * first-buy tag.
     */
    public static JSONObject createCancelEmptyMessage(String grouId, User user) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(CHAT_LIVE_TYPE, String.valueOf(CHAT_TYPE_CANCEL_LIVE_EMPTY));
            jsonObject.put(CHAT_LIVE_USER_ID, user.getUserId());
            jsonObject.put(CHAT_LIVE_GROUP_ID, grouId); //群 id
            jsonObject.put(CHAT_LIVE_USER_NAME, user.getNickname());
            addVipLevelIcon(jsonObject, user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Marks whether the current account has bought from storeid before. It reads the account user
     * from AccountManager, not from any builder argument.
     */
    private static void addStoreFirstBuyType(JSONObject jsonObject, String storeid) {
        User user = AccountManager.getInstance().getUser();
        // Skipped when no one is logged in, when storeid is empty, or when storeid is the user's
        // own store, so a seller in their own room gets no tag.
        if (user != null && !TextUtils.isEmpty(storeid) && !storeid.equals(user.getStoreId())) {
            // A null result means the account layer has no answer yet, and then nothing is
            // written. true becomes 1 (first buy) and false becomes 2 (repeat buy), matching the
            // firstBuyType field.
            Boolean isFirstBuy = AccountManager.getInstance().isStoreFirstBuy(storeid);
            if (isFirstBuy != null) {
                try {
                    jsonObject.put(CHAT_STORE_FIRST_BUY_TYPE, isFirstBuy ? 1 : 2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Adds the badge fields shown next to a sender's name. The user must be non-null because vip
     * and the identity getters are read directly.
     */
    private static void addVipLevelIcon(JSONObject jsonObject, User user) {
        User.Vip vip = user.vip;
        try {
            // "ugrade" is always written as "0", whatever the user's VIP state.
            jsonObject.put(CHAT_LIVE_VIP_UGRADE, "0");

            if (vip != null) {
                jsonObject.put(CHAT_LIVE_VIP_LEVEL, String.valueOf(vip.grade));
            }// vip 等级
            if (!TextUtils.isEmpty(user.getIdentityType())) {
                jsonObject.put(CHAT_LIVE_BUYERS, user.getIdentityType());
            }
            // Written as the integer 1 and only for super VIPs. Receivers read it back with
            // getString into superVip.
            if (user.isSuperVip()) {
                jsonObject.put(CHAT_LIVE_SUPER_VIP, 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each text overload defaults the type to 1 or unpacks the Live, and all of them end in the
     * six-argument version below.
     */
    public static JSONObject createCmdTextMessage(Live live, String content, User user, StoreLevelInfo levelInfo) {
        return createCmdTextMessage(CHAT_TYPE_CMD_TEXT, live, content, user, levelInfo);
    }

    public static JSONObject createCmdTextMessage(String grouid,String storeId,  String content, User user, StoreLevelInfo levelInfo) {
        return createCmdTextMessage(CHAT_TYPE_CMD_TEXT, grouid, storeId,content, user, levelInfo);
    }

    public static JSONObject createCmdTextMessage(int type, Live live, String content, User user, StoreLevelInfo levelInfo) {
        return createCmdTextMessage(type, live.getGroupID(),live.getStoreID(), content, user, levelInfo);
    }


    /**
     * Builds a full chat line. It carries content, sender, colour, group, an optional store id and
     * level description, a police flag, the first-buy tag and the VIP fields.
     */
    public static JSONObject createCmdTextMessage(int type, String groupId,String storeId, String content, User user, StoreLevelInfo levelInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(CHAT_LIVE_TYPE, String.valueOf(type));
            jsonObject.put(CHAT_LIVE_CONTENT, content); // 文字
            jsonObject.put(CHAT_LIVE_USER_ID, user.getUserId()); // user id
            jsonObject.put(CHAT_LIVE_USER_NAME, user.getNickname()); // user name
            // The user id must be decimal integer text. A NumberFormatException is not a
            // JSONException, so it propagates to the caller. For example, id "1007" gives 1007 % 5
            // = 2, which is "#944D0D".
            jsonObject.put(CHAT_LIVE_COLOR_NAME, randomColorNmae(Integer.parseInt(user.getUserId()))); // color name
            jsonObject.put(CHAT_LIVE_GROUP_ID, groupId);
            if (!TextUtils.isEmpty(storeId)) {
                jsonObject.put(CHAT_LIVE_STORE_ID, storeId);
            }
            if (levelInfo != null && !TextUtils.isEmpty(levelInfo.getLevelDescription())) {
                jsonObject.put(CHAT_LIVE_STORE_LEVEL_DESCRIPTION, levelInfo.getLevelDescription());
            }
            // Only the value 1 is ever written for police users. Other users send no ppIdentify
            // key, so receivers keep the default 0.
            if (user.isPPNetPolice) {
                jsonObject.put(CHAT_PP_IDENTITY, 1);
            }
            addStoreFirstBuyType(jsonObject, storeId);
            addVipLevelIcon(jsonObject, user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 关注
     */
    public static JSONObject createCmdFollowMessage(String grouId, String storeId, User user, StoreLevelInfo levelInfo) {
        // Type 2 follow message. getItemType renders it with the text-and-operation style.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(CHAT_LIVE_TYPE, String.valueOf(CHAT_TYPE_CMD_FOLLOW)); // 关注
            jsonObject.put(CHAT_LIVE_USER_NAME, user.getNickname());
            jsonObject.put(CHAT_LIVE_USER_ID, user.getUserId());
            jsonObject.put(CHAT_LIVE_GROUP_ID, grouId); //群 id
            if (levelInfo != null && !TextUtils.isEmpty(levelInfo.getLevelDescription())) {
                jsonObject.put(CHAT_LIVE_STORE_LEVEL_DESCRIPTION, levelInfo.getLevelDescription());
            }
            addStoreFirstBuyType(jsonObject, storeId);
            addVipLevelIcon(jsonObject, user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Type 70 share message with the same fields as a follow message. The level description comes
     * after the helpers, which does not matter because the keys do not overlap.
     */
    public static JSONObject createCmdShareMessage(String grouId, String storeId, User user, StoreLevelInfo levelInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(CHAT_LIVE_TYPE, String.valueOf(CHAT_TYPE_CMD_SHARE)); // 分享
            jsonObject.put(CHAT_LIVE_USER_NAME, user.getNickname());
            jsonObject.put(CHAT_LIVE_USER_ID, user.getUserId());
            jsonObject.put(CHAT_LIVE_GROUP_ID, grouId); //群 id
            addStoreFirstBuyType(jsonObject, storeId);
            addVipLevelIcon(jsonObject, user);
            if (levelInfo != null && !TextUtils.isEmpty(levelInfo.getLevelDescription())) {
                jsonObject.put(CHAT_LIVE_STORE_LEVEL_DESCRIPTION, levelInfo.getLevelDescription());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    // 直播间调价
    public static JSONObject createUpdatePrice(User user, String toUserId, String updateNum, String updatePrice) {
        // Type 17 price change. The price and stock count travel as strings under "updatePcice"
        // and "updateNum".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(CHAT_LIVE_TYPE, String.valueOf(CHAT_TYPE_CMD_SHOW_UPDATE_PRICE)); // 调价
            jsonObject.put(CHAT_LIVE_USER_NAME, user.getNickname());
            jsonObject.put(CHAT_LIVE_USER_ID, user.getUserId());
            // toUserId is written under the group id key, so receivers see it as the message's
            // group.
            jsonObject.put(CHAT_LIVE_GROUP_ID, toUserId);
            jsonObject.put(CHAT_LIVE_UPDATE_PRICE, updatePrice);
            jsonObject.put(CHAT_LIVE_UPDATE_NUM, updateNum);
            addVipLevelIcon(jsonObject, user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Builds the same price change directly as an object without going through JSON. userName
     * stays null, so getUsername returns "".
     */
    public static ChatLive liveUpdatePrice(User user, String grouId, String updateNum, String updatePrice) {
        ChatLive live = new ChatLive();
        live.userId = user.getUserId();
        live.type = String.valueOf(CHAT_TYPE_CMD_SHOW_UPDATE_PRICE);
        live.grouId = grouId;
        live.updatePrice = updatePrice;
        live.updateNum = updateNum;
        return live;
    }

    /**
     * 系统提示
     */
    public static ChatLive createSystemMessage() {
        // Only the type is set, to 5, so getContent and getUsername return "".
        ChatLive live = new ChatLive();
        live.type = String.valueOf(CHAT_TYPE_CMD_SYSTEM_HINT);
        return live;
    }

    /**
     * 系统提示(禁言提示)
     */
    public static ChatLive createSystemMessage(String disableHintMsg) {
        // Type 5 again, with the hint text in disableHintMsg instead of content.
        ChatLive live = new ChatLive();
        live.type = String.valueOf(CHAT_TYPE_CMD_SYSTEM_HINT);
        live.disableHintMsg = disableHintMsg;
        return live;
    }

    // 群介绍
    public static JSONObject createGroupIntroduction(User user, String toUserId) {
        // Type 53 with sender and target only. toUserId goes under the group id key and no VIP
        // fields are added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(CHAT_LIVE_TYPE, String.valueOf(CHAT_TYPE_CMD_GROUP_INTRODUCTION)); // 群介绍
            jsonObject.put(CHAT_LIVE_USER_NAME, user.getNickname());
            jsonObject.put(CHAT_LIVE_USER_ID, user.getUserId());
            jsonObject.put(CHAT_LIVE_GROUP_ID, toUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 进入聊天室
     */
    public static JSONObject createCmdIntoMessage(String grouId, User user) {
        // The short form leaves out the ifAdvRoom flag, the level description and the first-buy
        // tag.
        return baseMessage(CHAT_TYPE_CMD_INTO, grouId, user);
    }

    /**
     * Adds the first-buy tag after baseMessage has filled the core fields, the police flag and the
     * VIP fields.
     */
    public static JSONObject createCmdIntoMessage(String grouId, String storeId, User user, boolean isPromoteType, StoreLevelInfo levelInfo) {
        JSONObject jsonObject = baseMessage(CHAT_TYPE_CMD_INTO, grouId, user, isPromoteType, levelInfo);
        addStoreFirstBuyType(jsonObject, storeId);
        return jsonObject;
    }

    /**
     * 直播间发放福利
     */
    public static JSONObject createCmdLivePushWelfare(String grouId, User user) {
        // Type 33. getListViewType maps it to row 7 and getItemType gives it the blue background.
        return baseMessage(CHAT_TYPE_CMD_PUSH_WELFARE, grouId, user);
    }

    /**
     * Type 51 for the pushing side leaving and type 50 for a successful pull. Both carry only the
     * base fields.
     */
    public static JSONObject createCmdExitLive(String grouId, User user) {
        return baseMessage(CHAT_TYPE_CMD_PUSH_EXIT, grouId, user);
    }

    public static JSONObject createCmdStartLive(String grouId, User user) {
        return baseMessage(CHAT_TYPE_CMD_PULL_SUCCESS, grouId, user);
    }


    /**
     * @param grouId 群 id
     */
    public static JSONObject baseMessage(int type, String grouId, User user) {
        // Shared core for simple command messages: type, sender name and id, group id, police flag
        // and VIP fields.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(CHAT_LIVE_TYPE, String.valueOf(type));
            jsonObject.put(CHAT_LIVE_USER_NAME, user.getNickname());
            jsonObject.put(CHAT_LIVE_USER_ID, user.getUserId());
            jsonObject.put(CHAT_LIVE_GROUP_ID, grouId); //group id
            if (user.isPPNetPolice) {
                jsonObject.put(CHAT_PP_IDENTITY, 1);
            }
            addVipLevelIcon(jsonObject, user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * The richer form used when entering a room. It always sends ifAdvRoom and adds the level
     * description when one is present.
     */
    public static JSONObject baseMessage(int type, String grouId, User user, boolean isPromoteType, StoreLevelInfo levelInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(CHAT_LIVE_TYPE, String.valueOf(type));
            jsonObject.put(CHAT_LIVE_USER_NAME, user.getNickname());
            jsonObject.put(CHAT_LIVE_USER_ID, user.getUserId());
            jsonObject.put(CHAT_LIVE_GROUP_ID, grouId); //group id
            // Stored as a JSON boolean, which createChatLive reads back with getBoolean.
            jsonObject.put(CHAT_LIVE_PROMOTE_TYPE, isPromoteType); // 是否是主播间
            if (levelInfo != null && !TextUtils.isEmpty(levelInfo.getLevelDescription())) {
                jsonObject.put(CHAT_LIVE_STORE_LEVEL_DESCRIPTION, levelInfo.getLevelDescription());
            }
            if (user.isPPNetPolice) {
                jsonObject.put(CHAT_PP_IDENTITY, 1);
            }
            addVipLevelIcon(jsonObject, user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 修改管理员
     */
    public static JSONObject createModifyMessage(String grouId, User user) {
        // Type 54, built with base fields only.
        return baseMessage(CHAT_TYPE_CMD_MODIFY_MANAGER, grouId, user);
    }

    /**
     * 领取礼金
     */
    public static JSONObject createCmdGetGold(String grouId, User user, String coin) {

        // Type 34 with the coin amount as a string. Unlike most builders, it adds no VIP fields.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(CHAT_LIVE_TYPE, String.valueOf(CHAT_TYPE_CMD_GET_GOLD)); // 领取礼金
            jsonObject.put(CHAT_LIVE_USER_NAME, user.getNickname());
            jsonObject.put(CHAT_LIVE_USER_ID, user.getUserId());
            jsonObject.put(CHAT_LIVE_GROUP_ID, grouId); //group id
            jsonObject.put(CHAT_LIVE_LIVE_COIN, coin); //礼金数量
            if (user.isPPNetPolice) {
                jsonObject.put(CHAT_PP_IDENTITY, 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * 发送礼物消息
     */
    public static JSONObject createGiftJson(Gift gift, String grouId) {
        // Type 7 gift message. The sender's name and id come from the Gift object, not from a
        // User.
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(CHAT_LIVE_TYPE, String.valueOf(CHAT_TYPE_CMD_GIFT));
            jsonObject.put(CHAT_LIVE_USER_NAME, gift.getName());
            jsonObject.put(CHAT_LIVE_USER_ID, gift.getUserId());
            jsonObject.put(CHAT_LIVE_GIFT_ID, gift.getId());
            // The count is sent as a string. createChatLive reads it back with getInt into the
            // integer giftNum.
            jsonObject.put(CHAT_LIVE_GIFT_CURRENT_NUM, String.valueOf(gift.getCurrentNum()));
            jsonObject.put(CHAT_LIVE_GIFT_AVATAR, gift.getAvatar());
            jsonObject.put(CHAT_LIVE_GROUP_ID, grouId);
            jsonObject.put(CHAT_LIVE_GIFT_RANDOM_ID, gift.getRandomStr());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 用户类型
     */
    public enum UserType {
        /**
         * String codes "1" to "3", in the same form as the userType field, which is parsed as a
         * plain string.
         */
        BUYER("1"),
        SELLER("2"),
        SUB_SELLER("3");

        String userType;

        UserType(String userType) {
            this.userType = userType;
        }

        public String getUserType() {
            return userType;
        }
    }
}
