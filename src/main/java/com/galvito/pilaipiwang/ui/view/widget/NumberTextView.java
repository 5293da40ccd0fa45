/*
 * Counts the shown number from one integer to another with a ValueAnimator, setting the number
 * plus the end string as the text on each frame. Only one animation runs at a time, because start
 * cancels the previous one.
 */
package com.galvito.pilaipiwang.ui.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 数字滚动的 TextView：start(from, to, duration) 在 duration 毫秒内把数字从 from 逐步变到 to，每个数字后接 endString。
 */
public class NumberTextView extends AppCompatTextView {

    private String mEndString = "";
    private ValueAnimator mAnimator;

    public NumberTextView(Context context) {
        super(context);
    }

    public NumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEndString(String endString) {
        mEndString = endString == null ? "" : endString;
    }

    public void start(int from, int to, long duration) {
        if (mAnimator != null) {
            // Cancelling stops the old animation's updates from overwriting the new text.
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(from, to);
        mAnimator.setDuration(duration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is an Integer from ofInt, so the concatenation gives, for
                // example, 42 and "%" as "42%".
                setText(animation.getAnimatedValue() + mEndString);
            }
        });
        mAnimator.start();
    }
}
