package com.sydato.ppbase.utils;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Scrolls a RecyclerView so that a given adapter position ends up aligned at the top. If the
 * target lies before the first or after the last laid-out child, it jumps there with
 * scrollToPosition and posts a re-run of itself after the next layout. If the target is among the
 * laid-out children, it scrolls by that child's top offset. The first and last visible positions
 * come from child 0 and the last child.
 */
public class RecyclerViewUtils {
    /**
     * 滚动RecyclerView到第X个位置，这个位置可以在Recyclerview的显示范围内
     *
     * @param mRecyclerView
     * @param position
     */
    public static void smoothMoveToPosition(final RecyclerView mRecyclerView, final int position) {
        // 第一个可见位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));

        // For example, with positions 10 to 15 visible and a target of 3, it jumps first and then
        // retries.
        if (position < firstItem) {
            // 如果跳转位置在第一个可见位置之前，先scrollToPosition使其可见，再重新调用本方法对齐
            mRecyclerView.scrollToPosition(position);

            // Posting defers the retry until after layout, so the children reflect the jump and
            // the retry reaches the middle branch.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    smoothMoveToPosition(mRecyclerView, position);
                }
            });
        } else if (position <= lastItem) {
            // 如果跳转位置在第一个可见位置之后，最后一个可见项之前
            // 调用scrollBy把该项滑动到顶部
            int movePosition = position - firstItem;
            // movePosition is the child index. With first 10 and target 13, child 3's top is
            // scrolled away, so that child lands at the top; the bounds check keeps getChildAt
            // from returning null.
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.scrollBy(0, top);
            }
        } else {
            // 如果要跳转的位置在最后可见项之后，则先调用scrollToPosition将要跳转的位置滚动到可见位置
            // 再通过post再次调用smoothMoveToPosition，执行上一个判断中的滚动
            mRecyclerView.scrollToPosition(position);

            // Same deferral as above: after layout the target is among the children and the retry
            // aligns it.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    smoothMoveToPosition(mRecyclerView, position);
                }
            });
        }
    }
}
