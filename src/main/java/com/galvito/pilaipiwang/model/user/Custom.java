/*
 * Represents a customer entry from the server, with order count and amount, group and remark,
 * compared by userId alone; isClick is local UI state that starts false.
 */
package com.galvito.pilaipiwang.model.user;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Custom implements Serializable {
    @SerializedName(value = "user_id")
    public String userId = "";
    @SerializedName(value = "order_count")
    public  String orderCount = "";
    @SerializedName(value = "order_amount")
    public  String orderAmount = "";
    @SerializedName(value = "user_name")
    public  String userName = "";
    @SerializedName(value = "portrait")
    public  String portrait = "";
    @SerializedName(value = "total")
    public  String total;
    @SerializedName(value = "group_id")
    public  String groupID;
    @SerializedName(value = "group_name")
    private String groupName;
    @SerializedName(value = "friend_remark")
    public String remark;
    public boolean isClick=false;

    public String getGroupName() {
        if(TextUtils.isEmpty(groupName)){
            return "";
        }
        return groupName;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj==null){
           // Object.equals(null) is false, so a null argument is never equal.
           return super.equals(obj);
        }
        if(obj instanceof Custom){
            Custom custom=(Custom) obj;
            // Two entries with the same userId are equal whatever their names or counts, and
            // hashCode uses the same field, so they also hash alike.
            if(userId.equals(custom.userId)){
               return true;
            }else{
                return false;
            }
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return userId == null ? 0 : userId.hashCode();
    }
}
