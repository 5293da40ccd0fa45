/*
 * Frame layout that switches between its own children and four state views by visibility. The
 * loading ProgressBar and the empty, error and net-off StateViews are built in the constructor but
 * added as full-size children only the first time they are shown; after that, show just toggles
 * VISIBLE and GONE. Every switch also starts or stops the animation of any child that implements
 * IPUIMultiStatesLoadAnim, and a tap on an action reports the StateView's fixed type to whatever
 * listener is set at that moment.
 */
package com.sydato.app.lib.uikit.widget.multilayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydato.app.lib.uikit.R;

/**
 * Shows either its own children (the content) or one of the states loading, empty, error and
 * net-off over the whole area. The empty, error and net-off states have an icon, a message and an
 * action button that reports to {@link OnMultiStatesActionListener}.
 */
public class PUIMultiStatesLayout extends FrameLayout {

    /**
     * One value per thing the layout can show; getCurrentState returns the last one passed to
     * show.
     */
    public enum MultiStatesType {
        STATES_CONTENT,
        STATES_LOADING,
        STATES_EMPTY,
        STATES_ERROR,
        STATES_NETOFF
    }

    public interface OnMultiStatesActionListener {
        void onClick(View view, MultiStatesType type);
    }

    /**
     * Owned by this layout and recognised by identity in isStateView; all other children count as
     * content.
     */
    private final ProgressBar mLoadingView;
    private final StateView mEmptyView;
    private final StateView mErrorView;
    private final StateView mNetOffView;
    /**
     * Starts at content, matching a layout that has not added any state view yet.
     */
    private MultiStatesType mCurrentState = MultiStatesType.STATES_CONTENT;
    private OnMultiStatesActionListener mListener;

    public PUIMultiStatesLayout(Context context) {
        this(context, null);
    }

    public PUIMultiStatesLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so every instance builds all four state views.
     */
    public PUIMultiStatesLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLoadingView = new ProgressBar(context);
        mLoadingView.setId(R.id.pui_multi_states_loading);
        // The empty state starts with no action, while error and net-off show theirs; error and
        // net-off share one icon.
        mEmptyView = new StateView(context, R.id.pui_multi_states_empty, MultiStatesType.STATES_EMPTY,
                R.drawable.pui_default_ic_multi_states_empty, "暂无数据", null, false);
        mErrorView = new StateView(context, R.id.pui_multi_states_error, MultiStatesType.STATES_ERROR,
                R.drawable.pui_default_ic_multi_states_error, "加载失败", "重新加载", true);
        mNetOffView = new StateView(context, R.id.pui_multi_states_netoff, MultiStatesType.STATES_NETOFF,
                R.drawable.pui_default_ic_multi_states_error, "网络不可用", "重新加载", true);
    }

    public void setOnMultiStatesActionListener(OnMultiStatesActionListener listener) {
        mListener = listener;
    }

    public MultiStatesType getCurrentState() {
        return mCurrentState;
    }

    /** Empty state with the default icon: message, action text and whether the action shows. */
    public void setEmptyLayout(CharSequence message, CharSequence actionText, boolean showAction) {
        // Passing null as the second line hides it, so this overload clears a second line set by
        // the longer form.
        mEmptyView.set(R.drawable.pui_default_ic_multi_states_empty, message, null, actionText, showAction);
    }

    /** Empty state: icon, message, second line, action text and whether the action shows. */
    public void setEmptyLayout(int iconRes, CharSequence message, CharSequence subMessage,
                               CharSequence actionText, boolean showAction) {
        mEmptyView.set(iconRes, message, subMessage, actionText, showAction);
    }

    public void showContentLayout() {
        // A null state view makes show reveal every content child and hide all state views.
        show(MultiStatesType.STATES_CONTENT, null);
    }

    public void showLoadingLayout() {
        show(MultiStatesType.STATES_LOADING, mLoadingView);
    }

    public void showEmptyLayout() {
        show(MultiStatesType.STATES_EMPTY, mEmptyView);
    }

    public void showErrorLayout() {
        show(MultiStatesType.STATES_ERROR, mErrorView);
    }

    public void showNetOffLayout() {
        show(MultiStatesType.STATES_NETOFF, mNetOffView);
    }

    private boolean isStateView(View child) {
        return child == mLoadingView || child == mEmptyView || child == mErrorView || child == mNetOffView;
    }

    private void show(MultiStatesType type, View stateView) {
        mCurrentState = type;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isStateView(child)) {
                // Only the requested state view stays visible; the others are hidden, not removed.
                child.setVisibility(child == stateView ? VISIBLE : GONE);
            } else {
                // Content children are visible only for STATES_CONTENT and gone for every other
                // state.
                child.setVisibility(stateView == null ? VISIBLE : GONE);
            }
        }
        // First show of a state view: it is appended after the content, so it draws above it, and
        // as a new view it is already visible.
        if (stateView != null && stateView.getParent() == null) {
            addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                    Gravity.CENTER));
        }
        if (stateView == mLoadingView) {
            mLoadingView.setVisibility(VISIBLE);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // This second pass sees any view just added and the final visibilities: a visible
            // animating child starts only in the loading state and stops otherwise, so a content
            // child with the interface is stopped while loading because it is gone.
            if (child instanceof IPUIMultiStatesLoadAnim) {
                if (type == MultiStatesType.STATES_LOADING && child.getVisibility() == VISIBLE) {
                    ((IPUIMultiStatesLoadAnim) child).startLoadingAnim();
                } else {
                    ((IPUIMultiStatesLoadAnim) child).stopLoadingAnim();
                }
            }
        }
    }

    /** Icon, message, optional second line and action button of one state. */
    private class StateView extends LinearLayout {
        private final ImageView icon;
        private final TextView message;
        private final TextView subMessage;
        private final TextView action;

        /**
         * type is captured by the click listener, so each StateView always reports the state it
         * was built for.
         */
        StateView(Context context, int id, final MultiStatesType type, int iconRes, CharSequence msg,
                  CharSequence actionText, boolean showAction) {
            super(context);
            setId(id);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            setBackgroundColor(Color.WHITE);
            icon = new ImageView(context);
            message = new TextView(context);
            message.setId(R.id.pui_multi_states_message);
            message.setTextColor(Color.parseColor("#999999"));
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            subMessage = new TextView(context);
            subMessage.setTextColor(Color.parseColor("#999999"));
            action = new TextView(context);
            action.setId(R.id.pui_multi_states_action);
            action.setTextColor(Color.parseColor("#333333"));
            action.setGravity(Gravity.CENTER);
            // 10 dp converted to pixels and truncated; the action gets twice that at the sides,
            // about 20 dp by 10 dp.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    getResources().getDisplayMetrics());
            action.setPadding(pad * 2, pad, pad * 2, pad);
            action.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so one set after construction still
                    // receives taps; with none set the tap is ignored.
                    if (mListener != null) {
                        mListener.onClick(PUIMultiStatesLayout.this, type);
                    }
                }
            });
            addView(icon);
            addView(message);
            addView(subMessage);
            addView(action);
            set(iconRes, msg, null, actionText, showAction);
        }

        void set(int iconRes, CharSequence msg, CharSequence sub, CharSequence actionText, boolean showAction) {
            // Called by the constructor and by setEmptyLayout; each call overwrites icon, texts
            // and action visibility together.
            icon.setImageResource(iconRes);
            message.setText(msg);
            subMessage.setText(sub);
            // A null or empty second line is GONE, so it takes no space.
            subMessage.setVisibility(sub == null || sub.length() == 0 ? GONE : VISIBLE);
            action.setText(actionText);
            // showAction false hides the button but keeps its text and click listener.
            action.setVisibility(showAction ? VISIBLE : GONE);
        }
    }
}
