/*
 * Process-wide Observable that tells registered observers a conversation was added. The single
 * instance is created lazily with double-checked locking; the volatile field makes the published
 * instance visible to every thread.
 */
package com.galvito.pilaipiwang.tencent.model;

import java.util.Observable;

/**
 * 自定义消息通知
 */
@Deprecated
public class CustomRefreshEvent extends Observable {

    private static volatile CustomRefreshEvent instance;

    private CustomRefreshEvent() {
    }

    public static CustomRefreshEvent getInstance() {
        if (instance == null) {
            synchronized (CustomRefreshEvent.class) {
                if (instance == null) {
                    instance = new CustomRefreshEvent();
                }
            }
        }
        return instance;
    }

    /**
     * 通知类型
     */
    public enum NotifyType {
        ADD_CONVERSATION,//添加会话
    }

    /**
     * An inner class, so each command holds a reference to the singleton that sent it.
     */
    public class NotifyCmd {
        public final Object data;
        public final NotifyType type;

        NotifyCmd(NotifyType type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    public void updateAddConversation() {
        // Without setChanged, notifyObservers returns without calling anyone; the command carries
        // no data.
        setChanged();
        notifyObservers(new NotifyCmd(NotifyType.ADD_CONVERSATION, null));
    }
}
