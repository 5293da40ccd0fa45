/*
 * Carries one arbitration outcome as Gson maps it. The returned amounts and the handle time are
 * strings, the result code, refund quantity and score are ints, and the refunded goods are a list
 * of ArbitrationOrderGoodsData. Every field has a plain getter and setter with no checks, so
 * values pass through exactly as received.
 */
package com.galvito.pilaipiwang.model.arbitration;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ArbitrationResultRecordInfo {

    /**
     * Money amounts stay as the server's text, so callers must parse them before doing any
     * arithmetic.
     */
    @SerializedName("actualReturnAmount")
    private String actualReturnAmount;
    @SerializedName("actualReturnShippingAmount")
    private String actualReturnShippingAmount;
    /**
     * A numeric key missing from the reply leaves its int at 0, so 0 cannot be told apart from an
     * absent value.
     */
    @SerializedName("arbitrationResult")
    private int arbitrationResult;
    @SerializedName("handleTime")
    private String handleTime;
    @SerializedName("processExplain")
    private String processExplain;
    @SerializedName("refundQuantity")
    private int refundQuantity;
    @SerializedName("score")
    private int score;
    /**
     * Stays null when the key is absent, and getArbitrationRefundItem then returns null as well.
     */
    @SerializedName("arbitrationRefundItem")
    private List<ArbitrationOrderGoodsData> arbitrationRefundItem;

    public String getProcessExplain() {
        return processExplain;
    }

    public void setProcessExplain(String processExplain) {
        this.processExplain = processExplain;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getHandleTime() {
        return handleTime;
    }

    public void setHandleTime(String handleTime) {
        this.handleTime = handleTime;
    }

    public String getActualReturnAmount() {
        return actualReturnAmount;
    }

    public void setActualReturnAmount(String actualReturnAmount) {
        this.actualReturnAmount = actualReturnAmount;
    }

    public String getActualReturnShippingAmount() {
        return actualReturnShippingAmount;
    }

    public void setActualReturnShippingAmount(String actualReturnShippingAmount) {
        this.actualReturnShippingAmount = actualReturnShippingAmount;
    }

    /**
     * Stores the given list reference without copying it, so later changes the caller makes to
     * that list show through the getter.
     */
    public void setArbitrationRefundItem(List<ArbitrationOrderGoodsData> arbitrationRefundItem) {
        this.arbitrationRefundItem = arbitrationRefundItem;
    }

    public List<ArbitrationOrderGoodsData> getArbitrationRefundItem() {
        return arbitrationRefundItem;
    }

    public void setArbitrationResult(int arbitrationResult) {
        this.arbitrationResult = arbitrationResult;
    }

    public int getArbitrationResult() {
        return arbitrationResult;
    }

    public void setRefundQuantity(int refundQuantity) {
        this.refundQuantity = refundQuantity;
    }

    public int getRefundQuantity() {
        return refundQuantity;
    }


}
