/*
 * Holds a user's block flags from JSON and combines them into a single check for sending messages.
 */
package com.galvito.pilaipiwang.model.buyer;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserBlackInfo implements Serializable {
    @SerializedName("forbid_im")
    private int forbidIm; //是否禁止发私信（0：否，1：是）
    @SerializedName("forbid_order")
    private int forbidOrder;//是否禁止下单（0：否，1：是）
    @SerializedName("forbid_live")
    private int forbidLive;//是否禁止进入直播间（0：否，1：是）
    @SerializedName("remark")
    private String remark;


    public int getForbidIm() {
        return forbidIm;
    }

    public int getForbidOrder() {
        return forbidOrder;
    }

    public int getForbidLive() {
        return forbidLive;
    }

    /**
     * Returns "" for a null or empty remark and leaves the field unchanged.
     */
    public String getRemark() {
        if(TextUtils.isEmpty(remark)){
            return "";
        }
        return remark;
    }

    /**
     * 是否禁止发消息
     *
     * @return true  禁止发消息、false 不禁止发消息
     */
    public boolean isDisableSendMsg() {

        // Any one of the three flags equal to 1 blocks messaging, not only forbidIm; any value
        // other than 1 counts as not forbidden.
        return forbidIm == 1 || forbidOrder == 1 || forbidLive == 1;
    }
}
