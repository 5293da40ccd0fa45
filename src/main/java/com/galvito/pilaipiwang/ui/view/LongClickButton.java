/*
 * A button that, after a long press, repeats its click every 100 ms while it stays pressed and
 * enabled. An up or cancel event removes the pending repeat.
 */
package com.galvito.pilaipiwang.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

/**
 * 长按连发的按钮（数量加减）：长按后每 100 毫秒重复一次点击，直到松手。
 */
public class LongClickButton extends AppCompatButton {

    private static final long REPEAT_INTERVAL = 100;

    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            // The task also stops itself once the button is no longer pressed or is disabled.
            if (isPressed() && isEnabled()) {
                performClick();
                postDelayed(this, REPEAT_INTERVAL);
            }
        }
    };

    public LongClickButton(Context context) {
        this(context, null);
    }

    public LongClickButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press; the first repeated click runs on the
                // next pass of the message queue.
                post(repeat);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // The event is still passed on below, so the pressed state and normal click handling
            // go on.
            removeCallbacks(repeat);
        }
        return super.onTouchEvent(event);
    }

    public interface LongClickRepeatListener {
        void repeatAction(View view);
    }
}
