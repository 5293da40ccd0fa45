// Stand-in for pager-layoutmanager (com.gcssloop.widget, not served here): lays items out in pages of rows x columns (each
// item a column's width or a row's height of the page), and tells its listener the page count and the
// page that scrolling settles on.
package com.gcssloop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PagerGridLayoutManager extends GridLayoutManager {
    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    public interface PageListener {
        void onPageSizeChanged(int pageSize);

        void onPageSelect(int pageIndex);
    }

    private final int rows;
    private final int columns;
    private final int pagerOrientation;
    private PageListener pageListener;
    private int pageSize = -1;
    private int pageIndex = -1;

    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        // Unlike the library's pager layout, this is built on GridLayoutManager, so with
        // HORIZONTAL the span count is the rows and each page fills column by column (positions 0
        // and 1 stacked in the first column), while the library fills each page row by row
        // (positions 0 and 1 side by side).
        super(null, orientation == HORIZONTAL ? rows : columns,
                orientation == HORIZONTAL ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL, false);
        this.rows = rows;
        this.columns = columns;
        this.pagerOrientation = orientation;
    }

    public void setPageListener(PageListener listener) {
        pageListener = listener;
        if (listener != null && pageSize >= 0) {
            listener.onPageSizeChanged(pageSize);
            listener.onPageSelect(Math.max(pageIndex, 0));
        }
    }

    public int getOnePageSize() {
        return rows * columns;
    }

    private int itemExtent() {
        if (pagerOrientation == HORIZONTAL) {
            int w = getWidth() - getPaddingLeft() - getPaddingRight();
            return w > 0 ? w / columns : ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        return h > 0 ? h / rows : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private RecyclerView.LayoutParams sized(RecyclerView.LayoutParams lp) {
        if (pagerOrientation == HORIZONTAL) lp.width = itemExtent();
        else lp.height = itemExtent();
        return lp;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return sized(super.generateDefaultLayoutParams());
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return sized(super.generateLayoutParams(c, attrs));
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return sized(super.generateLayoutParams(lp));
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        int extent = pagerOrientation == HORIZONTAL ? lp.width : lp.height;
        return super.checkLayoutParams(lp) && extent == itemExtent();
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        int pages = (state.getItemCount() + getOnePageSize() - 1) / getOnePageSize();
        if (pages != pageSize) {
            pageSize = pages;
            if (pageListener != null) pageListener.onPageSizeChanged(pages);
        }
        updatePage();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) updatePage();
    }

    /** The page whose first item is the first fully shown one (or the first shown one). */
    int currentPage() {
        int first = findFirstCompletelyVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) first = findFirstVisibleItemPosition();
        return first == RecyclerView.NO_POSITION ? 0 : first / getOnePageSize();
    }

    private void updatePage() {
        int page = currentPage();
        if (page != pageIndex) {
            pageIndex = page;
            if (pageListener != null) pageListener.onPageSelect(page);
        }
    }
}
