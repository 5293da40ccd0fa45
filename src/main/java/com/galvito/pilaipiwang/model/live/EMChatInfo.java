/*
 * Message object for chat group actions: type is one of the five CHAT_MESSAGE_TYPE constants (1 to
 * 5) given to the constructor, while groupId and userId stay null until assigned.
 */
package com.galvito.pilaipiwang.model.live;

public class EMChatInfo {
    public static final int CHAT_MESSAGE_TYPE_JOIN_GROUP = 1;
    public static final int CHAT_MESSAGE_TYPE_EXIT_GROUP = 2;
    public static final int CHAT_MESSAGE_TYPE_LOAD_GROUP = 3;
    public static final int CHAT_MESSAGE_TYPE_CLEAR_ALL_GROUP = 4;
    public static final int CHAT_MESSAGE_TYPE_ADD_BLOCK = 5;

    public int type = 0;
    public String groupId = null;
    public String userId = null;

    public EMChatInfo(int type){
        this.type = type;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
