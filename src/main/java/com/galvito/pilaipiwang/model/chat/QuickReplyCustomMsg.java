/*
 * Carries a quick reply as a custom chat message: who sends it, the store, and the answer's type
 * and content, all as strings.
 */
package com.galvito.pilaipiwang.model.chat;

import java.io.Serializable;

/**
 * A quick reply sent as a custom chat message.
 */
public class QuickReplyCustomMsg implements Serializable {
    private String sendUserId;
    private String storeId;
    /**
     * answerType and answerContent are stored side by side but never checked against each other;
     * readers decide how the type shapes the content.
     */
    private String answerType;
    private String answerContent;

    public String getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getAnswerType() {
        return answerType;
    }

    public void setAnswerType(String answerType) {
        this.answerType = answerType;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }
}
