/*
 * Holds one auto-reply entry: an id, the question, its answer, the reply type and an image link,
 * all strings with getters and setters.
 */
package com.galvito.pilaipiwang.model.chat;

import java.io.Serializable;

/**
 * A question of the store's auto reply with its answer.
 */
public class AutoQuestionModel implements Serializable {
    private String id;
    private String question;
    private String answer;
    /**
     * replyType is text, so the choice between the answer text and imageUrl is left to the reader;
     * nothing here checks that the matching field is filled.
     */
    private String replyType;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getReplyType() {
        return replyType;
    }

    public void setReplyType(String replyType) {
        this.replyType = replyType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
