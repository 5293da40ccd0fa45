/*
 * Describes a red-packet popup as read from JSON. Each getter replaces a null or empty value with
 * "0" and stores that default back into the field, so after the first read the field is never
 * empty. Names and remark get the same "0" default as the ids and types.
 */
package com.galvito.pilaipiwang.model.buyer;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RedPacketBanner implements Serializable {
    @SerializedName("id")
    private String id;//红包领取功能弹窗ID
    @SerializedName("dict_name")
    private String dictName;//弹窗名称
    @SerializedName("dict_value")
    private String dictValue;//弹窗底图名称
    @SerializedName("button_type")
    private String buttonType;//按钮名称，1领取红包、2邀请其他人获取红包、3上款
    @SerializedName("source_type")
    private String sourceType;//来源：1商城Tab分类2我的页面
    @SerializedName("remark")
    private String remark;//备注


    public String getId() {
        if (TextUtils.isEmpty(id)) {
            id = "0";
        }
        return id;
    }

    public String getDictName() {
        if (TextUtils.isEmpty(dictName)) {
            dictName = "0";
        }
        return dictName;
    }

    public String getDictValue() {
        if (TextUtils.isEmpty(dictValue)) {
            dictValue = "0";
        }
        return dictValue;
    }

    /**
     * Kept as text; a missing value reads as "0", which is none of the button types listed in the
     * field comment.
     */
    public String getButtonType() {
        if (TextUtils.isEmpty(buttonType)) {
            buttonType = "0";
        }
        return buttonType;
    }

    public String getSourceType() {
        if (TextUtils.isEmpty(sourceType)) {
            sourceType = "0";
        }
        return sourceType;
    }

    public String getRemark() {
        if (TextUtils.isEmpty(remark)) {
            remark = "0";
        }
        return remark;
    }
}
