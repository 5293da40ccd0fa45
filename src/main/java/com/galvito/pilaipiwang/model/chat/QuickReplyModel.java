/*
 * Gson model of one seller quick reply with its id, question, answer and category name from the
 * server, plus a showAnswer string set locally.
 */
package com.galvito.pilaipiwang.model.chat;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * description 卖家快捷回复model
 */

public class QuickReplyModel implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("question")
    private String question;

    @SerializedName("answer")
    private String answer;

    @SerializedName("cateName")
    private String cateName;

    /**
     * Has no SerializedName, so Gson matches it by its field name; otherwise it is filled only
     * through setShowAnswer.
     */
    private String showAnswer;

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setShowAnswer(String showAnswer){
        this.showAnswer=showAnswer;
    }

    public String getShowAnswer(){
        return showAnswer;
    }

    public String getCateName() {
        return cateName;
    }
}
