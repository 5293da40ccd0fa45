package com.sydato.module.storeAuthentication.bean;

import java.io.Serializable;

/**
 * Whether the certification may be changed.
 */
public class AuthenticationChangeVerification implements Serializable {
    private String activityCode;
    private String message;

    public String getActivityCode() {
        return activityCode;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
