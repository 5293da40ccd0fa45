/*
 * Maps one negotiation entry of an exchange from JSON with Gson: what was said, who said it (id,
 * name, role code and picture) and when. It has only getters, so values come from deserialization
 * alone. createTime stays a raw string and operatorRole a raw int, with no formatting or mapping
 * here.
 */
package com.sydato.module.saas.cmr.model;

import com.google.gson.annotations.SerializedName;

public class ExchangeConsultationRecordBean {
    //协商内容
    @SerializedName("negotiationContent")
    private String negotiationContent;
    //操作人ID
    @SerializedName("operatorId")
    private int operatorId;
    //操作人名称
    @SerializedName("operatorName")
    private String operatorName;
    //操作人角色
    @SerializedName("operatorRole")
    private int operatorRole;
    //头像
    @SerializedName("profilePicture")
    private String profilePicture;
    //发起时间
    @SerializedName("createTime")
    private String createTime;

    public String getNegotiationContent() {
        return negotiationContent;
    }

    public int getOperatorId() {
        return operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public int getOperatorRole() {
        return operatorRole;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public String getCreateTime() {
        return createTime;
    }
}
