/*
 * Shows a title, a message and a single button, with an optional countdown shown on the button.
 * setTime builds and starts the countdown, show starts it, and dismiss cancels it. When the
 * countdown ends it cancels the timer and asks the listener to close the live session. Touching
 * outside the dialog does not close it.
 */
package com.galvito.pilaipiwang.ui.dialog.live;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.sydato.app.bundle.base.utils.PPSafeCountDownTimer;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 直播倒计时提醒
 */
public class LiveCountdownDialog extends Dialog {

    Context mContext;
    TextView title;
    TextView content;
    public Button ok;

    /**
     * 按钮点击回调
     */
    private OnButtonClickListener onButtonClickListener;

    private PPSafeCountDownTimer mPpSafeCountDownTimer;

    /**
     * Registers the callbacks for the button press and for the end of the countdown. If none is
     * set, the countdown just ticks and stops.
     */
    public void OnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    public LiveCountdownDialog(Context context) {
        this(context, R.layout.dialog_live_countdown_layout);
    }

    /**
     * Any layout passed in must contain views with the ids title, content and ok; if ok is
     * missing, setting its click listener throws.
     */
    public LiveCountdownDialog(Context context, int layoutResID) {
        super(context, R.style.defaultDialogTheme);
        setContentView(layoutResID);
        mContext = context;
        title = findViewById(R.id.title);
        content = findViewById(R.id.content);
        ok = findViewById(R.id.ok);

        setCanceledOnTouchOutside(false);

        // Pressing the button does not dismiss the dialog or stop the countdown; the listener
        // decides what happens next.
        ok.setOnClickListener(v -> {//确定按钮
            if (onButtonClickListener != null) {
                onButtonClickListener.buttonType();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void show() {
        super.show();
        // A timer exists only after setTime was called with a non-zero value.
        if (mPpSafeCountDownTimer != null) {
            mPpSafeCountDownTimer.start();
        }
    }

    @Override
    public void dismiss() {
        // The timer is cancelled on dismiss so its ticks stop updating the button of the closed
        // dialog.
        super.dismiss();
        if (mPpSafeCountDownTimer != null) {
            mPpSafeCountDownTimer.cancel();
        }
    }

    public void hideTitle() {
        title.setVisibility(View.GONE);
    }

    public void setTime(int time) {
        // Zero means no countdown, and the button keeps its layout text.
        if (time != 0) {
            setPanicCounter(time);
        }
    }

    public void setMessage(CharSequence message) {
        content.setText(message);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title.setText(title);
    }

    private void setPanicCounter(int depart_time) {
        // Seconds are turned into milliseconds, with one tick per second; for example, 10 becomes
        // 10000 ms. A tick at 9500 ms left shows "继续直播(09s)", because the division truncates.
        mPpSafeCountDownTimer = new PPSafeCountDownTimer.Builder(depart_time * 1000, 1000L).listener(new PPSafeCountDownTimer.OnSafeTickListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                ok.setText(String.format("继续直播(%02ds)", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // closeLive is called only when a listener is set, and the timer is cancelled
                // before it runs.
                if (onButtonClickListener != null) {
                    mPpSafeCountDownTimer.cancel();
                    onButtonClickListener.closeLive();
                }
            }
        }).build();
        mPpSafeCountDownTimer.start();
    }

    public interface OnButtonClickListener {
        /**
         * 按钮点击
         */
        void buttonType();

        /**
         * 关播
         */
        void closeLive();
    }
}
