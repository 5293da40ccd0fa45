// Stand-in for the Tencent IM SDK v2 (its server can't be had here): one conversation of one user ("c2c_<userID>" or "group_<groupID>"), kept live by the store.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    final int type;
    final String userID;
    final String groupID;
    final List<V2TIMMessage> messages = new ArrayList<>();
    int unreadCount;
    String draftText;

    V2TIMConversation(int type, String id) {
        this.type = type;
        this.userID = type == V2TIM_C2C ? id : null;
        this.groupID = type == V2TIM_GROUP ? id : null;
    }

    static String idOf(int type, String id) {
        return (type == V2TIM_GROUP ? "group_" : "c2c_") + id;
    }

    public int getType() {
        return type;
    }

    public String getConversationID() {
        return idOf(type, type == V2TIM_GROUP ? groupID : userID);
    }

    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    public V2TIMMessage getLastMessage() {
        synchronized (IMServerStandIn.LOCK) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public String getDraftText() {
        return draftText;
    }
}
