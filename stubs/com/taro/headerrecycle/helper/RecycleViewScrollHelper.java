// Stand-in for HeaderRecycle (com.taro.headerrecycle, not served here): watches a RecyclerView and tells
// its listener when scrolling stops at the top, at the bottom, or somewhere between.
package com.taro.headerrecycle.helper;

import androidx.recyclerview.widget.RecyclerView;

public class RecycleViewScrollHelper extends RecyclerView.OnScrollListener {
    public interface OnScrollPositionChangedListener {
        void onScrollToTop();

        void onScrollToBottom();

        void onScrollToUnknown(boolean isTopViewVisible, boolean isBottomViewVisible);
    }

    private final OnScrollPositionChangedListener listener;

    public RecycleViewScrollHelper(OnScrollPositionChangedListener listener) {
        this.listener = listener;
    }

    public void attachToRecycleView(RecyclerView recyclerView) {
        recyclerView.removeOnScrollListener(this);
        recyclerView.addOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE || listener == null) return;
        boolean top = !recyclerView.canScrollVertically(-1);
        boolean bottom = !recyclerView.canScrollVertically(1);
        if (bottom && !top) listener.onScrollToBottom();
        else if (top && !bottom) listener.onScrollToTop();
        else listener.onScrollToUnknown(top, bottom);
    }
}
