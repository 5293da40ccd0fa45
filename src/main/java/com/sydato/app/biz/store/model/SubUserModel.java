/*
 * Carries one sub account of the store as a Serializable bean of four String fields, two naming a
 * user (userId, userName) and two naming the sub account (subId, subUserName). Each field may be
 * null and is read and written through plain accessors with no checks.
 */
package com.sydato.app.biz.store.model;

import java.io.Serializable;

/**
 * A sub account of the store.
 */
public class SubUserModel implements Serializable {
    private String userId;
    private String userName;
    private String subId;
    private String subUserName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public String getSubUserName() {
        return subUserName;
    }

    public void setSubUserName(String subUserName) {
        this.subUserName = subUserName;
    }
}
