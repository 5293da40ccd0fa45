/*
 * ListView that takes a touch gesture from its children only when a move step is at least as
 * vertical as it is horizontal, leaving horizontal drags to the children.
 */
package com.galvito.pilaipiwang.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * desc :  竖向滑动时拦截触摸事件，横向滑动时不拦截
 */

public class ExListView extends ListView {

    /**
     * Coordinates of the previous event seen here, updated for every action, so each MOVE is
     * compared with the last event rather than the start of the gesture.
     */
    private int mLastXIntercept;
    private int mLastYIntercept;

    public ExListView(Context context, AttributeSet attrs,
                      int defStyle) {
        super(context, attrs, defStyle);
    }

    public ExListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExListView(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept = false;
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                intercept = false;
                break;
            case MotionEvent.ACTION_UP:
                intercept = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - mLastXIntercept;
                int deltaY = y - mLastYIntercept;
                // Ties go to interception: a step of (3, -3) has equal magnitudes and returns
                // true, while (5, 2) returns false.
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    intercept = false;
                } else {
                    intercept = true;
                }
                break;
            default:
                break;
        }

        mLastXIntercept = x;
        mLastYIntercept = y;
        return intercept;
    }
}
