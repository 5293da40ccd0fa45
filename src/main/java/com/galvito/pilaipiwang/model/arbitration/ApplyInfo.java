/*
 * Holds the application part of an arbitration record as read from JSON: who applied, the buyer
 * and store names, the text and images submitted, the apply time, type codes and the requested
 * amounts. Every field has a plain getter and setter with no checks, so values are exactly as
 * parsed or as last set. ArbitrationDetailData carries one instance of it.
 */
package com.galvito.pilaipiwang.model.arbitration;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApplyInfo {

    @SerializedName("arbitrationId")
    private String arbitrationId;

    @SerializedName("applyUser")
    private String applyUser;

    @SerializedName("buyerName")
    private String buyerName;

    @SerializedName("storeName")
    private String storeName;

    @SerializedName("subUserName")
    private String subUserName;

    @SerializedName("applyContent")
    private String applyContent;

    /**
     * applyImgList may be null when the key is absent, so callers that iterate it need a null
     * check.
     */
    @SerializedName("applyImgList")
    private List<String> applyImgList;

    /**
     * applyTime is a boxed Long, so a missing key yields null, and unboxing that null to a long
     * throws NullPointerException.
     */
    @SerializedName("applyTime")
    private Long applyTime;

    /**
     * applyType and returnType are primitive ints that fall back to 0 when absent, which cannot be
     * told apart from a sent 0.
     */
    @SerializedName("applyType")
    private int applyType;

    @SerializedName("returnType")
    private int returnType;

    /**
     * Amounts are kept as strings exactly as sent, with no numeric parsing or formatting here.
     */
    @SerializedName("returnAmount")
    private String returnAmount;

    @SerializedName("returnShippingAmount")
    private String returnShippingAmount;

    public String getArbitrationId() {
        return arbitrationId;
    }

    public void setArbitrationId(String arbitrationId) {
        this.arbitrationId = arbitrationId;
    }

    public String getApplyUser() {
        return applyUser;
    }

    public void setApplyUser(String applyUser) {
        this.applyUser = applyUser;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getSubUserName() {
        return subUserName;
    }

    public void setSubUserName(String subUserName) {
        this.subUserName = subUserName;
    }

    public String getApplyContent() {
        return applyContent;
    }

    public void setApplyContent(String applyContent) {
        this.applyContent = applyContent;
    }

    public List<String> getApplyImgList() {
        return applyImgList;
    }

    public void setApplyImgList(List<String> applyImgList) {
        this.applyImgList = applyImgList;
    }

    public Long getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(Long applyTime) {
        this.applyTime = applyTime;
    }

    public int getApplyType() {
        return applyType;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    public int getReturnType() {
        return returnType;
    }

    public void setReturnType(int returnType) {
        this.returnType = returnType;
    }

    public String getReturnAmount() {
        return returnAmount;
    }

    public void setReturnAmount(String returnAmount) {
        this.returnAmount = returnAmount;
    }

    public String getReturnShippingAmount() {
        return returnShippingAmount;
    }

    public void setReturnShippingAmount(String returnShippingAmount) {
        this.returnShippingAmount = returnShippingAmount;
    }
}
