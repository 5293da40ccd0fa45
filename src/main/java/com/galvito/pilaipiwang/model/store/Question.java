/*
 * Models one question and answer pair that is read from JSON and stored by ORMLite in the table
 * question_info, with matching key and column names. score and showQuestion carry neither
 * annotation, so they are not saved to the table; they hold values the caller sets with setScore
 * and setShowQuestion.
 */
package com.galvito.pilaipiwang.model.store;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "question_info")
public class Question implements Serializable{

    @SerializedName("question_id")
    @DatabaseField(columnName = "question_id")
    private String questionId;

    @SerializedName("store_id")
    @DatabaseField(columnName = "store_id")
    private String storeId;
    @SerializedName("type")
    @DatabaseField(columnName = "type")
    private String type;
    @SerializedName("question")
    @DatabaseField(columnName = "question")
    private String question;
    @SerializedName("answer")
    @DatabaseField(columnName = "answer")
    private String answer;
    @SerializedName("imgUrl")
    @DatabaseField(columnName = "imgUrl")
    private String imgUrl;
    @SerializedName("words_index")
    @DatabaseField(columnName = "words_index")
    private String wordsIndex;


    @SerializedName("is_welcome")
    @DatabaseField(columnName = "is_welcome")
    private String isWelcome;

    /**
     * Defaults to 0 until setScore is called; nothing here computes it.
     */
    private int score;

    /**
     * Separate from question: setting it leaves the stored question text unchanged.
     */
    private String showQuestion;

    /**
     * ORMLite builds rows through a no-argument constructor, so this one must stay.
     */
    public Question() {
    }

    /**
     * Sets only the id, question, answer and image URL; storeId, type, wordsIndex and isWelcome
     * stay null, so isWelcome() returns false.
     */
    public Question(String questionId, String question, String answer,String imgUrl) {
        this.questionId = questionId;
        this.question = question;
        this.answer = answer;
        this.imgUrl=imgUrl;
    }

    public void setIsWelcome(String isWelcome) {
        this.isWelcome = isWelcome;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getType() {
        return type;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getWordsIndex() {
        return wordsIndex;
    }

    public String getIsWelcome() {
        return isWelcome;
    }

    /**
     * True only when isWelcome equals "1"; null, empty, "0" or "true" all return false.
     */
    public boolean isWelcome() {
        if (TextUtils.isEmpty(isWelcome)) {
            return false;
        } else if (isWelcome.equals("1")) {
            return true;
        }
        return false;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getScore() {
        return score;
    }

    public void setShowQuestion(String showQuestion) {
        this.showQuestion = showQuestion;
    }

    public String getShowQuestion() {
        return showQuestion;
    }
}
