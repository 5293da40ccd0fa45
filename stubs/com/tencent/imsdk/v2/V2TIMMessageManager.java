// Stand-in for the Tencent IM SDK v2 (its server can't be had here): making, sending, storing and reading
// messages. A sent message is kept in the sender's conversation and, as the receiver's own copy, in the
// receiver's (or each other group member's) conversation, counted unread there and handed to the
// receiver's message and conversation listeners.
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class V2TIMMessageManager {
    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        IMServerStandIn.add(IMServerStandIn.advancedListeners, listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        IMServerStandIn.remove(IMServerStandIn.advancedListeners, listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        return create(new V2TIMTextElem(text));
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return create(new V2TIMCustomElem(data));
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        return create(new V2TIMImageElem(imagePath));
    }

    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        return create(new V2TIMSoundElem(soundPath, duration));
    }

    private static V2TIMMessage create(V2TIMElem elem) {
        V2TIMMessage message = new V2TIMMessage();
        message.elem = elem;
        message.self = true;
        message.timestamp = System.currentTimeMillis() / 1000; // made now; sending stamps it again
        return message;
    }

    /** Sends to receiver (one-to-one) or groupID; gives the message ID. */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
                              boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                              V2TIMSendCallback<V2TIMMessage> callback) {
        // In this stub priority, onlineUserOnly and offlinePushInfo are never read, so every send
        // is stored and delivered alike. In the SDK, an online-only message is not kept for
        // receivers who are offline, and the push info drives offline pushes.
        synchronized (IMServerStandIn.LOCK) {
            String me = IMServerStandIn.loginUser;
            if (me == null) {
                message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
                IMServerStandIn.fail(callback, IMServerStandIn.ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return null;
            }
            boolean toGroup = !TextUtils.isEmpty(groupID);
            if (!toGroup && TextUtils.isEmpty(receiver)) {
                message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
                IMServerStandIn.fail(callback, IMServerStandIn.ERR_INVALID_PARAMETERS, "no receiver or group");
                return null;
            }
            stamp(message, me);
            message.self = true;
            message.userID = toGroup ? null : receiver;
            message.groupID = toGroup ? groupID : null;

            List<String> receivers = new ArrayList<>();
            int code = 0;
            String desc = null;
            if (toGroup) {
                IMServerStandIn.Group group = V2TIMGroupManager.join(groupID, me);
                Long mutedUntil = group.mutedUntil.get(me);
                if (mutedUntil != null && mutedUntil > System.currentTimeMillis()) {
                    code = IMServerStandIn.ERR_GROUP_MUTED;
                    desc = "you are muted in this group";
                } else {
                    for (String member : group.members.keySet()) {
                        if (!member.equals(me)) {
                            receivers.add(member);
                        }
                    }
                }
            } else if (IMServerStandIn.user(receiver).blackList.contains(me)) {
                code = IMServerStandIn.ERR_IN_PEER_BLACKLIST;
                desc = "you are in the receiver's blacklist";
            } else if (!receiver.equals(me)) {
                receivers.add(receiver);
            }
            message.status = code == 0 ? V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC : V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            int type = toGroup ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C;
            IMServerStandIn.store(me, type, toGroup ? groupID : receiver, message, false);
            for (String to : receivers) {
                deliver(to, message.copyFor(to));
            }
            if (code != 0) {
                IMServerStandIn.fail(callback, code, desc);
            } else {
                IMServerStandIn.value(callback, message);
            }
            return message.msgID;
        }
    }

    private static void stamp(V2TIMMessage message, String sender) {
        message.msgID = "standin-" + (++IMServerStandIn.sequence);
        message.seq = IMServerStandIn.sequence;
        message.timestamp = System.currentTimeMillis() / 1000;
        V2TIMUserFullInfo profile = IMServerStandIn.user(sender).profile;
        message.sender = sender;
        message.nickName = profile.nickName;
        message.faceUrl = profile.faceUrl;
    }

    /** Puts the receiver's copy into the receiver's conversation and hands it to the receiver. Under LOCK. */
    private static void deliver(String to, V2TIMMessage copy) {
        boolean group = copy.groupID != null;
        IMServerStandIn.store(to, group ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C,
                group ? copy.groupID : copy.sender, copy, true);
        IMServerStandIn.handOver(to, copy);
    }

    public void insertC2CMessageToLocalStorage(V2TIMMessage message, String userID, String sender,
                                               V2TIMValueCallback<V2TIMMessage> callback) {
        insert(message, V2TIMConversation.V2TIM_C2C, userID, sender, callback);
    }

    public void insertGroupMessageToLocalStorage(V2TIMMessage message, String groupID, String sender,
                                                 V2TIMValueCallback<V2TIMMessage> callback) {
        insert(message, V2TIMConversation.V2TIM_GROUP, groupID, sender, callback);
    }

    /** Keeps a message in the logged-in user's own conversation only; nobody else gets it. */
    private void insert(V2TIMMessage message, int type, String id, String sender, V2TIMValueCallback<V2TIMMessage> callback) {
        synchronized (IMServerStandIn.LOCK) {
            String me = IMServerStandIn.loginUser;
            if (me == null) {
                IMServerStandIn.fail(callback, IMServerStandIn.ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (TextUtils.isEmpty(id) || TextUtils.isEmpty(sender)) {
                IMServerStandIn.fail(callback, IMServerStandIn.ERR_INVALID_PARAMETERS, "no conversation or sender");
                return;
            }
            stamp(message, sender);
            message.self = sender.equals(me);
            message.userID = type == V2TIMConversation.V2TIM_C2C ? id : null;
            message.groupID = type == V2TIMConversation.V2TIM_GROUP ? id : null;
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_IMPORTED;
            IMServerStandIn.store(me, type, id, message, false);
        }
        IMServerStandIn.value(callback, message);
    }

    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history(V2TIMConversation.V2TIM_C2C, userID, count, lastMsg, callback);
    }

    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg,
                                           V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history(V2TIMConversation.V2TIM_GROUP, groupID, count, lastMsg, callback);
    }

    /** Up to count messages older than lastMsg (or the newest ones when it is null), newest first. */
    private void history(int type, String id, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        List<V2TIMMessage> result = new ArrayList<>();
        synchronized (IMServerStandIn.LOCK) {
            String me = IMServerStandIn.loginUser;
            if (me == null) {
                IMServerStandIn.fail(callback, IMServerStandIn.ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            V2TIMConversation conversation = IMServerStandIn.conversation(me, type, id, false);
            if (conversation != null) {
                List<V2TIMMessage> messages = conversation.messages;
                int from = messages.size() - 1;
                if (lastMsg != null) {
                    while (from >= 0 && !messages.get(from).msgID.equals(lastMsg.msgID)) {
                        from--;
                    }
                    from--;
                }
                for (int i = from; i >= 0 && result.size() < count; i--) {
                    result.add(messages.get(i));
                }
            }
        }
        IMServerStandIn.value(callback, result);
    }

    /** All the logged-in user's messages: newest first for the "older" get types, oldest first otherwise. */
    public void getHistoryMessageList(V2TIMMessageListGetOption option, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        // In this stub the option carries only the get type, so this reads every conversation of
        // the logged-in user with no count or conversation limit. The SDK's option names one user
        // or group and a count.
        List<V2TIMMessage> result = new ArrayList<>();
        synchronized (IMServerStandIn.LOCK) {
            String me = IMServerStandIn.loginUser;
            if (me == null) {
                IMServerStandIn.fail(callback, IMServerStandIn.ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            for (V2TIMConversation conversation : IMServerStandIn.user(me).conversations.values()) {
                result.addAll(conversation.messages);
            }
        }
        boolean older = option.getGetType() == V2TIMMessageListGetOption.V2TIM_GET_CLOUD_OLDER_MSG
                || option.getGetType() == V2TIMMessageListGetOption.V2TIM_GET_LOCAL_OLDER_MSG;
        result.sort((a, b) -> older ? Long.compare(b.seq, a.seq) : Long.compare(a.seq, b.seq));
        IMServerStandIn.value(callback, result);
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        markRead(V2TIMConversation.V2TIM_C2C, userID, callback);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        markRead(V2TIMConversation.V2TIM_GROUP, groupID, callback);
    }

    private void markRead(int type, String id, V2TIMCallback callback) {
        synchronized (IMServerStandIn.LOCK) {
            String me = IMServerStandIn.loginUser;
            if (me == null) {
                IMServerStandIn.fail(callback, IMServerStandIn.ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            V2TIMConversation conversation = IMServerStandIn.conversation(me, type, id, false);
            if (conversation != null && conversation.unreadCount > 0) {
                conversation.unreadCount = 0;
                IMServerStandIn.conversationChanged(me, conversation, false);
            }
        }
        IMServerStandIn.ok(callback);
    }

    /** The sender takes back a sent message: every copy shows as revoked and the others are told. */
    public void revokeMessage(V2TIMMessage message, V2TIMCallback callback) {
        synchronized (IMServerStandIn.LOCK) {
            String me = IMServerStandIn.loginUser;
            if (me == null) {
                IMServerStandIn.fail(callback, IMServerStandIn.ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            // This stub puts no time limit on revoking, while the SDK refuses a revoke once the
            // message is older than the limit set for the app.
            if (message == null || message.msgID == null || !me.equals(message.sender)) {
                IMServerStandIn.fail(callback, IMServerStandIn.ERR_MESSAGE_NOT_FOUND, "no such message of yours");
                return;
            }
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED;
            for (Map.Entry<String, IMServerStandIn.User> entry : IMServerStandIn.users.entrySet()) {
                boolean had = false;
                for (V2TIMConversation conversation : entry.getValue().conversations.values()) {
                    for (V2TIMMessage m : conversation.messages) {
                        if (message.msgID.equals(m.msgID)) {
                            m.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED;
                            had = true;
                        }
                    }
                }
                if (had && !entry.getKey().equals(me)) {
                    List<V2TIMAdvancedMsgListener> listeners =
                            IMServerStandIn.listenersOf(IMServerStandIn.advancedListeners, entry.getKey());
                    String msgID = message.msgID;
                    IMServerStandIn.post(() -> {
                        for (V2TIMAdvancedMsgListener l : listeners) {
                            l.onRecvMessageRevoked(msgID);
                        }
                    });
                }
            }
        }
        IMServerStandIn.ok(callback);
    }
}
