/*
 * Places every adapter item in rows from left to right, starting a new row when an item would pass
 * the right padding; each row is as tall as its tallest item. onLayoutChildren lays out all items,
 * not only the visible ones, and records the total content height. scrollVerticallyBy moves the
 * children while keeping the offset between 0 and content height minus view height. Both methods
 * share mScrollOffset, so a relayout keeps the current scroll position.
 */
package com.galvito.pilaipiwang.util;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays items out left to right, starting a new row when one no longer fits, and scrolls
 * vertically.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    private int mScrollOffset;
    private int mTotalHeight;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Existing children go to scrap so getViewForPosition reuses them instead of adding them a
        // second time.
        detachAndScrapAttachedViews(recycler);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int rowHeight = 0;
        int right = getWidth() - getPaddingRight();
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            // An item moves to a new row only when it is not the first in its row, so an item
            // wider than the row stays on the current row.
            if (left + w > right && left > getPaddingLeft()) {
                left = getPaddingLeft();
                top += rowHeight;
                rowHeight = 0;
            }
            // Margins sit inside the item's w by h slot. Subtracting mScrollOffset places the item
            // at the current scroll position.
            layoutDecorated(child, left + lp.leftMargin, top + lp.topMargin - mScrollOffset,
                    left + w - lp.rightMargin, top + h - lp.bottomMargin - mScrollOffset);
            left += w;
            rowHeight = Math.max(rowHeight, h);
        }
        mTotalHeight = top + rowHeight + getPaddingBottom();
        // Clamps the offset after the content changes. For example, offset 500 with content height
        // 900 and view height 600 becomes 300, and the children shift down by 200.
        int clamped = Math.max(0, Math.min(mScrollOffset, mTotalHeight - getHeight()));
        offsetChildrenVertical(mScrollOffset - clamped);
        mScrollOffset = clamped;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int max = Math.max(0, mTotalHeight - getHeight());
        // Limits the move so the offset stays within 0 and max. For example, offset 100, max 300
        // and dy 250 consume 200.
        int consumed = Math.max(-mScrollOffset, Math.min(dy, max - mScrollOffset));
        mScrollOffset += consumed;
        // The content moves opposite to the scroll direction.
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
