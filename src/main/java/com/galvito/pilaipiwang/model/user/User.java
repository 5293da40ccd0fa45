/*
 * Serializable user record filled from JSON by Gson: annotated fields take their values from
 * snake-case keys, while pwd, wx_bind, storeName and hongbao are matched by their field names.
 * Getters return the stored values, with a few substituting defaults for missing text, and setters
 * overwrite one field at a time.
 */
package com.galvito.pilaipiwang.model.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class User implements Serializable {
    private static final int NO_STORE = 0;
    private static final int OPNEN_STORE = 1;

    @SerializedName("user_id")
    private String userId;
    @SerializedName("token")
    private String token;
    @SerializedName("portrait")
    private String portrait;
    @SerializedName("user_name")
    private String nickname;
    @SerializedName("phone_mob")
    private String phone;
    @SerializedName("reg_time")
    private String registerTime;

    @SerializedName("vip")
    public VIP vip;

    private String pwd;

    /**
     * Stays 0 when the JSON has no type key, which makes isOpenStore return false.
     */
    @SerializedName("type")
    private int type;
    private String wx_bind;

    private String storeName;
    private HongBao hongbao;


    /**
     * A null store name comes back as an empty string, so callers can use it without a null check.
     */
    public String getStoreName() {
        if (storeName == null)
            return "";
        return storeName;
    }

    public static class VIP implements Serializable {
        public String grade;
        public String icon;
    }

    public User() {

    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Both a null and an empty name come back as a single space, never an empty string; for
     * example, "" returns " ".
     */
    public String getNickname() {
        return nickname == null || nickname.length() == 0 ? " " : nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    /**
     * The account value is the phone number itself; no other field is read.
     */
    public String getPiPiAccount() {
        return phone;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    /**
     * A null password reads back as "" rather than null.
     */
    public String getPwd() {
        return pwd == null ? "" : pwd;
    }

    public int getType() {
        return type;
    }

    /**
     * True only when type is exactly 1; a type of 0 or any other number gives false.
     */
    public boolean isOpenStore() {
        return OPNEN_STORE == type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getWx_bind() {
        return wx_bind;
    }

    public void setWx_bind(String wx_bind) {
        this.wx_bind = wx_bind;
    }

    public HongBao getHongbao() {
        return hongbao;
    }

    public void setHongbao(HongBao hongbao) {
        this.hongbao = hongbao;
    }
}
