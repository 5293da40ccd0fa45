/*
 * Gathers one arbitration's detail from JSON: the order, return and store ids, the apply info, a
 * log list, a result record, countdown info, a refund address and several status codes. It only
 * stores these values. The nested objects are built during deserialization and handed out by
 * reference, so a change made through a getter's result shows in this object too.
 */
package com.galvito.pilaipiwang.model.arbitration;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ArbitrationDetailData {

    /**
     * May be null when the JSON omits the key, so check it before iterating.
     */
    @SerializedName("arbitrationLog")
    private List<ArbitrationLog> arbitrationLog;

    /**
     * Each nested object stays null when its key is absent, so getApplyInfo, getCountDownInfo,
     * getRefundAddressInfoItem and getArbitrationResultRecordInfo may return null.
     */
    @SerializedName("arbitrationResultRecordInfo")
    private ArbitrationResultRecordInfo arbitrationResultRecordInfo;

    @SerializedName("orderId")
    private String orderId;

    @SerializedName("returnId")
    private String returnId;

    @SerializedName("applyInfo")
    private ApplyInfo applyInfo;

    /**
     * isReturnBack, lastContactStatus and status are int codes that default to 0;
     * ArbitrationDetailTypeModel has a constructor that takes an isReturnBack value.
     */
    @SerializedName("isReturnBack")
    private int isReturnBack;

    @SerializedName("lastContactStatus")
    private int lastContactStatus;

    @SerializedName("status")
    private int status;

    @SerializedName("countDownInfo")
    private ArbitrationCountDownInfo countDownInfo;

    /**
     * orderAmount is an int here, while ArbitrationOrderData keeps its order amount as a String,
     * so the two cannot be swapped without a conversion.
     */
    @SerializedName("orderAmount")
    private int orderAmount;

    @SerializedName("refundAddressInfoItem")
    private RefundAddressInfoItem refundAddressInfoItem;

    /**
     * Primitive boolean, false when the key is absent.
     */
    @SerializedName("exceedScoreTimeLimit")
    private boolean exceedScoreTimeLimit;

    @SerializedName("storeId")
    private String storeId;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public boolean isExceedScoreTimeLimit() {
        return exceedScoreTimeLimit;
    }

    public void setExceedScoreTimeLimit(boolean exceedScoreTimeLimit) {
        this.exceedScoreTimeLimit = exceedScoreTimeLimit;
    }

    public String getReturnId() {
        return returnId;
    }

    public void setReturnId(String returnId) {
        this.returnId = returnId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getIsReturnBack() {
        return isReturnBack;
    }

    public void setIsReturnBack(int isReturnBack) {
        this.isReturnBack = isReturnBack;
    }

    public ArbitrationCountDownInfo getCountDownInfo() {
        return countDownInfo;
    }

    public void setCountDownInfo(ArbitrationCountDownInfo countDownInfo) {
        this.countDownInfo = countDownInfo;
    }

    public ApplyInfo getApplyInfo() {
        return applyInfo;
    }

    public void setApplyInfo(ApplyInfo applyInfo) {
        this.applyInfo = applyInfo;
    }

    public List<ArbitrationLog> getArbitrationLog() {
        return arbitrationLog;
    }

    public void setArbitrationLog(List<ArbitrationLog> arbitrationLog) {
        this.arbitrationLog = arbitrationLog;
    }

    public ArbitrationResultRecordInfo getArbitrationResultRecordInfo() {
        return arbitrationResultRecordInfo;
    }

    public void setArbitrationResultRecordInfo(ArbitrationResultRecordInfo arbitrationResultRecordInfo) {
        this.arbitrationResultRecordInfo = arbitrationResultRecordInfo;
    }

    public int getLastContactStatus() {
        return lastContactStatus;
    }

    public void setLastContactStatus(int lastContactStatus) {
        this.lastContactStatus = lastContactStatus;
    }

    public int getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(int orderAmount) {
        this.orderAmount = orderAmount;
    }

    public RefundAddressInfoItem getRefundAddressInfoItem() {
        return refundAddressInfoItem;
    }

    public void setRefundAddressInfoItem(RefundAddressInfoItem refundAddressInfoItem) {
        this.refundAddressInfoItem = refundAddressInfoItem;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
