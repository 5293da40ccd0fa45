// Stand-in for the Easemob chat SDK 2.x (its server can't be had here): one user's conversation with another user or a group, with its unread count.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final String userName;
    private boolean group;
    private final List<EMMessage> messages = new ArrayList<>();
    int unreadMsgCount;

    EMConversation(String userName, boolean group) {
        this.userName = userName;
        this.group = group;
    }

    /** The other user's name, or the group ID. */
    public String getUserName() {
        return userName;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** Adds a message once (a message already here, by ID, is not added again). */
    public synchronized void addMessage(EMMessage message) {
        if (message.msgId == null) {
            message.msgId = EMChatManager.store.nextId();
        }
        for (EMMessage m : messages) {
            if (m.msgId.equals(message.msgId)) {
                return;
            }
        }
        messages.add(message);
        if (message.direct == EMMessage.Direct.RECEIVE) {
            unreadMsgCount++;
        }
    }

    public synchronized void resetUnreadMsgCount() {
        unreadMsgCount = 0;
    }
}
