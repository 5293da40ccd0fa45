package com.belreren.quickreturnheader;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Turns a ListView's scrolling into up/down deltas in pixels. When the first visible row changed
 * between two calls the delta is measured against the new row and reported as not exact.
 */
public class ListViewScrollObserver implements AbsListView.OnScrollListener {

    public interface OnListViewScrollListener {
        void onScrollUpDownChanged(int delta, int scrollPosition, boolean exact);

        /** The list stopped scrolling. */
        void onScrollIdle();
    }

    private OnListViewScrollListener mListener;
    private int mLastFirstVisibleItem;
    private int mLastTop;
    private int mScrollPosition;
    private int mLastHeight;

    public ListViewScrollObserver(ListView listView) {
        listView.setOnScrollListener(this);
    }

    public void setOnScrollUpAndDownListener(OnListViewScrollListener listener) {
        mListener = listener;
    }

    /** The first visible row at the last scroll. */
    public int getCurrentViewItem() {
        return mLastFirstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && mListener != null) {
            mListener.onScrollIdle();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View firstChild = view.getChildAt(0);
        if (firstChild == null) {
            return;
        }
        int top = firstChild.getTop();
        int height = firstChild.getHeight();
        int delta;
        boolean exact = true;
        if (mLastFirstVisibleItem > firstVisibleItem) {
            delta = top - mLastTop + height;
            exact = false;
        } else if (mLastFirstVisibleItem < firstVisibleItem) {
            delta = top - mLastTop - mLastHeight;
            exact = false;
        } else {
            delta = top - mLastTop;
        }
        mScrollPosition += delta;
        if (mListener != null) {
            mListener.onScrollUpDownChanged(delta, mScrollPosition, exact);
        }
        mLastFirstVisibleItem = firstVisibleItem;
        mLastTop = top;
        mLastHeight = height;
    }
}
