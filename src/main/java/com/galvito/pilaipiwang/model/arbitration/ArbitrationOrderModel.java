/*
 * Holds one arbitration of an order list as plain fields. Most fields have both a getter and a
 * setter, but arbitrationId, userId and orderId have only getters, so nothing in this class's API
 * writes them. They stay null unless filled directly on the field, as reflection or Java
 * deserialization does. Being Serializable, a model can be passed whole only if its countDownInfo
 * and goods list are serializable too.
 */
package com.galvito.pilaipiwang.model.arbitration;

import java.io.Serializable;
import java.util.List;

/**
 * An arbitration in the arbitration order list. Amounts are in hundredths.
 */
public class ArbitrationOrderModel implements Serializable {
    private String orderSn;
    private String arbitrationId;
    /** The buyer's user id. */
    private String userId;
    private String orderId;
    private String storeName;
    private String userName;
    /**
     * status, lastContactStatus, handleResult and returnType are raw ints with no range check; an
     * unset one reads 0.
     */
    private int status;
    private int lastContactStatus;
    private int handleResult;
    private int returnType;
    /**
     * The getter is isBuyerApply() and the setter setIsBuyerApply; isExceedScoreTimeLimit follows
     * the same naming, which matters to any tool that pairs accessors by bean names.
     */
    private boolean isBuyerApply;
    /**
     * returnAmount and actualReturnAmount are strings, so no arithmetic happens here; convert them
     * before comparing or summing, because as text "10" sorts before "9".
     */
    private String returnAmount;
    private String actualReturnAmount;
    private int score;
    private boolean isExceedScoreTimeLimit;
    /**
     * dataTime is a long and reads 0 when unset.
     */
    private long dataTime;
    /**
     * countDownInfo and goodsList stay null until set, and goodsList may also be empty; the getter
     * hands out the stored list itself, so changes to it change this model.
     */
    private ArbitrationCountDownInfo countDownInfo;
    private List<ArbitrationOrderGoodsData> goodsList;

    public String getArbitrationId() {
        return arbitrationId;
    }

    public String getUserId() {
        return userId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLastContactStatus() {
        return lastContactStatus;
    }

    public void setLastContactStatus(int lastContactStatus) {
        this.lastContactStatus = lastContactStatus;
    }

    public int getHandleResult() {
        return handleResult;
    }

    public void setHandleResult(int handleResult) {
        this.handleResult = handleResult;
    }

    public int getReturnType() {
        return returnType;
    }

    public void setReturnType(int returnType) {
        this.returnType = returnType;
    }

    public boolean isBuyerApply() {
        return isBuyerApply;
    }

    public void setIsBuyerApply(boolean isBuyerApply) {
        this.isBuyerApply = isBuyerApply;
    }

    public String getReturnAmount() {
        return returnAmount;
    }

    public void setReturnAmount(String returnAmount) {
        this.returnAmount = returnAmount;
    }

    public String getActualReturnAmount() {
        return actualReturnAmount;
    }

    public void setActualReturnAmount(String actualReturnAmount) {
        this.actualReturnAmount = actualReturnAmount;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isExceedScoreTimeLimit() {
        return isExceedScoreTimeLimit;
    }

    public void setIsExceedScoreTimeLimit(boolean isExceedScoreTimeLimit) {
        this.isExceedScoreTimeLimit = isExceedScoreTimeLimit;
    }

    public long getDataTime() {
        return dataTime;
    }

    public void setDataTime(long dataTime) {
        this.dataTime = dataTime;
    }

    public ArbitrationCountDownInfo getCountDownInfo() {
        return countDownInfo;
    }

    public void setCountDownInfo(ArbitrationCountDownInfo countDownInfo) {
        this.countDownInfo = countDownInfo;
    }

    public List<ArbitrationOrderGoodsData> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<ArbitrationOrderGoodsData> goodsList) {
        this.goodsList = goodsList;
    }
}
