/*
 * Binds one course video per row with its lock state, watch progress and a take-exam button. A
 * player callback records progress in the item object as the video plays. Progress is stored
 * through ExaminationActivity.saveExamProgress when the video reaches 100 and on every pause. The
 * exam screen opens only once the item's progress is 100; locked rows and unfinished videos
 * instead show a toast naming the course to study first.
 */
package com.galvito.pilaipiwang.ui.adapter.userseller;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.monitor.ExaminationVideoData;
import com.galvito.pilaipiwang.ui.activity.seller.ExaminationActivity;
import com.galvito.pilaipiwang.ui.view.video.MyJzvdStd;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.module.exam.activity.ExamAnswerActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

public class ExaminationAdapter extends BaseQuickAdapter<ExaminationVideoData, BaseViewHolder> {

    private Context context;

    public ExaminationAdapter(Context context, List<ExaminationVideoData> data) {
        super(R.layout.item_examination, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ExaminationVideoData item) {
        CardView cvVideoUnlock = helper.getView(R.id.cv_video_unlock);
        ConstraintLayout clVideoLock = helper.getView(R.id.cl_video_lock);
        ConstraintLayout clExamStatus = helper.getView(R.id.cl_exam_status);
        ImageView ivExamComplete = helper.getView(R.id.iv_exam_complete);
        // The completion badge replaces the status area only when the course is both unlocked and
        // its exam is complete.
        if (item.isUnlockStatus() && item.isExamCompleteStatus()) {
            clExamStatus.setVisibility(View.GONE);
            ivExamComplete.setVisibility(View.VISIBLE);
        } else {
            clExamStatus.setVisibility(View.VISIBLE);
            ivExamComplete.setVisibility(View.GONE);
        }
        // Course numbers are 1-based, taken from the row position.
        helper.setText(R.id.tv_course_num, "课程" + (helper.getAdapterPosition() + 1));
        helper.setText(R.id.tv_title, item.getTitle());
        TextView tvProgress = helper.getView(R.id.tv_progress);
        MyJzvdStd videoView = helper.getView(R.id.video_view);
        PUIRoundTextView tvTakeExam = helper.getView(R.id.tv_take_exam);
        // The button turns orange only at exactly 100; otherwise it is grey, and the click handler
        // checks progress again.
        if (item.getVideoProgress() == 100) {
            tvTakeExam.setPrimaryColor(context.getResources().getColor(R.color.color_FF682F));
        } else {
            tvTakeExam.setPrimaryColor(context.getResources().getColor(R.color.color_CCCCCC));
        }
        videoView.setUp(item.getUrl(), "");
        videoView.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (item.getDefaultImgUrl() != null) {
            Glide.with(context).load(item.getDefaultImgUrl()).into(videoView.thumbImageView);
        }
        // The callback uses this bind's item, progress text and button.
        videoView.setVideoInterface(new MyJzvdStd.VideoInterface() {
            @Override
            public void onProgress(int position) {
                // Tracking stops once the exam or the video is complete, so a finished course is
                // not changed or saved again.
                if (!item.isExamCompleteStatus() && !item.isVideoCompleteStatus()) {
                    //过滤回退重播数据视频进度
                    if (position > item.getVideoProgress()) {
                        item.setVideoProgress(position);
                    }
                    // Shows the stored maximum; e.g. stored 60 with a replay at 20 keeps "60%".
                    tvProgress.setText(item.getVideoProgress() + "%");
                    // Completion is detected only when the reported position is exactly 100, which
                    // is then saved at once.
                    if (position == 100) {
                        item.setVideoCompleteStatus(true);
                        tvTakeExam.setPrimaryColor(context.getResources().getColor(R.color.color_FF682F));
                        ExaminationActivity.saveExamProgress(item.getId(), 100);
                    }
                }
            }

            @Override
            public void onStatePause() {
                // Reads the number back from the label; every write to it is an integer followed
                // by "%", e.g. "45%" gives 45. A finished exam saves 100 here.
                String videoProgress = tvProgress.getText().toString().replace("%", "");
                ExaminationActivity.saveExamProgress(item.getId(), Integer.parseInt(videoProgress));
            }
        });
        // A completed exam shows 100% whatever the stored video progress is.
        if (item.isExamCompleteStatus()) {
            tvProgress.setText("100%");
        } else {
            tvProgress.setText(item.getVideoProgress() + "%");
        }
        // Unlocked rows hide the lock overlay (INVISIBLE still takes layout space) and show the
        // play button; locked rows show the overlay and hide play.
        if (item.isUnlockStatus()) {
            cvVideoUnlock.setVisibility(View.VISIBLE);
            clVideoLock.setVisibility(View.INVISIBLE);
            videoView.startButton.setVisibility(View.VISIBLE);
        } else {
            clVideoLock.setVisibility(View.VISIBLE);
            videoView.startButton.setVisibility(View.GONE);
        }
        clVideoLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = "";
                // Other rows name the first course whose exam is not complete; the first row names
                // itself. If every exam is complete, the title stays empty.
                if (helper.getAdapterPosition() != 0) {
                    for (int i = 0; i < getData().size(); i++) {
                        if (!getData().get(i).isExamCompleteStatus()) {
                            title = getData().get(i).getTitle();
                            break;
                        }
                    }
                } else if (helper.getAdapterPosition() == 0) {
                    title = getData().get(0).getTitle();
                }
                PPToast.show("请先学习" + title + "并通过考试再学习其他视频");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvTakeExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below 100 the same toast is shown; otherwise the exam screen starts with an
                // Intent built from the course id.
                if (item.getVideoProgress() < 100) {
                    String title = "";
                    if (helper.getAdapterPosition() != 0) {
                        for (int i = 0; i < getData().size(); i++) {
                            if (!getData().get(i).isExamCompleteStatus()) {
                                title = getData().get(i).getTitle();
                                break;
                            }
                        }
                    } else if (helper.getAdapterPosition() == 0) {
                        title = getData().get(0).getTitle();
                    }
                    PPToast.show("请先学习" + title + "并通过考试再学习其他视频");
                } else {
                    Intent initIntent = ExamAnswerActivity.getAnswerId(context, item.getId());
                    context.startActivity(initIntent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }
}
