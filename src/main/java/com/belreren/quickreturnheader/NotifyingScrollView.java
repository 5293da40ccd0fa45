/*
 * Forwards every onScrollChanged to one listener and debounces an idle signal on the view's
 * message queue. Each change cancels the pending check and posts it again, so onScrollIdle fires
 * once, IDLE_DELAY_MS after the last change in a burst.
 */
package com.belreren.quickreturnheader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that reports each scroll change to its listener. */
public class NotifyingScrollView extends ScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt);

        /** No scroll change came for IDLE_DELAY_MS after the last one. */
        void onScrollIdle();
    }

    private static final long IDLE_DELAY_MS = 100;
    private final Runnable mIdleCheck = new Runnable() {
        @Override
        public void run() {
            // Checked again here because the listener may have been cleared while the check was
            // waiting.
            if (mOnScrollChangedListener != null) {
                mOnScrollChangedListener.onScrollIdle();
            }
        }
    };

    private OnScrollChangedListener mOnScrollChangedListener;

    public NotifyingScrollView(Context context) {
        super(context);
    }

    public NotifyingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotifyingScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
            // Removing before posting keeps at most one check queued: with changes 40 ms apart,
            // the idle call waits until 100 ms pass without one.
            removeCallbacks(mIdleCheck);
            postDelayed(mIdleCheck, IDLE_DELAY_MS);
        }
    }
}
