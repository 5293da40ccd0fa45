/*
 * Holds one chat message of a store's live room preview as a Serializable bean of five Strings:
 * the message type and content, the sender's name, a VIP level and a buyer identity. Each may be
 * null, and no value is parsed or converted here.
 */
package com.sydato.app.biz.store.module.storeDetail.model.live.preview;

import java.io.Serializable;

/**
 * A chat message shown in the live room preview of a store.
 */
public class LiveChatModel implements Serializable {
    private String type;
    private String content;
    private String senderName;
    /**
     * A String rather than a number, so comparing or ranking levels needs the caller to parse it
     * first.
     */
    private String vipLevel;
    private String buyerIdentify;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getBuyerIdentify() {
        return buyerIdentify;
    }

    public void setBuyerIdentify(String buyerIdentify) {
        this.buyerIdentify = buyerIdentify;
    }
}
