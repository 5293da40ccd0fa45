/*
 * Offers three sliders for skin-beauty levels. Each slider change updates the number beside it and
 * forwards the new value to an optional listener. The slider listeners are attached in the
 * constructor, so later setProgress calls go through the same path and report their values as
 * well. Each finished drag is also sent to the analytics tracker.
 */
package com.galvito.pilaipiwang.ui.dialog.live;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 直播美肌Dialog
 */
public class LiveBeautyDialog extends BaseDialog implements View.OnClickListener {

    private SeekBar mSbWhitening;
    private SeekBar mSbSmoothness;
    private SeekBar mSbruddy;

    private TextView mTvWhitening;
    private TextView mTvBeautyLevel;
    private TextView mTvRuddyLevel;

    /**
     * Optional; when it is unset, slider changes only update the labels.
     */
    private LiveBeautyListener mListener;

    public LiveBeautyDialog(Context context) {
        super(context);
        mSbWhitening = findViewById(R.id.sb_live_set_beauty_whitening);
        mSbSmoothness = findViewById(R.id.sb_live_set_beauty_smoothness);
        mSbruddy = findViewById(R.id.sb_live_set_beauty_ruddy);

        mTvWhitening = findViewById(R.id.tv_live_set_beauty_whitening);
        mTvBeautyLevel = findViewById(R.id.tv_live_set_beauty_smoothness);
        mTvRuddyLevel = findViewById(R.id.tv_live_set_beauty_ruddy);
        // The listeners are attached after the labels are looked up, since each change writes to
        // its label.
        initListener();
    }

    /**
     * 设置初始化进度值
     *
     * @param whitening  美白等级
     * @param smoothness 磨皮等级
     * @param ruddy      红润等级
     */
    public void setProgress(int whitening, int smoothness, int ruddy) {
        // SeekBar calls onProgressChanged only when the value actually changes, with fromUser set
        // to false. For example, setProgress(30, 0, 0) on bars all at 0 updates only the whitening
        // label to "30" and calls onBeautyWhitening(30) if a listener is set. The other two labels
        // keep their layout text. SeekBar clamps values outside its range.
        mSbWhitening.setProgress(whitening);
        mSbSmoothness.setProgress(smoothness);
        mSbruddy.setProgress(ruddy);
    }

    public void setListener(LiveBeautyListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only reports the click to analytics.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 监听滑块变动
     */
    private void initListener() {

        mSbWhitening.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so values set in code reach the listener just like
                // values from dragging.
                mTvWhitening.setText(String.valueOf(progress));
                if (mListener != null) {
                    mListener.onBeautyWhitening(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Tracking on stop records one analytics event per drag, not one for each progress
                // step.
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

        mSbSmoothness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTvBeautyLevel.setText(String.valueOf(progress));
                if (mListener != null) {
                    mListener.onBeautySmoothness(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

        mSbruddy.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTvRuddyLevel.setText(String.valueOf(progress));
                if (mListener != null) {
                    mListener.onBeautyruddy(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    @Override
    public int getContentView(int style) {
        return R.layout.dialog_layout_live_set_beauty;
    }

    /**
     * Each method receives the raw progress value of one slider.
     */
    public interface LiveBeautyListener {
        void onBeautyWhitening(int progress);

        void onBeautySmoothness(int progress);

        void onBeautyruddy(int progress);
    }
}
