/*
 * Swipe-to-reveal row: the first child is a menu placed at the right edge, and the second is the
 * content, which the ViewDragHelper lets the user drag left by up to the menu's width. On release,
 * setStatus snaps the content open or shut. It either animates through smoothSlideViewTo and
 * computeScroll or moves the content at once, and it tells the OnSwipeStatusListener. onLayout
 * applies the open offset again, because the FrameLayout layout pass puts the content back at its
 * resting place.
 */
package com.galvito.pilaipiwang.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;

/**
 * 侧滑显示菜单的列表项：第一个子 View 是藏在后面的菜单，第二个是前面的内容。
 * 内容向左滑过菜单宽度一半即打开，否则合上；状态改变时通知监听者。
 */
public class SwipeListLayout extends FrameLayout {

    public enum Status {Open, Close}

    public interface OnSwipeStatusListener {
        void onStatusChanged(Status status);

        void onStartCloseAnimation();

        void onStartOpenAnimation();
    }

    private View mHiddenView;
    private View mItemView;
    private int mHiddenViewWidth;
    /**
     * The status can be set before the children are bound; onLayout then applies an Open status.
     */
    private Status mStatus = Status.Close;
    private OnSwipeStatusListener mListener;
    private final ViewDragHelper mDragHelper;

    public SwipeListLayout(Context context) {
        this(context, null);
    }

    public SwipeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                // Only the content child can be dragged; the menu underneath stays fixed.
                return child == mItemView;
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                return mHiddenViewWidth;
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                // Keeps the content's left edge between minus the menu width and 0. For example,
                // with a 200px menu a drag to -250 stops at -200, and a drag to the right stops at
                // 0.
                return Math.max(-mHiddenViewWidth, Math.min(0, left));
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                // Opens only if more than half the menu is uncovered. With a 200px menu, a left
                // edge of -101 opens and -100 closes. Fling velocity is ignored.
                boolean open = releasedChild.getLeft() < -mHiddenViewWidth / 2;
                setStatus(open ? Status.Open : Status.Close, true);
            }
        });
    }

    public void setOnSwipeStatusListener(OnSwipeStatusListener listener) {
        mListener = listener;
    }

    public Status getStatus() {
        return mStatus;
    }

    /**
     * Opens or closes the item, sliding when smooth is true; the listener hears only real changes.
     */
    public void setStatus(Status status, boolean smooth) {
        if (mItemView != null) {
            // The open position puts the content's left edge at minus the menu width; the closed
            // position is 0.
            int target = status == Status.Open ? -mHiddenViewWidth : 0;
            // The animation callbacks fire only when the status actually changes, even if the view
            // is moved again.
            if (mListener != null && mStatus != status) {
                if (status == Status.Open) mListener.onStartOpenAnimation();
                else mListener.onStartCloseAnimation();
            }
            // smoothSlideViewTo returns true when motion is needed, and computeScroll then drives
            // it frame by frame. When smooth is false, or the content is already in place, the
            // content jumps by the difference.
            if (smooth && mDragHelper.smoothSlideViewTo(mItemView, target, mItemView.getTop())) {
                postInvalidateOnAnimation();
            } else {
                mItemView.offsetLeftAndRight(target - mItemView.getLeft());
            }
        }
        // This runs even when mItemView is still null, so a status set before inflation is
        // remembered for onLayout.
        if (mStatus != status) {
            mStatus = status;
            if (mListener != null) mListener.onStatusChanged(status);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Rows with fewer than two children stay unbound: nothing can be captured or moved, and
        // onLayout skips the menu placement.
        if (getChildCount() >= 2) {
            mHiddenView = getChildAt(0);
            mItemView = getChildAt(1);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mHiddenView != null && mItemView != null) {
            // The width comes from measurement, so it is 0 before the first layout, and
            // setStatus(Open) before then moves the content by 0.
            mHiddenViewWidth = mHiddenView.getMeasuredWidth();
            // The menu sits at the right edge, under the content.
            mHiddenView.layout(getWidth() - mHiddenViewWidth, mHiddenView.getTop(), getWidth(), mHiddenView.getBottom());
            // Restores the open offset that the layout pass above has undone.
            if (mStatus == Status.Open) {
                mItemView.offsetLeftAndRight(-mHiddenViewWidth - mItemView.getLeft());
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Lets the helper decide when to take over, so a drag on the content is claimed while
        // touches it does not claim still go to the children.
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Returns true so the layout keeps receiving the rest of a gesture once it has taken it.
        return true;
    }

    @Override
    public void computeScroll() {
        // Continues a settle started by smoothSlideViewTo until the helper reports it is finished.
        if (mDragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }
}
