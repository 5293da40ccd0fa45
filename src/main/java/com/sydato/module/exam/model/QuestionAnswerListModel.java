/*
 * One answer option of a question, mapped by Gson to an id, content, tag, bank id and correctType.
 * The isShowAnswer and isSelect flags are read and written by AnswerSheetListModel.
 */
package com.sydato.module.exam.model;

import com.google.gson.annotations.SerializedName;

public class QuestionAnswerListModel {

    /**
     * A value of 1 puts the option's tag into AnswerSheetListModel.getCorrectExamTagList.
     */
    @SerializedName("correctType")
    public int correctType;

    @SerializedName("examQuestionBankId")
    private String examQuestionBankId;

    public String getExamQuestionBankId() {
        return examQuestionBankId;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    @SerializedName("id")
    private String id;
    @SerializedName("content")
    private String content;
    @SerializedName("selectTag")
    private String selectTag;

    public String getSelectTag() {
        return selectTag;
    }

    /**
     * Set to true for every option by AnswerSheetListModel.getQuestionAnswerList when the sheet
     * shows answers.
     */
    public boolean isShowAnswer = false;
    /**
     * Read by AnswerSheetListModel to build the selected ids and the selected tag string.
     */
    public boolean isSelect = false;

}
