/*
 * Holds one peer's last-message record: the peer id and message type are set when it is built,
 * while the content, image path, voice and repeat count are changed through setters. It is
 * Serializable, so standard Java serialization can write it out.
 */
package com.galvito.pilaipiwang.tencent.model;

/**
 * What one peer last sent and how many times in a row, kept by IMBlacklistManager to spot spam.
 */
public class IMBlack implements java.io.Serializable {

    private String peer;
    private String messageType;
    private String messageContent;
    private String imagePath;
    private String voice;
    /**
     * Starts at 0. This class never changes it, so the caller keeps the running count through
     * setCount.
     */
    private int count;

    /**
     * The type comes first and the peer second. Content, image path and voice stay null until they
     * are set.
     */
    public IMBlack(String messageType, String peer) {
        this.peer = peer;
        this.messageType = messageType;
    }

    public String getPeer() {
        return peer;
    }

    public void setPeer(String peer) {
        this.peer = peer;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
