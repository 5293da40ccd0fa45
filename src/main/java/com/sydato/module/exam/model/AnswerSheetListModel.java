/*
 * Holds one answer-sheet question mapped by Gson from the JSON keys in the @SerializedName tags,
 * together with its list of answer options and some view flags. The option list is the shared
 * source for the derived getters: one returns the ids of the selected options, and two build
 * "、"-joined strings of option tags, one for selected options and one for correct options. Reading
 * the options through getQuestionAnswerList also copies the sheet's isShowAnswer flag onto every
 * option. An ExamAnswerModel can be attached through its setter.
 */
package com.sydato.module.exam.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AnswerSheetListModel {

    @SerializedName("id")
    private String id;
    @SerializedName("analysis")
    private String analysis;

    @SerializedName("choiceWrongAnswerIds")
    private ArrayList<String> choiceWrongAnswerIds;

    @SerializedName("content")
    private String content;

    @SerializedName("examQuestionBankTypeId")
    private String examQuestionBankTypeId;

    public String getId() {
        return id;
    }

    public String getAnalysis() {
        return analysis;
    }

    public ArrayList<String> getChoiceWrongAnswerIds() {
        return choiceWrongAnswerIds;
    }

    public String getContent() {
        return content;
    }

    public String getExamQuestionBankTypeId() {
        return examQuestionBankTypeId;
    }

    /**
     * When isShowAnswer is set, every option's flag is switched on before the list is returned; it
     * is never switched back off here. questionAnswerList must be non-null in that case.
     */
    public ArrayList<QuestionAnswerListModel> getQuestionAnswerList() {
        if (isShowAnswer) {
            for (int i = 0; i < questionAnswerList.size(); i++) {
                questionAnswerList.get(i).isShowAnswer = true;
            }
        }
        return questionAnswerList;
    }

    @SerializedName("questionAnswerList")
    private ArrayList<QuestionAnswerListModel> questionAnswerList;

    /**
     * Builds a new list on each call with the ids of selected options, in list order; null entries
     * are skipped.
     */
    public ArrayList<String> getSelectExamIdList() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < questionAnswerList.size(); i++) {
            QuestionAnswerListModel model = questionAnswerList.get(i);
            if (model != null && model.isSelect) {
                list.add(model.getId());
            }
        }
        return list;
    }

    /**
     * These builders are fields; each call to a tag getter clears its builder before appending.
     */
    StringBuilder correctExamTag = new StringBuilder();
    StringBuilder selectExamTag = new StringBuilder();

    /**
     * Returns the shared field builder, not a copy, so the next call clears and refills a value
     * returned earlier; take toString() to keep it.
     */
    public StringBuilder getSelectExamTagList() {
        selectExamTag.setLength(0);
        for (int i = 0; i < questionAnswerList.size(); i++) {
            QuestionAnswerListModel model = questionAnswerList.get(i);
            if (model != null && model.isSelect) {
                selectExamTag.append(model.getSelectTag()).append("、");
            }
        }
        // Drops the trailing "、": with tags A and C selected the result is "A、C". With none
        // selected the builder stays empty.
        if (selectExamTag.length() > 0) {
            selectExamTag.deleteCharAt(selectExamTag.length() - 1);
        }
        return selectExamTag;
    }

    /**
     * Collects the tags of options whose correctType is 1 in the same way as the selected tags,
     * reusing its own field builder.
     */
    public StringBuilder getCorrectExamTagList() {
        correctExamTag.setLength(0);
        for (int i = 0; i < questionAnswerList.size(); i++) {
            QuestionAnswerListModel model = questionAnswerList.get(i);
            if (model != null && model.correctType == 1) {
                correctExamTag.append(model.getSelectTag()).append("、");
            }
        }
        // Removes the trailing separator, so with A and B correct the result is "A、B".
        correctExamTag.deleteCharAt(correctExamTag.length() - 1);
        return correctExamTag;
    }

    /**
     * Read by getQuestionAnswerList to mark every option as showing its answer.
     */
    public boolean isShowAnswer = false;
    private boolean isQuestionTag = false;

    @SerializedName("type")
    public int type;

    private ExamAnswerModel examAnswerModel;

    public void setQuestionTag(boolean questionTag) {
        isQuestionTag = questionTag;
    }

    public boolean isQuestionTag() {
        return isQuestionTag;
    }

    @SerializedName("sort")
    private String sort;

    public ExamAnswerModel getExamAnswerModel() {
        return examAnswerModel;
    }

    public void setExamAnswerModel(ExamAnswerModel examAnswerModel) {
        this.examAnswerModel = examAnswerModel;
    }
}
