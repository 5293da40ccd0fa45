/*
 * A CountDownTimer that starts itself in its constructor and hands each tick to at most one
 * listener as a TimeBean, which splits the whole remaining seconds into days, hours, minutes and
 * seconds. The listener is null-checked on every call, so ticks and the finish that come before it
 * is set are skipped.
 */
package com.sydato.ppbase.utils;

import android.os.CountDownTimer;

/**
 * 倒计时：构造后立即开始，每个间隔把剩余时间拆成天/时/分/秒交给监听，结束时回调 onFinish。
 */
public class PanicCounterUtils extends CountDownTimer {

    private CountDownTimerListener mListener;

    public PanicCounterUtils(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        start();
    }

    public void setCountDownTimerListeners(CountDownTimerListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mListener != null) {
            // Integer division floors, so 1999 ms left is reported as 1 second.
            mListener.onSuccess(new TimeBean(millisUntilFinished / 1000));
        }
    }

    @Override
    public void onFinish() {
        if (mListener != null) {
            mListener.onFinish();
        }
    }

    public interface CountDownTimerListener {
        void onSuccess(TimeBean timeBean);

        void onFinish();
    }

    public static class TimeBean {
        private final long day;
        private final long hour;
        private final long min;
        private final long sec;

        // 90061 秒 = 1 天 1 时 1 分 1 秒
        public TimeBean(long totalSeconds) {
            // Days take whole 86400-second blocks, hour uses the rest within a day and minute the
            // rest within an hour; e.g. 3725 gives 0 days, 1 hour, 2 minutes and 5 seconds.
            day = totalSeconds / (24 * 3600);
            hour = totalSeconds % (24 * 3600) / 3600;
            min = totalSeconds % 3600 / 60;
            sec = totalSeconds % 60;
        }

        public long getDay() {
            return day;
        }

        public long getHour() {
            return hour;
        }

        public long getMin() {
            return min;
        }

        public long getSec() {
            return sec;
        }
    }
}
