/*
 * Gson model of one quick-reply category, pairing cateId with cateName; QuickReplyModel carries
 * the same cateName key.
 */
package com.galvito.pilaipiwang.model.chat;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * description 快捷消息类型model
 */

public class QuickReplyTypeModel implements Serializable {

    @SerializedName("cateId")
    private String cateId;

    @SerializedName("cateName")
    private String cateName;

    public String getCateId() {
        return cateId;
    }

    public String getCateName() {
        return cateName;
    }
}
