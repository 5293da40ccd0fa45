// Stand-in for the Easemob chat SDK 2.x (its server can't be had here): one message with its body and string attributes; sender and receiver each keep a
// copy (direct SEND or RECEIVE).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMMessage {
    public enum Type {
        TXT
    }

    public enum ChatType {
        Chat, GroupChat
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public Direct direct = Direct.SEND;
    final Type type;
    ChatType chatType = ChatType.Chat;
    String msgId;
    String from;
    String to;
    long msgTime;
    final List<MessageBody> bodies = new ArrayList<>();
    final Map<String, String> attributes = new HashMap<>();

    private EMMessage(Type type) {
        this.type = type;
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type);
        message.from = EMChatManager.store.loginUser;
        message.msgTime = System.currentTimeMillis();
        return message;
    }

    EMMessage copyReceived() {
        EMMessage copy = new EMMessage(type);
        copy.direct = Direct.RECEIVE;
        copy.chatType = chatType;
        copy.msgId = msgId;
        copy.from = from;
        copy.to = to;
        copy.msgTime = msgTime;
        copy.bodies.addAll(bodies);
        copy.attributes.putAll(attributes);
        return copy;
    }

    /** The first body added, or null. */
    public MessageBody getBody() {
        return bodies.isEmpty() ? null : bodies.get(0);
    }

    public void addBody(MessageBody body) {
        bodies.add(body);
    }

    /** Sets the receiver: a user name, or a group ID for a group chat. */
    public void setReceipt(String to) {
        this.to = to;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public String getStringAttribute(String name) throws EaseMobException {
        String value = attributes.get(name);
        if (value == null) {
            throw new EaseMobException("attribute " + name + " not found");
        }
        return value;
    }

    public String getStringAttribute(String name, String defaultValue) {
        String value = attributes.get(name);
        return value != null ? value : defaultValue;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }
}
