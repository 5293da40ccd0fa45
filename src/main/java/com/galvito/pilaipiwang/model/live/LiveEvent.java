/*
 * Carries one event through the live-streaming code. An integer eventType picks the kind of event.
 * Optional fields ride along with it: messageType, an error code and message, an untyped data
 * payload, an IM SDK V2TIMMessage, a method name, a string message type and a text. Constructors
 * cover the common field combinations, and setters fill the rest after creation; any field not set
 * keeps its Java default of 0 or null. The constants group the integer codes by use, and numbers
 * repeat between groups, so a code only has meaning together with the group it is checked against.
 */
package com.galvito.pilaipiwang.model.live;

import com.tencent.imsdk.v2.V2TIMMessage;

public class LiveEvent {

    /**
     * Push-stream login outcomes, numbered 1 to 3.
     */
    public static final int LIVE_EVENT_LOGIN_SUCCESS = 1; // 推流登录成功
    public static final int LIVE_EVENT_LOGIN_ERROR = 2; // 推流登录失败
    public static final int LIVE_EVENT_LOGIN_HAS_SUCCESS = 3; // 已经推流登录

    /**
     * Message kinds 1 to 4, which reuse the same numbers as the login outcomes above.
     */
    public static final int LIVE_EVENT_MESSAGE_TYPE_LOGIN = 1; // 登录IM消息
    public static final int LIVE_EVENT_MESSAGE_TYPE_CHAT_ROOM = 2; // 直播间消息
    public static final int LIVE_EVENT_MESSAGE_TYPE_LOGOUT = 3; // 退出IM消息
    public static final int LIVE_EVENT_MESSAGE_TYPE_USER_STATUS = 4; // 用户登录状态

    /**
     * Chat room and playback codes; 21 to 23 and 37 to 38 do not collide with the small-number
     * groups.
     */
    public static final int LIVE_EVENT_CHAT_SHOPPING = 21; // 聊天室弹出购物车
    public static final int LIVE_EVENT_CHAT_SHOPPING_SEND = 22; // 弹出购物车发送
    public static final int LIVE_EVENT_CHAT_UPDATE_PRICE = 23; // 聊天室发送价格更新隐藏购物车
    public static final int LIVE_EVENT_CHAT_PLAY_BACK = 37; // 显示播放器回放的聊天列表
    public static final int LIVE_EVENT_CHAT_PLAY_BACK_SEND = 38; // 显示播放器回放列表发送商品

    public static final int MESSAGE_EVENT_SINGLEHOOD_ACTIVITY = 34; // 选择单品活动消息
    public static final int LIVE_EVENT_PUSH_WELFARE = 33; // 推流发放福利消息
    public static final int LIVE_EVENT_CHAT_DISABLE_SEND_MSG = 18; // 禁止聊天tip
    /**
     * Logout outcomes reuse 1 and 2, the same numbers as login success and login error.
     */
    public static final int LIVE_EVENT_LOGOUT_SUCCESS = 1; // 登出消息
    public static final int LIVE_EVENT_LOGOUT_ERROR = 2;

    public static final int UPDATE_APP_NOTIFY_DOWNLOAD_SUCCESS = 19; // 下载app成功
    public static final int UPDATE_APP_NOTIFY_DOWNLOAD_ERROR = 20; // 下载app失败

    public static final int LIVE_PREVIEW_CLIKC_TO_PLAY_ACTIVITY = 15;
    public static final int LIVE_PREVIEW_CLIKC_PAUSE_PLAY_ACTIVITY = 16;

    public static final int LIVE_PREVIEW_CLIKC_SHOW_PLAY_ACTIVITY = 35;

    public static final int UPDATE_CHAT_LIST_FRIEND = 17;
    public static final int EVENT_MESSAGE_SWITCH_LIVE_FRAGMENT = 36;
    public static final int LIVE_PREVIEW_SHOW_SUCCESS = 39; // 推流预览成功

    public static final int LIVE_DELETE_GOODS = 40; // 删除商品列表
    public static final int LIVE_PUT_AWAY_GOODS = 41; // 直播间上架商品
    public static final int LIVE_SOLD_OUT_GOODS = 42; // 直播间下架商品
    public static final int LIVE_EDIT_GOODS = 43; // 直播间编辑商品

    /**
     * Chat message codes 1 to 13, which overlap every small-number group above.
     */
    public static final int live_event_chat_message_joingroup = 1;// 入群
    public static final int live_event_chat_message_onQuitGroupCallback = 2;
    public static final int live_event_chat_message_onSendMsgCallback = 3;
    public static final int live_event_chat_message_onReceiveTextMsg = 4;
    public static final int live_event_chat_message_onMemberJoin = 5;// 加入群
    public static final int live_event_chat_message_onRecommendGoods = 6;// 商品推荐
    public static final int live_event_chat_message_onReceiveServer = 7;// 客服消息
    public static final int live_event_chat_message_onReceiveFollow = 8;// 关注
    public static final int live_event_chat_message_onPraise = 9;// 点赞
    public static final int live_event_chat_message_onExitLive = 10; // 退出直播间走这
    public static final int live_event_chat_message_onStartLive = 11;
    public static final int live_event_chat_message_onGift = 12;// 礼物
    public static final int live_event_chat_message_notify_Praise = 13; // 通知点赞信息

    /**
     * Compared against the constants; stays 0 when the string-only constructor is used.
     */
    private int eventType;
    /**
     * Stays 0 unless a constructor or setMessageType sets it.
     */
    private int messageType;
    private int errorCode;
    private String errorMsg;
    /**
     * Untyped payload; the reader must cast it to whatever the sender stored for this eventType.
     */
    private Object data;
    private V2TIMMessage timMessage;
    private String methodName;
    private String strMsgType;
    private String text;

    /**
     * Sets only strMsgType and leaves eventType at 0, a value no constant here uses, so such an
     * event is identified only by its string type.
     */
    public LiveEvent(String strMsgType) {
        this.strMsgType = strMsgType;
    }

    public LiveEvent(int eventType) {
        this.eventType = eventType;
    }

    public LiveEvent(int eventType, int messageType) {
        this.eventType = eventType;
        this.messageType = messageType;
    }

    public LiveEvent(int eventType, String text) {
        this.eventType = eventType;
        this.text = text;
    }

    public LiveEvent(int eventType, int messageType, Object data) {
        this.eventType = eventType;
        this.messageType = messageType;
        this.data = data;
    }

    /**
     * Failure constructor: errorCode and errorMsg carry the reason alongside the event and message
     * codes.
     */
    public LiveEvent(int eventType, int messageType, int errorCode, String errorMsg) {
        this.eventType = eventType;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.messageType = messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setMethodName(String name) {
        this.methodName = name;
    }

    /**
     * Returns an empty string instead of null when no name was set, so callers can compare the
     * result without a null check.
     */
    public String getMethodName() {
        if (methodName == null) {
            return "";
        }
        return methodName;
    }

    public String getStrMsgType() {
        return strMsgType;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getEventType() {
        return eventType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Object getData() {
        return data;
    }

    public void setTimMessage(V2TIMMessage message) {
        this.timMessage = message;
    }

    public V2TIMMessage getTimMessage() {
        return timMessage;
    }

    /**
     * getStr and setStr read and write the text field, which the (int, String) constructor also
     * sets.
     */
    public String getStr() {
        return text;
    }

    public void setStr(String text) {
        this.text = text;
    }

}
