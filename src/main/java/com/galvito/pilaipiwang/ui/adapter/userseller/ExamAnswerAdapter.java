/*
 * Shows one exam question's options as rows, either for answering (TYPE_ANSWER) or for reviewing a
 * finished answer (TYPE_CHECK_ANSWER); the mode is fixed by the string given to the constructor.
 * In answer mode, tapping a row changes the choose flags directly on the objects in the adapter's
 * list. It then tells the host through AnswerInterface whether the selection counts as answered,
 * and redraws every row. In review mode, each row is styled from the answerState already stored on
 * the option, so that value must be set before binding. setType decides whether taps follow
 * single-choice or multiple-choice rules.
 */
package com.galvito.pilaipiwang.ui.adapter.userseller;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.monitor.QuestionAnswerList;
import com.galvito.pilaipiwang.util.ExtensionsKt;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

public class ExamAnswerAdapter extends BaseQuickAdapter<QuestionAnswerList, BaseViewHolder> {

    private Context context;
    /**
     * Only TYPE_ANSWER and TYPE_CHECK_ANSWER change styling; any other string binds just the tag
     * and the content text.
     */
    private String init_type;
    /**
     * Read only in review mode: when false, correct options look plain and wrong picks get a red
     * filled tag instead of an icon.
     */
    private boolean showAnswer;
    private AnswerInterface answerInterface;
    /**
     * Defaults to 0, which equals QUESTION_SINGLE, so without a setType call taps follow
     * single-choice rules.
     */
    private int type;

    public static String TYPE_CHECK_ANSWER = "TYPE_CHECK_ANSWER";
    public static String TYPE_ANSWER = "TYPE_ANSWER";

    public static int QUESTION_SINGLE = 0;
    public static int QUESTION_MULTIPLE = 1;

    /**
     * Called on every tap in answer mode without a null check, so it has to be set before the list
     * can be tapped.
     */
    public interface AnswerInterface {
        void onAnswerChoose(boolean isAnswered);
    }

    public AnswerInterface getAnswerInterface() {
        return answerInterface;
    }

    public void setAnswerInterface(AnswerInterface answerInterface) {
        this.answerInterface = answerInterface;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ExamAnswerAdapter(Context context, List<QuestionAnswerList> data, String type, boolean showAnswer) {
        super(R.layout.item_exam_answer, data);
        this.context = context;
        this.init_type = type;
        this.showAnswer = showAnswer;
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionAnswerList item) {
        TextView tvAnswerItem = helper.getView(R.id.tv_answer_item);
        TextView tvAnswer = helper.getView(R.id.tv_answer);
        tvAnswerItem.setText(item.getSelectTag());
        tvAnswer.setText(item.getContent());
        if (init_type.equals(TYPE_ANSWER)) {
            if (item.isChoose()) {
                tvAnswerItem.setTextColor(context.getResources().getColor(R.color.color_FFFFFF));
                tvAnswerItem.setBackgroundResource(R.drawable.bg_round_ff8c13_to_ff4c17);
                tvAnswer.setTextColor(context.getResources().getColor(R.color.color_FF682F));
            } else {
                tvAnswerItem.setTextColor(context.getResources().getColor(R.color.color_333333));
                tvAnswerItem.setBackgroundResource(R.drawable.bg_round_fffff);
                tvAnswer.setTextColor(context.getResources().getColor(R.color.color_333333));
            }
            // The listener is set again on each bind and uses this bind's item; it changes the
            // shared list in place.
            helper.getView(R.id.cl_answer).setOnClickListener(view -> {
                List<QuestionAnswerList> questionAnswerLists = getData();
                //如果点击之前已经选中
                if (item.isChoose()) {
                    item.setChoose(false);
                    // Despite its name, this counts the options still chosen after the tapped one
                    // was cleared.
                    int totalUnchoosed = 0;
                    for (int i = 0; i < questionAnswerLists.size(); i++) {
                        if (questionAnswerLists.get(i).isChoose()) {
                            totalUnchoosed += 1;
                        }
                    }
                    if (type == QUESTION_SINGLE) {
                        // Single choice: clearing the only chosen option leaves zero and reports
                        // unanswered; any other count reports nothing.
                        if (totalUnchoosed == 0) {
                            answerInterface.onAnswerChoose(false);
                        }
                    } else if (type == QUESTION_MULTIPLE) {
                        // Multiple choice counts as answered only with at least two picks; e.g. A,
                        // B, C chosen, tap C leaves 2 (true), then tap B leaves 1 (false).
                        if (totalUnchoosed > 1) {
                            answerInterface.onAnswerChoose(true);
                        } else {
                            answerInterface.onAnswerChoose(false);
                        }
                    }
                } else {
                    if (type == QUESTION_SINGLE) {
                        for (int i = 0; i < questionAnswerLists.size(); i++) {
                            // Selects exactly the tapped row by adapter position and clears all
                            // others, so at most one option stays chosen.
                            if (i == helper.getAdapterPosition()) {
                                questionAnswerLists.get(i).setChoose(true);
                            } else {
                                questionAnswerLists.get(i).setChoose(false);
                            }
                        }
                        answerInterface.onAnswerChoose(true);
                    } else if (type == QUESTION_MULTIPLE) {
                        item.setChoose(true);
                        int totalUnchoosed = 0;
                        for (int i = 0; i < questionAnswerLists.size(); i++) {
                            if (questionAnswerLists.get(i).isChoose()) {
                                totalUnchoosed += 1;
                            }
                        }
                        // E.g. with A chosen, tapping B gives a count of 2 and reports answered; a
                        // first lone pick gives 1 and reports unanswered.
                        if (totalUnchoosed > 1) {
                            answerInterface.onAnswerChoose(true);
                        } else {
                            answerInterface.onAnswerChoose(false);
                        }
                    }
                }
                // Redraws every row so that cleared siblings in single choice lose their highlight
                // as well.
                notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        } else if (init_type.equals(TYPE_CHECK_ANSWER)) {
            // answerState values used here: 1 marks a correct option, 0 a wrong pick, -1 neither.
            tvAnswerItem.setTextColor(ExtensionsKt.getColour(R.color.color_333333));
            switch (item.getAnswerState()) {
                case -1:
                case 1:
                    // States -1 and 1 share this branch; the correct icon appears only for state 1
                    // with showAnswer on, otherwise the row shows the plain tag on a white circle.
                    if (showAnswer && item.getAnswerState() == 1) {
                        // The letter is cleared so it does not sit on top of the icon background.
                        tvAnswerItem.setText("");
                        tvAnswerItem.setBackgroundResource(R.drawable.ic_correct);
                        tvAnswer.setTextColor(ExtensionsKt.getColour(R.color.color_19B360));
                    } else {
                        tvAnswerItem.setText(item.getSelectTag());
                        tvAnswerItem.setBackgroundResource(R.drawable.bg_round_fffff);
                        tvAnswer.setTextColor(ExtensionsKt.getColour(R.color.color_333333));
                    }
                    break;
                case 0:
                    if (showAnswer) {
                        tvAnswerItem.setText("");
                        tvAnswerItem.setBackgroundResource(R.drawable.ic_error);

                    } else {
                        tvAnswerItem.setText(item.getSelectTag());
                        tvAnswerItem.setTextColor(ExtensionsKt.getColour(R.color.white));
                        tvAnswerItem.setBackgroundResource(R.drawable.bg_round_ff2727);

                    }
                    // A wrong pick's content text is red whether or not answers are shown.
                    tvAnswer.setTextColor(ExtensionsKt.getColour(R.color.color_FF2727));
                    break;
            }
        }
    }
}
