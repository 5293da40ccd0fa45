/*
 * Pull-to-refresh header for SmartRefreshLayout: a vertical, horizontally centred layout inflated
 * from include_refresh_header, holding a Lottie animation and a status label. The refresh layout
 * drives it through callbacks. onStateChanged records the current state in mState, and onMoving
 * reads it to switch the label between pull and release text as the drag crosses the header
 * height. onStartAnimator plays the animation while refreshing. onFinish, and the None state,
 * pause it, rewind it to frame 0 and restore the pull label.
 */
package com.sydato.ppbase.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.sydato.app.lib.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class PPRefreshHeaderLayout extends LinearLayout implements RefreshHeader {


    private String TAG = "PPRefreshHeaderLayout";

    private LottieAnimationView mRefreshHeaderLav;
    private TextView mRefreshLabelTv;
    /**
     * Last state from onStateChanged. It is null until the first state change, so onMoving leaves
     * the label alone before then.
     */
    private RefreshState mState;

    public PPRefreshHeaderLayout(Context context) {
        super(context);
        init(context);
    }

    public PPRefreshHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PPRefreshHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called by every constructor. attachToRoot true makes this layout the parent of the inflated
     * views, which lets findViewById on this find the animation and the label.
     */
    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.include_refresh_header, this, true);
        mRefreshHeaderLav = (LottieAnimationView) findViewById(R.id.lav_refresh_header);
        mRefreshLabelTv = (TextView) findViewById(R.id.tv_refresh_label);
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Translate makes the header move along with the dragged content instead of staying fixed.
     */
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    /**
     * Only the first colour is used, as the background; a null or empty array leaves the
     * background unchanged.
     */
    @Override
    public void setPrimaryColors(int... colors) {
        if (colors != null && colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
    }

    /**
     * Parks the animation on its first frame, so the header shows a still image until a refresh
     * starts.
     */
    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
        mRefreshHeaderLav.pauseAnimation();
        mRefreshHeaderLav.setFrame(0);

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // Only in PullDownToRefresh does the drag update the label. percent is the offset over the
        // header height, so 1.2 shows the release text and 0.8 the pull text. In other states the
        // label is left to onStateChanged and the refresh callbacks.
        if (mState != null && mState == RefreshState.PullDownToRefresh) {
            if (percent > 1) {
                mRefreshLabelTv.setText("松开刷新");
            } else {
                mRefreshLabelTv.setText("下拉刷新");
            }
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // Restores the animation view to its normal size when the finger lifts.
        mRefreshHeaderLav.setScaleX(1);
        mRefreshHeaderLav.setScaleY(1);
        mRefreshLabelTv.setText("松开刷新");
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        if (mRefreshHeaderLav != null) {
            mRefreshHeaderLav.playAnimation();
        }
        // Shows the refreshing text for as long as the animation plays.
        mRefreshLabelTv.setText("正在刷新");
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // Pauses only if playing, but always rewinds to frame 0 afterwards.
        if (mRefreshHeaderLav != null && mRefreshHeaderLav.isAnimating()) {
            mRefreshHeaderLav.pauseAnimation();
        }
        mRefreshHeaderLav.setFrame(0);
        mRefreshLabelTv.setText("下拉刷新");
        // Returning 0 asks the refresh layout to retract the header with no extra delay.
        return 0;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        mState = newState;
        // Only None and ReleaseToRefresh change the views; any other state just updates mState.
        // None is the idle state after the header retracts, so it repeats the onFinish reset.
        switch (newState) {
            case None:
                if (mRefreshHeaderLav != null) {
                    mRefreshHeaderLav.pauseAnimation();
                    mRefreshHeaderLav.setFrame(0);
                    mRefreshLabelTv.setText("下拉刷新");
                }
                break;
            case ReleaseToRefresh:
                mRefreshLabelTv.setText("松开刷新");
                break;
        }

    }
}
