/*
 * Holds one set of exam-result values that Gson maps to and from JSON, each field bound to the key
 * in its SerializedName annotation. The class does no checking or computing, so callers fill it
 * through the setters.
 */
package com.galvito.pilaipiwang.model.monitor;

import com.google.gson.annotations.SerializedName;

public class AnswerSheetSubmitData {

    /**
     * The identifier fields are plain strings that pass through unchanged, and null stays null.
     */
    @SerializedName("storeId")
    private String storeId;//商户ID

    @SerializedName("storeExamRecordId")
    private String storeExamRecordId;

    @SerializedName("questionBankTypeId")
    private String questionBankTypeId;

    /**
     * This is a primitive, so it reads as 0 when the JSON omits the key or before setScore is
     * called.
     */
    @SerializedName("score")
    private int score;

    @SerializedName("msg")
    private String msg;

    /**
     * Both status flags are primitives and default to false when unset or missing from the JSON.
     */
    @SerializedName("passStatus")
    private boolean passStatus;

    @SerializedName("finishStatus")
    private boolean finishStatus;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreExamRecordId() {
        return storeExamRecordId;
    }

    public void setStoreExamRecordId(String storeExamRecordId) {
        this.storeExamRecordId = storeExamRecordId;
    }

    public String getQuestionBankTypeId() {
        return questionBankTypeId;
    }

    public void setQuestionBankTypeId(String questionBankTypeId) {
        this.questionBankTypeId = questionBankTypeId;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isPassStatus() {
        return passStatus;
    }

    public void setPassStatus(boolean passStatus) {
        this.passStatus = passStatus;
    }

    public boolean isFinishStatus() {
        return finishStatus;
    }

    public void setFinishStatus(boolean finishStatus) {
        this.finishStatus = finishStatus;
    }

}
