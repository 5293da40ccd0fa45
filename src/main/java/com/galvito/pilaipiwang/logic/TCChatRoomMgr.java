/*
 * Singleton bridge between a Tencent IM group chat room and the app's EventBus. joinGroup stores
 * the room id and then either starts a cached login, when no IM user is logged in, or joins the
 * group and posts the outcome as event 1. setMessageListener registers the instance with EventBus
 * and as an IM message listener. Incoming group custom messages are decoded to ChatLive, filtered
 * by group and room id, and reposted as LiveEvents whose event number depends on the message type.
 * sendMessage sends JSON to the stored room and reports event 3. removeMsgListener undoes both
 * registrations and deletes the room's conversation.
 */
package com.galvito.pilaipiwang.logic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.galvito.pilaipiwang.model.live.ChatLive;
import com.galvito.pilaipiwang.model.live.LiveEvent;
import com.galvito.pilaipiwang.tencent.presenter.PPIMErrorInfoModel;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.toast.PPToast;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;

import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class TCChatRoomMgr extends V2TIMAdvancedMsgListener {

    private static final int LAST_MESSAGE_NUM = 20;
    /**
     * Room (group) id set by joinGroup or setRoomId. It is the send target, filters incoming
     * messages while non-null, and names the conversation deleted in removeMsgListener; nothing
     * here clears it.
     */
    private String mRoomId;

    /**
     * Private so that the holder's single instance is the only one.
     */
    private TCChatRoomMgr() {
    }

    /**
     * The IM SDK calls this for each new message once setMessageListener has added this listener;
     * group custom messages go on to parseIMMessage.
     */
    @Override
    public void onRecvNewMessage(V2TIMMessage msg) {
        super.onRecvNewMessage(msg);
        parseIMMessage(msg);
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialization makes that happen once.
     */
    private static class TCChatRoomMgrHolder {
        private static TCChatRoomMgr instance = new TCChatRoomMgr();
    }

    private void loginFailure(int code, String msg) {
        Log.d("tencent_im_tclog", "relogin fail. code: " + code + " errmsg: " + msg);
    }

    public static TCChatRoomMgr getInstance() {
        return TCChatRoomMgrHolder.instance;
    }


    /**
     * Receives LiveEvents on the main thread while setMessageListener has this instance registered
     * with EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveEvent event) {
        PPLog.d("tencent_im_tclog", "TCChatRoomMgr");
        if (event.getEventType() == 1) {
            event.getMessageType();
        }
    }

    /**
     * 加群
     */
    public void joinGroup(String roomId) {
        PPLog.d("tencent_im_tclog", "TCChatRoom: joinGroup");
        // Stored before checkLoginState because the join call and its success event both read
        // mRoomId.
        mRoomId = roomId;
        checkLoginState();
    }


    /**
     * Changes the send target and the incoming-message filter without joining the group.
     */
    public void setRoomId(String roomId) {
        mRoomId = roomId;
    }

    public void sendMessage(JSONObject jsonToSend, final Context context) {
        PPLog.d("tencent_im_tclog", "send cmd : " + jsonToSend.toString());
        // The payload is the JSON text in the platform default charset, which on Android is UTF-8;
        // this matches the UTF-8 decoding in parseChatLive.
        final V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager()
                .createCustomMessage(jsonToSend.toString().getBytes());
        JSONObject os = new JSONObject();
        // put with string keys and string values does not throw here; the catch only satisfies the
        // checked JSONException.
        try {
            os.put("client", "android");
            os.put("version", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        v2TIMMessage.setCloudCustomData(os.toString());
        // The arguments are: no single receiver, group mRoomId, priority 0, delivery not
        // restricted to online users, and no offline push info.
        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, null, mRoomId,
                0, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage message) {
                        PPLog.d("tencent_im_tclog", "sendMessage onSuccess");
                        // Posts event 3 with code 0 and attaches the message object built above,
                        // not the one the callback receives.
                        postEvent(3, 0, null, v2TIMMessage);
                    }

                    @Override
                    public void onError(int i, String s) {
                        PPLog.d("tencent_im_tclog", " sendMessage code:" + i + " errorMsg:" + s);
                        // Failure is posted as event 3 with the error code but no text or message;
                        // the UI handling follows.
                        postEvent(3, i, null);
                        try {
                            // The error description is expected to be JSON. Non-JSON text makes
                            // Gson throw, and an empty string yields a null model whose
                            // getHandleType throws; either way the catch shows the raw description
                            // instead.
                            PPIMErrorInfoModel model = new Gson().fromJson(s, PPIMErrorInfoModel.class);
                            // Handle type 2 stays silent. Types 3 and 4 show a dialog with the
                            // server message. Any other type shows a toast with the code and
                            // message.
                            switch (model.getHandleType()) {
                                case 2:
                                    break;
                                case 3:
                                case 4:
                                    final DefaultDialog defaultDialog = new DefaultDialog(context);
                                    defaultDialog.setTitle("提示");
                                    defaultDialog.setMessage(model.getMsg());
                                    String buttonName = "确认";
                                    // Only types 3 and 4 reach this line, so this branch is type
                                    // 4. It switches the button text and logs the account out
                                    // while the dialog is being built, before the user presses
                                    // anything.
                                    if (model.getHandleType() != 3) {
                                        buttonName = "知道了";
                                        AccountManager.getInstance().logout();
                                    }
                                    defaultDialog.setOkButton(buttonName, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            defaultDialog.dismiss();
                                        }
                                    });
                                    defaultDialog.show();
                                    break;
                                default:
                                    PPToast.show("消息发生失败 code=" + i + ", msg=" + model.getMsg());
                                    break;
                            }
                        } catch (Exception e) {
                            PPToast.show("消息发生失败 code=" + i + ", msg=" + s);
                        }
                    }

                    @Override
                    public void onProgress(int i) {

                    }
                });
    }

    /**
     * Deletes the conversation with the given id; the result is only logged.
     */
    public void deleteAllMessage(String conversationID) {
        V2TIMManager.getConversationManager().deleteConversation(conversationID, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                PPLog.d("tencent_im_tclog", "deleteConversation deleteResult:true");
            }

            @Override
            public void onError(int code, String desc) {
                PPLog.d("tencent_im_tclog", "deleteConversation deleteResult:" + desc);
            }
        });
    }

    /**
     * 解析群消息内容，并分发自定义消息
     *
     * @param message 待解析消息
     */
    private void parseIMMessage(V2TIMMessage message) {

        // Messages without a group id, such as one-to-one chats, are ignored.
        if (TextUtils.isEmpty(message.getGroupID())) {
            return;
        }

        // Only custom elements carry ChatLive JSON; other element types are dropped.
        if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            String groupId = message.getGroupID();
            handleCustomMsg(message.getCustomElem(), message.getMsgID(), groupId);
        }
    }

    /**
     * The three postEvent overloads all build LiveEvent(2, event, code, msg). They differ only in
     * the optional payload: a ChatLive through setData, or a V2TIMMessage through setTimMessage. A
     * null payload is left unset.
     */
    private void postEvent(int event, int code, String msg, ChatLive live) {
        LiveEvent paramsEvent = new LiveEvent(2, event, code, msg);
        if (live != null) {
            paramsEvent.setData(live);
        }
        EventBus.getDefault().post(paramsEvent);
    }

    private void postEvent(int event, int code, String msg) {
        LiveEvent paramsEvent = new LiveEvent(2, event, code, msg);
        EventBus.getDefault().post(paramsEvent);
    }

    private void postEvent(int event, int code, String msg, V2TIMMessage msgStr) {
        LiveEvent paramsEvent = new LiveEvent(2, event, code, msg);
        if (msgStr != null) {
            paramsEvent.setTimMessage(msgStr);
        }
        EventBus.getDefault().post(paramsEvent);
    }

    /**
     * Decodes the custom data as UTF-8, builds a ChatLive from the JSON and stamps the IM message
     * id on it. It returns null only if the decoding exception is caught.
     */
    private ChatLive parseChatLive(V2TIMCustomElem customElem, String msgId, String groupId) {
        ChatLive chatLive = null;
        try {
            String json = new String(customElem.getData(), "UTF-8");
            PPLog.d("tencent_im_tclog", "handleCustomMsg json:" + json);
            chatLive = ChatLive.createChatLive(json);
            chatLive.msgId = msgId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        }
        return chatLive;
    }

    private void handleCustomMsg(V2TIMCustomElem customElem, String msgId, String groupId) {
        ChatLive chatLive = parseChatLive(customElem, msgId, groupId);
        // Drops messages whose embedded group id differs from the group the IM message arrived in.
        if (!groupId.equals(chatLive.getGrouId())) {
            return;
        }
        // With a room set, messages for other rooms are also dropped; with mRoomId null, any group
        // passes this check.
        if (mRoomId != null && !mRoomId.equals(chatLive.getGrouId())) {
            return;
        }
        // 按消息类型转换为对应的事件类型并分发
        switch (chatLive.getType()) {
            // Several types share one event, for example type 1 and type 67 both post event 4, and
            // types 3 and 31 post event 5. Types 32 to 35 and most types from 53 upward keep their
            // own number as the event number.
            case 1:
            case 67:
                postEvent(4, 0, null, chatLive);
                break;
            case 2:
                postEvent(8, 0, null, chatLive);
                break;
            case 3:
            case 31:
                postEvent(5, 0, null, chatLive);
                break;
            case 4:
                postEvent(6, 0, null, chatLive);
                break;
            case 5:
                postEvent(9, 0, null, chatLive);
                break;
            case 6:
                postEvent(7, 0, null, chatLive);
                break;
            case 7:
                postEvent(12, 0, null, chatLive);
                break;
            case 15:
                postEvent(18, 0, null, chatLive);
                break;
            case 16:
                postEvent(21, 0, null, chatLive);
                break;
            case 17:
                postEvent(23, 0, null, chatLive);
                break;
            case 32:
                postEvent(32, 0, null, chatLive);
                break;
            case 33:
                postEvent(33, 0, null, chatLive);
                break;
            case 34:
                postEvent(34, 0, null, chatLive);
                break;
            // This mapping is not numeric order: type 50 posts event 11, 51 posts 10 and 52 posts
            // 13.
            case 35:
                postEvent(35, 0, null, chatLive);
                break;
            case 50:
                postEvent(11, 0, null, chatLive);
                break;
            case 51:
                postEvent(10, 0, null, chatLive);
                break;
            case 52:
                postEvent(13, 0, null, chatLive);
                break;
            case 53:
                postEvent(53, 0, null, chatLive);
                break;
            case 54:
                postEvent(54, 0, null, chatLive);
                break;
            case 55:
                postEvent(55, 0, null, chatLive);
                break;
            case 56:
                postEvent(56, 0, null, chatLive);
                break;
            case 57:
                postEvent(57, 0, null, chatLive);
                break;
            case 58:
                postEvent(58, 0, null, chatLive);
                break;
            case 59:
                postEvent(59, 0, null, chatLive);
                break;
            case 60:
                postEvent(38, 0, null, chatLive);
                break;
            case 61:
                postEvent(61, 0, null, chatLive);
                break;
            case 63:
                postEvent(63, 0, null, chatLive);
                break;
            case 64:
                postEvent(64, 0, null, chatLive);
                break;
            case 71:
                postEvent(71, 0, null, chatLive);
                break;
            // Unlisted types, for example 8 or 62, post nothing.
            default:
                break;
        }
    }

    /**
     * The isRegistered check matters because EventBus throws when an already registered subscriber
     * registers again.
     */
    public void setMessageListener() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        V2TIMManager.getMessageManager().addAdvancedMsgListener(this);
    }


    /**
     * Unregisters from EventBus only if registered, then removes the IM listener and deletes the
     * stored room's conversation with no callback.
     */
    public void removeMsgListener() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(this);

        //删房间的消息
        if (!TextUtils.isEmpty(mRoomId)) {
            V2TIMManager.getConversationManager().deleteConversation(mRoomId, null);
        }
    }

    /**
     * The default mute length is 7 * 60 * 60 = 25200 seconds, which is seven hours.
     */
    public void setSilence(ChatLive chatLive, V2TIMCallback callback) {
        setSilence(chatLive, 7 * 60 * 60, callback);
    }

    public void setSilence(ChatLive chatLive, int sec, V2TIMCallback callback) {
        // Mutes the ChatLive sender (its userId) in the ChatLive's own group, not in mRoomId; the
        // result goes to the caller's callback.
        V2TIMManager.getGroupManager().muteGroupMember(chatLive.getGrouId(), chatLive.userId, sec, callback);
    }


    /**
     * With no IM login user, this only starts checkCacheAndLogin and does not join. mRoomId stays
     * stored for a later joinGroup call. With a user logged in, it joins at once.
     */
    private void checkLoginState() {
        PPLog.d("tencent_im_tclog", "checkLoginState");
        TCLoginMgr loginMgr = TCLoginMgr.getInstance();
        if (TextUtils.isEmpty(V2TIMManager.getInstance().getLoginUser())) {
            loginMgr.checkCacheAndLogin();
        } else {
            // Joins with an empty request message. Success posts event 1 with code 0 and the room
            // id as its message; failure posts event 1 with the error code and description.
            V2TIMManager.getInstance().joinGroup(mRoomId, "", new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    PPLog.d("tencent_im_tclog", "joingroup onSuccess code :0");
                    postEvent(1, 0, mRoomId);
                }

                @Override
                public void onError(int i, String s) {
                    PPLog.d("tencent_im_tclog", "joingroup onError code :" + i + " error:" + s);
                    postEvent(1, i, s);
                }
            });
        }
    }

}
