/*
 * Makes a pull-to-refresh list whose scrolling view is an InnerListView and whose pull runs
 * vertically. Each constructor passes its arguments straight to the library base class, which
 * calls createRefreshableView to build the inner list.
 */
package com.galvito.pilaipiwang.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.culiu.mhvp.core.InnerListView;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

/**
 * A pull-to-refresh list whose list is an InnerListView, so it can sit as a page inside a
 * MagicHeaderViewPager (GoodsCommentListFragment).
 */
public class PullToRefreshInnerListView extends PullToRefreshAdapterViewBase<InnerListView> {

    public PullToRefreshInnerListView(Context context) {
        super(context);
    }

    public PullToRefreshInnerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshInnerListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshInnerListView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        // A vertical pull matches the list's own scrolling direction.
        return Orientation.VERTICAL;
    }

    @Override
    protected InnerListView createRefreshableView(Context context, AttributeSet attrs) {
        InnerListView listView = new InnerListView(context, attrs);
        // Gives the list the platform list id, so a lookup by android.R.id.list finds it.
        listView.setId(android.R.id.list);
        return listView;
    }
}
