/*
 * Gson-mapped exam progress: a nested AnswerSheetResult, correct, question and wrong counts kept
 * as strings, and exam end and fail flags. AnswerSheetListModel carries one through its
 * examAnswerModel field.
 */
package com.sydato.module.exam.model;

import com.google.gson.annotations.SerializedName;

public class ExamAnswerModel {

    @SerializedName("answerSheetResult")
    public AnswerSheetResult answerSheetResult;

    /**
     * Counts are strings, so parse them before any arithmetic.
     */
    @SerializedName("correctCnt")
    private String correctCnt;
    @SerializedName("questionCnt")
    private String questionCnt;
    @SerializedName("wrongCnt")
    private String wrongCnt;
    /**
     * Unlike isExamEnd this flag is a String and has no getter.
     */
    @SerializedName("isExamFail")
    private String isExamFail;
    @SerializedName("isExamEnd")
    public boolean isExamEnd;

    public String getCorrectCnt() {
        return correctCnt;
    }

    public String getQuestionCnt() {
        return questionCnt;
    }

    public String getWrongCnt() {
        return wrongCnt;
    }
}
