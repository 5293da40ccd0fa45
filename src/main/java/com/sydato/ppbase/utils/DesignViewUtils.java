package com.sydato.ppbase.utils;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll-state checks for the pull-to-refresh lists.
 */
public class DesignViewUtils {

    /** True when the list shows its first row at the top, i.e. it can't scroll further up. */
    public static boolean isSlideToTop(RecyclerView recyclerView) {
        return recyclerView != null && !recyclerView.canScrollVertically(-1);
    }
}
