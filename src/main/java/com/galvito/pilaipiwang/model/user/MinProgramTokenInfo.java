/*
 * A Gson model carrying one token string, read from the JSON key wechatapp_token, with a getter
 * and a setter.
 */
package com.galvito.pilaipiwang.model.user;

import com.google.gson.annotations.SerializedName;

public class MinProgramTokenInfo {

    @SerializedName("wechatapp_token")
    private String wechatappToken;

    public String getWechatappToken() {
        return wechatappToken;
    }

    public void setWechatappToken(String wechatappToken) {
        this.wechatappToken = wechatappToken;
    }
}
