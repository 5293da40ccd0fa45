/*
 * A ViewPager that turns its own pages. startAutoScroll posts scrollTask, which moves one page and
 * reposts itself every interval milliseconds until stopAutoScroll removes it. scrollOnce steps one
 * page in direction; past either end it jumps to the other end only when cycle is set. When
 * stopScrollWhenTouch is set, a touch down pauses a running scroll and the matching up or cancel
 * restarts it. Setter changes take effect on the next tick.
 */
package com.galvito.pilaipiwang.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 自动翻页的 ViewPager（首页轮播）：每 interval 毫秒翻一页；direction 1 向后、0 向前；
 * cycle 时到头接着从另一头开始（borderAnimation 决定这一跳是否带动画）；stopScrollWhenTouch 时按住停、松手再继续。
 */
public class AutoScrollViewPager extends ViewPager {

    /**
     * Only LEFT steps backward; any other direction value steps forward.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    private long interval = 1500;
    private int direction = RIGHT;
    private boolean cycle = true;
    private boolean stopScrollWhenTouch = true;
    private boolean borderAnimation = true;
    private boolean autoScroll;
    /**
     * Records that a touch, not a caller, stopped the scroll, so only then does release restart
     * it.
     */
    private boolean stoppedByTouch;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            // Reposting after the step means interval is measured from this tick, and a changed
            // interval applies from the next post.
            postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first keeps repeated start calls from running two tasks at once.
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        removeCallbacks(scrollTask);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // With zero or one page there is nowhere to go; the task still reposts and checks again
        // next tick.
        if (count <= 1) return;
        int next = getCurrentItem() + (direction == LEFT ? -1 : 1);
        // With 3 pages moving forward from page 2, next is 3, so with cycle the pager jumps to 0;
        // moving backward from page 0 gives -1 and goes to 2. Without cycle it stays where it is.
        if (next < 0 || next >= count) {
            if (cycle) {
                setCurrentItem(next < 0 ? count - 1 : 0, borderAnimation);
            }
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stopScrollWhenTouch) {
            int action = ev.getActionMasked();
            // Only a running scroll is paused, so touching a stopped pager does not start it on
            // release.
            if (action == MotionEvent.ACTION_DOWN && autoScroll) {
                stoppedByTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && stoppedByTouch) {
                stoppedByTouch = false;
                startAutoScroll();
            }
        }
        // The event is always passed on, so paging by hand still works during a touch.
        return super.dispatchTouchEvent(ev);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    public void setBorderAnimation(boolean borderAnimation) {
        this.borderAnimation = borderAnimation;
    }
}
