/*
 * Binds each question of a finished exam with its options and, when showAnswer is on, a summary of
 * the correct and chosen-wrong option tags. For each option, the bind writes an answerState into
 * the option object: 1 for correct, 0 for a wrong pick, -1 otherwise. It then hands that same
 * option list to a nested ExamAnswerAdapter in review mode, which styles the rows from those
 * states. Because of this, the states must be computed before the nested adapter is created.
 */
package com.galvito.pilaipiwang.ui.adapter.userseller;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.monitor.ExamAnswerData;
import com.galvito.pilaipiwang.model.monitor.QuestionAnswerList;
import com.galvito.pilaipiwang.util.ExtensionsKt;
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView;

import java.util.List;

public class ExamMistakeAnswerAdapter extends BaseQuickAdapter<ExamAnswerData, BaseViewHolder> {

    private Context context;
    private boolean showAnswer;

    public ExamMistakeAnswerAdapter(Context context, boolean showAnswer, List<ExamAnswerData> data) {
        super(R.layout.item_exam_mistake_answer, data);
        this.context = context;
        this.showAnswer = showAnswer;
    }

    @Override
    protected void convert(BaseViewHolder helper, ExamAnswerData item) {
        PUISpanTextView tvQuestion = helper.getView(R.id.tv_question);
        RecyclerView rvAnswer = helper.getView(R.id.rv_answer);
        // Type 0 gets the single-choice icon and type 1 the multiple-choice icon; other types get
        // no icon set here.
        if (item.getType() == 0) {
            tvQuestion.setSpan(R.drawable.icon_question_radio, 0);
        } else if (item.getType() == 1) {
            tvQuestion.setSpan(R.drawable.icon_question_multi_select, 0);
        }
        tvQuestion.setText(item.getContent());
        // Both builders collect option tags, each followed by a "、" separator.
        StringBuilder correctTag = new StringBuilder();
        StringBuilder errorTag = new StringBuilder();
        for (int i = 0; i < item.getQuestionAnswerList().size(); i++) {
            QuestionAnswerList questionAnswerList = item.getQuestionAnswerList().get(i);
            if (questionAnswerList.getCorrectType() == 1) {
                correctTag.append(questionAnswerList.getSelectTag()).append("、");
            }
            int correctType = -1;
            // With showAnswer, a correct option always gets 1, even if its id is also in the
            // wrong-pick list; without it, only wrong picks are marked 0, so correct options are
            // not revealed.
            if (showAnswer) {
                if (questionAnswerList.getCorrectType() == 1) {
                    correctType = 1;
                } else {
                    for (int j = 0; j < item.getChoiceWrongAnswerIds().size(); j++) {
                        String wrongId = item.getChoiceWrongAnswerIds().get(j);
                        if (questionAnswerList.getId().equals(wrongId)) {
                            correctType = 0;
                            break;
                        }
                    }
                }
            } else {
                for (int j = 0; j < item.getChoiceWrongAnswerIds().size(); j++) {
                    String wrongId = item.getChoiceWrongAnswerIds().get(j);
                    if (questionAnswerList.getId().equals(wrongId)) {
                        correctType = 0;
                        break;
                    }
                }
            }
            // Written into the shared option object, where the nested adapter reads it when
            // binding.
            questionAnswerList.setAnswerState(correctType);
            // errorTag holds each wrong-picked option once, in option order, no matter what
            // showAnswer is; it is displayed only when showAnswer is on.
            for (int j = 0; j < item.getChoiceWrongAnswerIds().size(); j++) {
                String wrongId = item.getChoiceWrongAnswerIds().get(j);
                if (questionAnswerList.getId().equals(wrongId)) {
                    errorTag.append(questionAnswerList.getSelectTag()).append("、");
                    break;
                }
            }
        }
        rvAnswer.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // A new nested adapter is built on every bind over this question's own option list.
        rvAnswer.setAdapter(new ExamAnswerAdapter(context, item.getQuestionAnswerList(), ExamAnswerAdapter.TYPE_CHECK_ANSWER, showAnswer));
        LinearLayout llAnswer = helper.getView(R.id.ll_answer);
        if (showAnswer) {
            llAnswer.setVisibility(View.VISIBLE);
            // drop the trailing separator
            if (correctTag.length() > 0) {
                correctTag.setLength(correctTag.length() - 1);
            }
            if (errorTag.length() > 0) {
                errorTag.setLength(errorTag.length() - 1);
            }
            TextView tvCorrectAnswer = helper.getView(R.id.tv_correct_answer);
            // The prefix "正确答案：" is 5 characters, so the green span from index 5 covers only the
            // tags; e.g. options A and C give "A、C、", trimmed to "A、C". With no correct option,
            // the span is empty.
            SpannableString correctSpan = new SpannableString("正确答案：" + correctTag.toString());
            correctSpan.setSpan(new ForegroundColorSpan(ExtensionsKt.getColour(R.color.color_19B360)), 5, correctSpan.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvCorrectAnswer.setText(correctSpan);
            TextView tvErrorAnswer = helper.getView(R.id.tv_error_answer);
            // The prefix "您选择：" is 4 characters, so the red span starts at index 4.
            SpannableString errorSpan = new SpannableString("您选择：" + errorTag.toString());
            errorSpan.setSpan(new ForegroundColorSpan(ExtensionsKt.getColour(R.color.color_FF2727)), 4, errorSpan.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvErrorAnswer.setText(errorSpan);
        } else {
            // Without showAnswer, the tag strings are still built but the summary block is hidden.
            llAnswer.setVisibility(View.GONE);
        }
    }
}
