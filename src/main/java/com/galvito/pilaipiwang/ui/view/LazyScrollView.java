/*
 * ScrollView that, on every scroll change, reports the top, the bottom or a position in between.
 * It calls onAutoScroll once when the bottom edge of the visible area reaches the y given to init;
 * calling init again resets this so it can fire again.
 */
package com.galvito.pilaipiwang.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 报告滚动位置的 ScrollView：到顶 onTop，到底 onBottom，其余 onScroll；内容滚到 init 给出的位置（如店铺区块）时回调一次 onAutoScroll。
 */
public class LazyScrollView extends ScrollView {

    private OnScrollListener onScrollListener;
    /**
     * -1 means no target; lazyReached limits onAutoScroll to one call per init.
     */
    private int lazyY = -1;
    private boolean lazyReached;

    public LazyScrollView(Context context) {
        super(context);
    }

    public LazyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** y：要关注的区块在窗口中的纵坐标。 */
    public void init(int y) {
        lazyY = y;
        lazyReached = false;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener == null) return;
        View child = getChildAt(0);
        if (t <= 0) {
            onScrollListener.onTop();
        } else if (child != null && t + getHeight() >= child.getMeasuredHeight()) {
            onScrollListener.onBottom();
        } else {
            onScrollListener.onScroll();
        }
        // t + getHeight() is the bottom edge of the visible area in content coordinates. With an
        // 800-pixel view and y = 1500, the call fires once t reaches 700.
        if (lazyY >= 0 && !lazyReached && t + getHeight() >= lazyY) {
            lazyReached = true;
            onScrollListener.onAutoScroll();
        }
    }

    public interface OnScrollListener {
        void onTop();

        void onScroll();

        void onAutoScroll();

        void onBottom();
    }
}
