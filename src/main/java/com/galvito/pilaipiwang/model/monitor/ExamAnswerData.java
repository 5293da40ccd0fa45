/*
 * Describes one exam question as Gson reads it: its ids, HTML-bearing content, type and sort
 * values, the ids of wrongly chosen answers, and its answer options as QuestionAnswerList items.
 * Two extra flags carry view state. They have no SerializedName, so Gson still binds them by their
 * own field names.
 */
package com.galvito.pilaipiwang.model.monitor;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExamAnswerData {

    @SerializedName("id")
    private String id;//题目主键
    @SerializedName("examQuestionBankTypeId")
    private String examQuestionBankTypeId;//考题类型主键
    @SerializedName("content")
    private String content;//题目标题（有HTML格式）
    @SerializedName("type")
    private int type;//题目类型
    @SerializedName("sort")
    private int sort;//题目排序
    /**
     * Gson leaves this null when the key is absent, so do not treat it as an empty list.
     */
    @SerializedName("choiceWrongAnswerIds")
    private List<String> choiceWrongAnswerIds;//错误作答的答案Id
    /**
     * Each element is one answer option for this question, and the field is null when the JSON
     * lacks the key.
     */
    @SerializedName("questionAnswerList")
    private List<QuestionAnswerList> questionAnswerList;
    /**
     * Starts false. The accessors follow the JavaBean pattern, so the property is exposed as
     * isQuestionTag and setQuestionTag.
     */
    private boolean isQuestionTag=false;

    /**
     * Defaults to false and is changed in this class only through setDoSelect.
     */
    private boolean isDoSelect;//判断是否被选中


    public boolean isQuestionTag() {
        return isQuestionTag;
    }

    public void setQuestionTag(boolean questionTag) {
        isQuestionTag = questionTag;
    }

    public boolean isDoSelect() {
        return isDoSelect;
    }

    public void setDoSelect(boolean doSelect) {
        isDoSelect = doSelect;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getExamQuestionBankTypeId() {
        return examQuestionBankTypeId;
    }

    public void setExamQuestionBankTypeId(String examQuestionBankTypeId) {
        this.examQuestionBankTypeId = examQuestionBankTypeId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public List<String> getChoiceWrongAnswerIds() {
        return choiceWrongAnswerIds;
    }

    public void setChoiceWrongAnswerIds(List<String> choiceWrongAnswerIds) {
        this.choiceWrongAnswerIds = choiceWrongAnswerIds;
    }

    public List<QuestionAnswerList> getQuestionAnswerList() {
        return questionAnswerList;
    }

    public void setQuestionAnswerList(List<QuestionAnswerList> questionAnswerList) {
        this.questionAnswerList = questionAnswerList;
    }


}
