/*
 * Staggered grid layout manager with gap handling off, so items are never shifted between spans to
 * fill gaps; the default is two vertical columns.
 */
package com.sydato.ppbase.base.ui.adapter;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class WaterfallLayoutManager extends StaggeredGridLayoutManager {

    public WaterfallLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
        setGapStrategy(GAP_HANDLING_NONE);
    }

    public WaterfallLayoutManager() {
        this(2, StaggeredGridLayoutManager.VERTICAL);
    }
}
