/*
 * Generic serializable event payload: each message is keyed either by an int type or by a String
 * action, plus a data value of type T. Subclasses fix T and add their own type codes.
 */
package com.galvito.pilaipiwang.model.eventbus;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 事件通知数据类型
 * <p/>
 */
public class PPEventMessage<T> implements Serializable {
    public static final int EVENT_TYPE_RECOMMEND = 0;
    public static final int EVENT_TYPE_STORE_SIGN = 1;
    public static final int EVENT_TYPE_PUBLISH_COMPLETE = 2;

    /**
     * 事件类型
     */
    public int type;

    /**
     * 消息内容
     */
    public T data;
    /**
     * 消息动作
     */
    public String action;

    public PPEventMessage(int type, T data) {
        this.type = type;
        this.data = data;
    }

    /**
     * Leaves type at its default 0, so an action-keyed message also reads as type 0.
     */
    public PPEventMessage(String action, T data) {
        this.action = action;
        this.data = data;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Returns an empty string when action is null or empty, so callers can compare it without a
     * null check.
     */
    public String getAction() {
        if (TextUtils.isEmpty(action))
            return "";

        return this.action;
    }

    public T getData() {
        return this.data;
    }

    public static final class EventMessage {
        public static final String IM_MESSAGE_BEEN_READ = "action_update_message_count";
    }
}
