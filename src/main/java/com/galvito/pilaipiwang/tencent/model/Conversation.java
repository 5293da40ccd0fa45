/*
 * Abstract base for one chat conversation entry backed by an IM SDK conversation. Subclasses
 * supply name, avatar, last-message data, unread count and navigation, while this class holds the
 * id, type, pinned flag and last message. Equality and hashing use only the id, and compareTo
 * orders by last-message time with newest first, so sorting a list puts the most recent
 * conversation at the top.
 */
package com.galvito.pilaipiwang.tencent.model;

import android.content.Context;

import com.galvito.pilaipiwang.tencent.bean.ChatInfo;
import com.tencent.imsdk.v2.V2TIMConversation;

import java.io.Serializable;

/**
 * 这个类的作用主要是为了获取一个代表会话的对象
 *
 */
public abstract class Conversation implements Serializable, Comparable<Conversation> {

    protected V2TIMConversation mV2Conversation; // 真正的会话结构化数据

    protected String identify; // 会话ID

    protected ChatInfo.IMType type; // 会话类型

    private boolean isTop; // 是否是置顶聊天

    protected String name;

    protected Message lastMessage;

    /**
     * 是否是群组类型
     */
    public boolean isGroupType() {
        return type == ChatInfo.IMType.GROUP;
    }

    /**
     * V2TIMConversation 类型可以快速方便获取会话ID,会话头像，会话昵称，会话未读数
     */
    public V2TIMConversation getV2TIMConversation() {
        return mV2Conversation;
    }

    /**
     * 获取会话ID
     */
    public String getIdentify() {
        return identify;
    }

    /**
     * 置顶聊天
     */
    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    /**
     * 是否置顶聊天
     */
    public boolean isTop() {
        return isTop;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Comparing classes means two different subclasses with the same id are never equal.
        if (obj == null || getClass() != obj.getClass()) return false;
        Conversation that = (Conversation) obj;
        // identify must be set by the subclass; a null id throws here and in hashCode.
        if (!identify.equals(that.identify)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return identify.hashCode();
    }

    @Override
    public int compareTo(Conversation conversation) {
        // Returns the sign of the difference instead of casting the long gap to int, which could
        // lose the sign; for this at 100 and other at 200, 200 - 100 > 0 gives 1, so this sorts
        // after the newer one.
        long betweenTime = conversation.getLastMessageTime() - getLastMessageTime();
        if (betweenTime > 0) {
            return 1;
        } else if (betweenTime < 0) {
            return -1;
        } else {
            // Equal times compare as 0 even for conversations with different ids, and the pinned
            // flag plays no part in the order.
            return 0;
        }
    }

    public ChatInfo.IMType getType() {
        return type;
    }

    /**
     * 获取会话名称
     */
    public abstract String getName();

    /**
     * 获取会话头像
     */
    public abstract String getAvatar();

    /**
     * 获取最新消息摘要
     */
    public abstract String getLastMessageSummary();

    /**
     * 获取最新消息时间
     */
    public abstract long getLastMessageTime();

    /**
     * 点击会话，NAT到会话详情
     */
    public abstract void natToDetail(Context context);

    /**
     * 将会话消息全部标记已读
     */
    public abstract void readAllMessage();

    /**
     * 获取未读的会话数量
     */
    public abstract long getUnreadNum();

    /**
     * 获取最后一条消息类型
     */
    public abstract int getMsgType();

    public abstract FriendProfile getFriendProfile();

    public abstract FriendProfile getConversationInfo();

    public Message getLastMessage() {
        return lastMessage;
    }

    public abstract boolean isShowVip();
}
