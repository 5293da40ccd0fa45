/*
 * A Serializable bean of four text tracking values for a home item, with plain getters and
 * setters. Every field is a String that stays null until set, and the object can be put into a
 * Bundle or Intent as it is.
 */
package com.sydato.app.biz.home.model.home;

import java.io.Serializable;

/**
 * Tracking keys of a home item.
 */
public class TrackKeyModel implements Serializable {
    private String buttonType;
    private String content;
    private String channelName;
    private String channelId;

    public String getButtonType() {
        return buttonType;
    }

    public void setButtonType(String buttonType) {
        this.buttonType = buttonType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
