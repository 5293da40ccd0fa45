/*
 * Gson-mapped result data: finish and pass flags, a score, a message, and ids for the question
 * bank type, store and store exam record. Most fields are public and some are also exposed through
 * getters.
 */
package com.sydato.module.exam.model;

import com.google.gson.annotations.SerializedName;

public class AnswerSheetResult {

    @SerializedName("finishStatus")
    public boolean finishStatus;
    /**
     * Private, so it can only be read through getMsg.
     */
    @SerializedName("msg")
    private String msg;
    @SerializedName("passStatus")
    public boolean passStatus;
    @SerializedName("score")
    public int score;
    @SerializedName("questionBankTypeId")
    public int questionBankTypeId;
    @SerializedName("storeId")
    public String storeId;
    @SerializedName("storeExamRecordId")
    public String storeExamRecordId;

    public boolean isFinishStatus() {
        return finishStatus;
    }

    public boolean isPassStatus() {
        return passStatus;
    }

    public String getMsg() {
        return msg;
    }

    public int getScore() {
        return score;
    }

}
