/*
 * Binds one exam result per row: title, exam time, store name, score and a pass or fail badge. The
 * badge wording and the colours of both the score and the badge come from the status value alone.
 */
package com.galvito.pilaipiwang.ui.adapter.userseller;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.monitor.ExamReportCardData;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.app.lib.utils.DateUtils;

import java.util.Date;
import java.util.List;

public class ExamReportCardAdapter extends BaseQuickAdapter<ExamReportCardData, BaseViewHolder> {

    private Context mContext;

    public ExamReportCardAdapter(Context context, List<ExamReportCardData> data) {
        super(R.layout.item_exam_report_card, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ExamReportCardData item) {
        helper.setText(R.id.tv_exam_title, item.getExamQuestionBankTypeTitle());
        // The addTime value is boxed into a Long and passed to Date as milliseconds since the
        // epoch; the text format comes from DateUtils.dateToString.
        helper.setText(R.id.tv_exam_time, "考试时间：" + DateUtils.dateToString(new Date(new Long(item.getAddTime()))));
        helper.setText(R.id.tv_examiner, "考试者：" + item.getStoreName());
        TextView tvExamScore = helper.getView(R.id.tv_exam_score);
        PUIRoundTextView tvExamType = helper.getView(R.id.tv_exam_type);
        // %d needs an integral score; e.g. 85 is shown as "85分".
        tvExamScore.setText(String.format("%d分", item.getScore()));
        // Status 0 means fail and is shown in red; any other value shows pass in green. Both
        // branches set text, border and score colour, so no earlier colour is left on the row.
        if (item.getStatus() == 0) {
            tvExamType.setText("不及格");
            tvExamType.setTextColor(mContext.getResources().getColor(R.color.color_FF2727));
            tvExamType.setBorderColor(mContext.getResources().getColor(R.color.color_FF2727));
            tvExamScore.setTextColor(mContext.getResources().getColor(R.color.color_FF2727));
        } else {
            tvExamType.setText("合格");
            tvExamType.setTextColor(mContext.getResources().getColor(R.color.text_color_19B360));
            tvExamType.setBorderColor(mContext.getResources().getColor(R.color.text_color_19B360));
            tvExamScore.setTextColor(mContext.getResources().getColor(R.color.text_color_19B360));
        }
    }
}
