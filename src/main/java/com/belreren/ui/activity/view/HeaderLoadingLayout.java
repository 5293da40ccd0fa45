/*
 * A FrameLayout holding one vertical column whose look changes only through setState, onPull and
 * setLastUpdatedLabel. The last state set is kept so the owner can read it back with getState.
 */
package com.belreren.ui.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The header of {@link PullToRefreshView}: a hint that follows the pull state, a spinner while
 * refreshing and the time of the last update.
 */
public class HeaderLoadingLayout extends FrameLayout {

    public enum State {
        NONE,
        RESET,
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING
    }

    private final LinearLayout mContent;
    private final ProgressBar mProgressBar;
    private final TextView mHintView;
    private final TextView mTimeView;
    private State mState = State.NONE;

    public HeaderLoadingLayout(Context context) {
        super(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.VERTICAL);
        mContent.setGravity(Gravity.CENTER);
        mContent.setPadding(0, pad, 0, pad);
        mProgressBar = new ProgressBar(context);
        mHintView = new TextView(context);
        mHintView.setTextColor(Color.parseColor("#666666"));
        mTimeView = new TextView(context);
        mTimeView.setTextColor(Color.parseColor("#999999"));
        mTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // The spinner is a square twice the padding (24 dp) and sits above the hint and the time.
        mContent.addView(mProgressBar, new LinearLayout.LayoutParams(pad * 2, pad * 2));
        mContent.addView(mHintView);
        mContent.addView(mTimeView);
        // Pinned to the bottom of the frame, so when the frame is taller than the column the extra
        // space is above it.
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Starts in RESET, so the spinner is hidden and the default hint is set before the first
        // layout.
        setState(State.RESET);
    }

    public void setState(State state) {
        mState = state;
        mProgressBar.setVisibility(state == State.REFRESHING ? VISIBLE : GONE);
        switch (state) {
            case RELEASE_TO_REFRESH:
                mHintView.setText("松开刷新");
                break;
            case REFRESHING:
                mHintView.setText("正在刷新...");
                break;
            // NONE, RESET and PULL_TO_REFRESH all share this first hint.
            default:
                mHintView.setText("下拉刷新");
                break;
        }
    }

    public State getState() {
        return mState;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mTimeView.setText(label);
        // A null or empty label hides the row, so it takes no height.
        mTimeView.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
    }

    /** scale: how far the header is pulled out, 1 when its whole content shows. */
    public void onPull(float scale) {
        // Clamped to 0..1: a scale of 0.5 gives half opacity, 1.4 stays fully opaque, and a
        // negative scale is fully transparent.
        mContent.setAlpha(Math.max(0f, Math.min(1f, scale)));
    }

    /** Height of the part that must show to release for a refresh. */
    public int getContentSize() {
        // This is the measured height, so it reads 0 until the header has been laid out.
        return mContent.getHeight();
    }
}
