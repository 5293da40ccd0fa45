// Stand-in for BaseRecyclerViewAdapterHelper 2.9 (not served here): the default load-more row
// (layout brvah_load_more: a loading, a fail and an end view).
package com.chad.library.adapter.base.loadmore;

import com.chad.library.R;

public final class SimpleLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.brvah_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.brvah_load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.brvah_load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.brvah_load_more_end;
    }
}
