/*
 * Describes one answer option of an exam question as Gson reads it, plus client-side flags for
 * selection and answer display. The public flags have no SerializedName, so Gson binds them by
 * field name. Of these flags, only isChoose also has a getter and a setter.
 */
package com.galvito.pilaipiwang.model.monitor;

import com.google.gson.annotations.SerializedName;

public class QuestionAnswerList {

    @SerializedName("id")
    private String id;//答案ID，主要用来提交错误选项

    @SerializedName("examQuestionBankId")
    private String examQuestionBankId;//所属题目主键id

    @SerializedName("selectTag")
    private String selectTag;//答案选项标识，如 A B C D E F

    @SerializedName("content")
    private String content;//答案选项内容

    /**
     * Kept as a raw int, and this class does not decide which values mean correct.
     */
    @SerializedName("correctType")
    private int correctType;//是否正确答案

    /**
     * Both timestamps are kept as the strings the JSON provides, without parsing.
     */
    @SerializedName("createTime")
    private String createTime;//创建时间

    @SerializedName("updateTime")
    private String updateTime;//更新时间


    /**
     * All four public flags start false and can be written directly.
     */
    public boolean isChoose=false;//判断是否被选中，为默认值
    public boolean isShowAnswer=false;//判断是否显示正确答案，默认值
    public boolean isRadio=false;//判断是否是多选或单选，默认值为单选

    //答题时用
    public boolean isAnswerState=false;//判断是否被选中


    /**
     * Starts at -1. setAnswerState accepts any int without checking it against the three codes
     * listed.
     */
    private int answerState=-1;//-1未答题，-2选项对 -3选项错

    public int getAnswerState() {
        return answerState;
    }

    public void setAnswerState(int answerState) {
        this.answerState = answerState;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getExamQuestionBankId() {
        return examQuestionBankId;
    }

    public void setExamQuestionBankId(String examQuestionBankId) {
        this.examQuestionBankId = examQuestionBankId;
    }

    public String getSelectTag() {
        return selectTag;
    }

    public void setSelectTag(String selectTag) {
        this.selectTag = selectTag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCorrectType() {
        return correctType;
    }

    public void setCorrectType(int correctType) {
        this.correctType = correctType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

}
