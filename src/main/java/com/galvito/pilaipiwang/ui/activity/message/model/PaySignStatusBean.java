/*
 * Holds a payment-signing status response that Gson fills by matching each field to its
 * SerializedName key. It carries the signed flag, the text and visibility of a signing prompt,
 * identifying codes and types, and the operation buttons to offer. There are no setters, so
 * callers only read what was parsed.
 */
package com.galvito.pilaipiwang.ui.activity.message.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PaySignStatusBean implements Serializable{
    /**
     * 签约状态
     */
    @SerializedName("signStatus")
    private boolean signStatus;
    /**
     * 大标题
     **/
    @SerializedName("promptTitle")
    private String promptTitle;
    /**
     * 提示内容
     **/
    @SerializedName("promptContent")
    private String promptContent;
    /**
     * 签约提示框是否显示
     **/
    @SerializedName("isShowPrompt")
    private boolean isShowPrompt;
    /**
     * 活动信息码
     **/
    @SerializedName("activityCode")
    private String activityCode;
    //签约编号
    @SerializedName("signId")
    private String signId;
    /**
     * signType has no getter, so callers read this public field directly; storeType can be read
     * either way.
     */
    @SerializedName("signType")
    public int signType;
    @SerializedName("storeType")
    public int storeType;
    //按钮列表
    @SerializedName("operationList")
    private List<OperationItem> operationList;

    public int getStoreType() {
        return storeType;
    }

    public String getSignId() {
        return signId;
    }

    public boolean isSignStatus() {
        return signStatus;
    }

    public String getPromptTitle() {
        return promptTitle;
    }

    public String getPromptContent() {
        return promptContent;
    }

    public boolean isShowPrompt() {
        return isShowPrompt;
    }

    public String getActivityCode() {
        return activityCode;
    }

    /**
     * Returns the parsed list itself, which stays null when the response has no operationList key.
     */
    public List<OperationItem> getOperationList() {
        return operationList;
    }


    /**
     * 按钮实体
     */
    public static class OperationItem {
        /**
         * These fields have no SerializedName, so Gson matches them by their exact field names.
         */
        private String actionText;
        private String activityCode;

        public String getActionText() {
            return actionText;
        }


        public String getActivityCode() {
            return activityCode;
        }

    }
}
