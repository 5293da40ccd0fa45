/*
 * Holds the push channel binding of a user as a plain serializable bean: an app id, a user id, a
 * channel id and a request id, all strings.
 */
package com.galvito.pilaipiwang.model.user;

import java.io.Serializable;

/**
 * The push channel bound to the user.
 */
public class PushBindInfo implements Serializable {
    /**
     * Each of the four values is stored exactly as set; nothing here validates, trims or derives
     * them, so a value never set stays null.
     */
    private String appid;
    private String userId;
    private String channelId;
    private String requestId;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
