// Stand-in for SmartRefreshLayout 1.1 (not served here): a ViewGroup around one content view (and an
// optional RefreshHeader child). Pulling the content down past the header's height, or autoRefresh(),
// starts a refresh (the header shows, OnRefreshListener runs) until finishRefresh(); pulling up at the
// bottom, or scrolling the content to its end, starts a load-more (OnLoadMoreListener runs) until
// finishLoadMore(), unless load-more is off or there is no more data. A content's app bar scrolled away
// (a CoordinatorLayout's) opens again before a pull down refreshes.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;

import com.google.android.material.appbar.AppBarLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayDeque;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;
    private static final float MAX_DRAG_RATE = 2.5f;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;
    private final int mDefaultSpinnerHeight;
    private final RefreshKernel mKernel = () -> SmartRefreshLayout.this;

    private RefreshHeader mHeader;
    private boolean mHeaderInitialized;
    private View mContent;
    private RefreshState mState = RefreshState.None;
    private int mSpinner;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    private boolean mManualLoadMore = false;
    private boolean mEnableAutoLoadMore = true;
    private boolean mNoMoreData = false;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private float mTouchY;
    private boolean mDragging;

    private final Runnable mAutoRefresh = new Runnable() {
        @Override
        public void run() {
            if (mState == RefreshState.PullDownToRefresh) {
                moveSpinner(headerHeight(), false);
                setState(RefreshState.ReleaseToRefresh);
                if (mHeader != null) {
                    mHeader.onReleased(SmartRefreshLayout.this, headerHeight(), maxDragHeight());
                }
                startRefresh();
            }
        }
    };

    private final ViewTreeObserver.OnScrollChangedListener mScrollWatcher = () -> {
        View target = scrollTarget();
        if (mEnableAutoLoadMore && target != null && target.canScrollVertically(-1)
                && !target.canScrollVertically(1)) {
            startLoadMore();
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDefaultSpinnerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    // ---- children ----

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && mHeader == null) {
                mHeader = (RefreshHeader) child;
            } else if (mContent == null) {
                mContent = child;
            }
        }
    }

    private View content() {
        if (mContent == null || mContent.getParent() != this) {
            mContent = null;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (mHeader == null || child != mHeader.getView()) {
                    mContent = child;
                    break;
                }
            }
        }
        return mContent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (child == content()) {
                height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            }
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        View content = content();
        if (content != null) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        if (mHeader != null) {
            View header = mHeader.getView();
            int h = header.getMeasuredHeight();
            header.layout(left, top - h, left + header.getMeasuredWidth(), top);
            if (!mHeaderInitialized && h > 0) {
                mHeaderInitialized = true;
                mHeader.onInitialized(mKernel, h, maxDragHeight());
            }
        }
    }

    private int headerHeight() {
        if (mHeader != null && mHeader.getView().getMeasuredHeight() > 0) {
            return mHeader.getView().getMeasuredHeight();
        }
        return mDefaultSpinnerHeight;
    }

    private int maxDragHeight() {
        return (int) (headerHeight() * MAX_DRAG_RATE);
    }

    /** Offsets header and content by spinner px (positive: pulled down, negative: pulled up). */
    private void moveSpinner(int spinner, boolean isDragging) {
        // This stub sets the offset at once. SmartRefreshLayout animates the spinner open and back
        // to zero instead of jumping.
        mSpinner = spinner;
        View content = content();
        if (content != null) {
            content.setTranslationY(spinner);
        }
        if (mHeader != null) {
            mHeader.getView().setTranslationY(Math.max(spinner, 0));
            if (spinner >= 0) {
                int h = headerHeight();
                mHeader.onMoving(isDragging, spinner / (float) h, spinner, h, maxDragHeight());
            }
        }
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) {
            return;
        }
        mState = state;
        if (mHeader != null) {
            mHeader.onStateChanged(this, old, state);
        }
    }

    // ---- refresh ----

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        moveSpinner(headerHeight(), false);
        if (mHeader != null) {
            mHeader.onStartAnimator(this, headerHeight(), maxDragHeight());
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    /** Starts a refresh on the next main-loop turn; false if one (or a load-more) is already running. */
    @Override
    public boolean autoRefresh() {
        if (mState != RefreshState.None || !mEnableRefresh) {
            return false;
        }
        setState(RefreshState.PullDownToRefresh);
        // The header opens in a single jump on the next main-loop turn. SmartRefreshLayout
        // animates autoRefresh open.
        mHandler.post(mAutoRefresh);
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (mState == RefreshState.PullDownToRefresh) {
            mHandler.removeCallbacks(mAutoRefresh);
            moveSpinner(0, false);
            setState(RefreshState.None);
        } else if (mState == RefreshState.Refreshing) {
            if (success) {
                mNoMoreData = false;
            }
            setState(RefreshState.RefreshFinish);
            int delay = mHeader != null ? mHeader.onFinish(this, success) : 0;
            Runnable reset = () -> {
                if (mState == RefreshState.RefreshFinish) {
                    moveSpinner(0, false);
                    setState(RefreshState.None);
                }
            };
            if (delay > 0) {
                mHandler.postDelayed(reset, delay);
            } else {
                reset.run();
            }
        }
        return this;
    }

    @Override
    public RefreshLayout finishRefreshWithNoMoreData() {
        finishRefresh();
        return setNoMoreData(true);
    }

    // ---- load more ----

    private boolean canLoadMore() {
        return mEnableLoadMore && !mNoMoreData && mLoadMoreListener != null;
    }

    private void startLoadMore() {
        if (mState != RefreshState.None || !canLoadMore()) {
            return;
        }
        setState(RefreshState.Loading);
        mLoadMoreListener.onLoadMore(this);
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        // This stub ignores success and has no footer. SmartRefreshLayout passes success to its
        // RefreshFooter's onFinish.
        if (mState == RefreshState.Loading) {
            setState(RefreshState.LoadFinish);
            moveSpinner(0, false);
            setState(RefreshState.None);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        return setNoMoreData(true);
    }

    /** With no more data, load-more is not started again until this is set back to false or a refresh finishes successfully. */
    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        return this;
    }

    // ---- settings ----

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    /** Load-more is off until this turns it on, or a load-more listener is set without it. */
    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    /** Whether scrolling the content to its end starts a load-more (default true). */
    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        if (!mManualLoadMore) {
            mEnableLoadMore = listener != null;
        }
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadMoreListener(listener);
    }

    // ---- scrolling and touch ----

    /** The content itself if it scrolls, else the first scrolling view inside it. */
    private View scrollTarget() {
        View content = content();
        ArrayDeque<View> queue = new ArrayDeque<>();
        if (content != null) {
            queue.add(content);
        }
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (view instanceof ScrollingView || view instanceof AbsListView || view instanceof ScrollView) {
                return view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    queue.add(group.getChildAt(i));
                }
            }
        }
        return content;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollWatcher);
        mHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /** False while an app bar in the content is scrolled away: a pull down opens it first. */
    private boolean appBarOpen() {
        View content = content();
        if (content instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) content;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof AppBarLayout && group.getChildAt(i).getTop() < 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Starts a drag when the content is at its top (pull down) or at its end (pull up). */
    private boolean startDrag(float y) {
        if (mState != RefreshState.None) {
            return false;
        }
        float dy = y - mTouchY;
        View target = scrollTarget();
        if (dy > mTouchSlop && mEnableRefresh && (target == null || !target.canScrollVertically(-1)) && appBarOpen()) {
            setState(RefreshState.PullDownToRefresh);
        } else if (dy < -mTouchSlop && canLoadMore() && (target == null || !target.canScrollVertically(1))) {
            setState(RefreshState.PullUpToLoad);
        } else {
            return false;
        }
        mDragging = true;
        mTouchY = y;
        return true;
    }

    /**
     * This stub sees pulls only through touch interception. SmartRefreshLayout also takes part in
     * nested scrolling as a NestedScrollingParent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                mDragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return mDragging || startDrag(ev.getY());
            default:
                return mDragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && !startDrag(ev.getY())) {
                    return true;
                }
                int spinner = (int) ((ev.getY() - mTouchY) * DRAG_RATE);
                if (mState == RefreshState.PullDownToRefresh || mState == RefreshState.ReleaseToRefresh) {
                    spinner = Math.min(Math.max(spinner, 0), maxDragHeight());
                    moveSpinner(spinner, true);
                    setState(spinner >= headerHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                } else {
                    spinner = Math.max(Math.min(spinner, 0), -maxDragHeight());
                    moveSpinner(spinner, true);
                    setState(-spinner >= mDefaultSpinnerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging) {
                    return false;
                }
                mDragging = false;
                if (mState == RefreshState.ReleaseToRefresh) {
                    if (mHeader != null) {
                        mHeader.onReleased(this, headerHeight(), maxDragHeight());
                    }
                    startRefresh();
                } else {
                    boolean load = mState == RefreshState.ReleaseToLoad;
                    moveSpinner(0, false);
                    setState(RefreshState.None);
                    if (load) {
                        startLoadMore();
                    }
                }
                return true;
            default:
                return false;
        }
    }
}
