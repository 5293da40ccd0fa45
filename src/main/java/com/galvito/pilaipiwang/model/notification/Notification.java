/*
 * Abstract, serializable base for message entries: each subclass supplies a title, content, an
 * identifier and one NotifyType category.
 */
package com.galvito.pilaipiwang.model.notification;

import java.io.Serializable;

/**
 * Description : 消息实体
 */
public abstract class Notification implements Serializable {

    public abstract String getTitle();
    public abstract String getContent();
    public abstract String getIdentify();
    public abstract NotifyType getNotifyType();

    /**
     * The categories a subclass can report through getNotifyType.
     */
    public enum NotifyType {
        CHAT_C2C,
        SYSTEM,
        ORDER,
        INCREMENT,
        STORE,
        LINK ,
        GOODS
    }
}
