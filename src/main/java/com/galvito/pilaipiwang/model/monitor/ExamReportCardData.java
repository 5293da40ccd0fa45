/*
 * Carries one exam result of a store: the question bank title, when it was added, the store name,
 * the score and a status code.
 */
package com.galvito.pilaipiwang.model.monitor;

import java.io.Serializable;

/**
 * A store exam report card.
 */
public class ExamReportCardData implements Serializable {
    private String examQuestionBankTypeTitle;
    /**
     * addTime is kept as text, so its format is whatever was set.
     */
    private String addTime;
    private String storeName;
    /**
     * score and status are ints that read 0 when never set, which this class cannot tell apart
     * from a real score or code of 0.
     */
    private int score;
    private int status;

    public String getExamQuestionBankTypeTitle() {
        return examQuestionBankTypeTitle;
    }

    public void setExamQuestionBankTypeTitle(String examQuestionBankTypeTitle) {
        this.examQuestionBankTypeTitle = examQuestionBankTypeTitle;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
