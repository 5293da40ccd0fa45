/*
 * Wraps the ring-shaped recording progress view with a start button and a start/stop toggle, and
 * relays the ring's events to one outer listener. A tap on the start button shrinks the start
 * panel while growing the progress panel. Once that animation ends, it hides the start panel,
 * shows the progress panel and starts the ring. Later taps on the toggle start or stop the ring.
 * The ring's own onStart and onStop callbacks swap in the matching icon, so the icons follow the
 * ring's state, not the tap. stopRecord, delete and release pass straight to the ring, and every
 * tap is reported to the Sensors Data click tracker.
 */
package com.galvito.pilaipiwang.ui.view.live;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galvito.pilaipiwang.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

/**
 * @Description: 录制控制控件
 */
public class RecorderControlView extends FrameLayout implements View.OnClickListener {

    private Context context;
    private RelativeLayout rlStartRecorder;
    private RelativeLayout rlRecorderProgress;
    /**
     * Outer listener. It may be null or replaced at any time, because each forwarded callback
     * checks it first.
     */
    private RecorderProgressView.OnControlListener listener;
    private RecorderProgressView circleProgress;
    private ImageView ivStart;
    private ImageView ivStop;

    public RecorderControlView(Context context) {
        super(context);
        init(context);
    }

    public RecorderControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public RecorderControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setListener(RecorderProgressView.OnControlListener listener) {
        this.listener = listener;
    }

    /**
     * Stops the ring's frame timer. The ring's start, stop and delete use the handler that this
     * call clears, so use it only when the view is finished with.
     */
    public void release() {
        if (circleProgress != null) {
            circleProgress.release();
        }
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.layout_recorder_control, this);

        findViewById(R.id.iv_switch_record_status).setOnClickListener(this);
        findViewById(R.id.iv_start_record).setOnClickListener(this);

        rlStartRecorder = findViewById(R.id.rl_start_recorder);
        rlRecorderProgress = findViewById(R.id.rl_recorder_progress);
        circleProgress = findViewById(R.id.circle_progress);

        ivStart = findViewById(R.id.iv_switch_record_status_start);
        ivStop = findViewById(R.id.iv_switch_record_status_stop);

        // Installed once, here. The ring reports to this view and this view forwards to listener.
        // The icon swap runs before forwarding, so the outer listener already sees the new icon
        // state.
        circleProgress.setListener(new RecorderProgressView.OnControlListener() {
            @Override
            public void onStart() {

                ivStop.setVisibility(VISIBLE);
                ivStart.setVisibility(GONE);

                // Pops the stop icon in from zero size over 200 ms, scaling both axes together.
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(ivStop, "scaleX", 0.0f, 1f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(ivStop, "scaleY", 0.0f, 1f);

                AnimatorSet set = new AnimatorSet();
                set.setDuration(200);
                set.play(scaleX).with(scaleY);
                set.start();

                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onStop() {

                ivStop.setVisibility(GONE);
                ivStart.setVisibility(VISIBLE);

                // The start icon pops back in a little slower, over 300 ms.
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(ivStart, "scaleX", 0.0f, 1f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(ivStart, "scaleY", 0.0f, 1f);

                AnimatorSet set = new AnimatorSet();
                set.setDuration(300);
                set.play(scaleX).with(scaleY);
                set.start();

                if (listener != null) {
                    listener.onStop();
                }
            }

            @Override
            public void onComplete() {
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onDelete(ArrayList<RecordFragmentModel> fragmentModels) {
                if (listener != null) {
                    listener.onDelete(fragmentModels);
                }
            }

            @Override
            public void onDelete() {
                if (listener != null) {
                    listener.onDelete();
                }
            }

            @Override
            public void onCurrentTime(String time) {
                if (listener != null) {
                    listener.onCurrentTime(time);
                }
            }
        });
    }

    public void stopRecord() {
        circleProgress.stop();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_start_record:
                // These single-value animators run from the start panel's current scale down to 0,
                // while the progress panel grows from 0 to 1. The two panels therefore swap in
                // place over 200 ms.
                ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(rlStartRecorder, "scaleX", 0.0f);
                ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(rlStartRecorder, "scaleY", 0.0f);

                ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(rlRecorderProgress, "scaleX", 0.0f, 1f);
                ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(rlRecorderProgress, "scaleY", 0.0f, 1f);

                AnimatorSet set = new AnimatorSet();
                set.setDuration(200);
                set.play(scaleX1).with(scaleY1).with(scaleX2).with(scaleY2);
                set.start();
                // The listener is added in the same call as start, so it is in place well before
                // the 200 ms set ends. The ring starts only once the panels have swapped.
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        rlStartRecorder.setVisibility(GONE);
                        rlRecorderProgress.setVisibility(VISIBLE);
                        circleProgress.start();
                    }
                });

                break;
            case R.id.iv_switch_record_status:
                // The stop icon is visible exactly between the ring's onStart and onStop
                // callbacks, so its visibility acts as the recording flag.
                if (ivStop.getVisibility() == View.VISIBLE) {
                    circleProgress.stop();
                } else {
                    circleProgress.start();
                }
                break;
        }
        // Runs after either branch, and for any other clicked view as well.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The first call marks the ring's last segment and a second call removes it; see the ring's
     * delete.
     */
    public void delete() {
        circleProgress.delete();
    }
}
