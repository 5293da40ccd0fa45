/*
 * Gson-mapped holder that pairs two AuthenticationChannelInfoData objects, read from the JSON keys
 * alipay and wechat, with an id string and two integer codes, activityCode and nextActivityCode,
 * all exposed through plain getters and setters.
 */
package com.sydato.module.storeAuthentication.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 获取认证信息
 *
 * 用于存储相关认证的信息
 *
 */

public class AuthenticationInfoData {

    /**
     * With no initializer, this stays null when the JSON lacks the alipay key, so callers of
     * getAlipay should check for null; the same holds for wechat.
     */
    @SerializedName("alipay")
    AuthenticationChannelInfoData alipay;

    @SerializedName("wechat")
    AuthenticationChannelInfoData wechat;

    @SerializedName("id")
    String id;

    /**
     * A missing key leaves both int codes at 0.
     */
    @SerializedName("activityCode")
    int activityCode;

    @SerializedName("nextActivityCode")
    int nextActivityCode;


    public AuthenticationChannelInfoData getAlipay() {
        return alipay;
    }

    public void setAlipay(AuthenticationChannelInfoData alipay) {
        this.alipay = alipay;
    }

    public AuthenticationChannelInfoData getWechat() {
        return wechat;
    }

    public void setWechat(AuthenticationChannelInfoData wechat) {
        this.wechat = wechat;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getActivityCode() {
        return activityCode;
    }

    public void setActivityCode(int activityCode) {
        this.activityCode = activityCode;
    }

    public int getNextActivityCode() {
        return nextActivityCode;
    }

    public void setNextActivityCode(int nextActivityCode) {
        this.nextActivityCode = nextActivityCode;
    }
}
