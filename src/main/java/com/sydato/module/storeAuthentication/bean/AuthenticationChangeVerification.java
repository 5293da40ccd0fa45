/*
 * Holds the answer to whether a certification may be changed: an int activityCode and a message,
 * through plain getters and setters. activityCode reads 0 when unset.
 */
package com.sydato.module.storeAuthentication.bean;

import java.io.Serializable;

/**
 * Whether the certification may be changed.
 */
public class AuthenticationChangeVerification implements Serializable {
    private int activityCode;
    private String message;

    public int getActivityCode() {
        return activityCode;
    }

    public void setActivityCode(int activityCode) {
        this.activityCode = activityCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
