/*
 * Carries the signed-in user's device details for the push server: user id, IMEI, token, device
 * and push type.
 */
package com.galvito.pilaipiwang.model.user;

import java.io.Serializable;

/**
 * The device the user signs in from, sent to the push server.
 */
public class DeviceInfo implements Serializable {
    private String userid;
    /**
     * Stored as given text, with no format check here.
     */
    private String imei;
    /**
     * token and pushType are plain strings; this class does not check that they belong together.
     */
    private String token;
    /**
     * device is free text and is not parsed here.
     */
    private String device;
    private String pushType;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }
}
