// Stand-in for pager-layoutmanager (com.gcssloop.widget, not served here): snaps a pager grid to whole pages; a fling faster than
// PagerConfig's threshold moves one page.
package com.gcssloop.widget;

import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class PagerGridSnapHelper extends SnapHelper {
    private RecyclerView recyclerView;

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        this.recyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager lm, View targetView) {
        int[] out = new int[2];
        if (lm.canScrollHorizontally()) out[0] = lm.getDecoratedLeft(targetView) - lm.getPaddingLeft();
        else out[1] = lm.getDecoratedTop(targetView) - lm.getPaddingTop();
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager lm) {
        if (!(lm instanceof PagerGridLayoutManager)) return null;
        int perPage = ((PagerGridLayoutManager) lm).getOnePageSize();
        View best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < lm.getChildCount(); i++) {
            View child = lm.getChildAt(i);
            if (child == null || lm.getPosition(child) % perPage != 0) continue;
            int d = Math.abs(lm.canScrollHorizontally() ? lm.getDecoratedLeft(child) - lm.getPaddingLeft()
                    : lm.getDecoratedTop(child) - lm.getPaddingTop());
            if (d < bestDistance) {
                bestDistance = d;
                best = child;
            }
        }
        return best;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager lm, int velocityX, int velocityY) {
        if (!(lm instanceof PagerGridLayoutManager)) return RecyclerView.NO_POSITION;
        PagerGridLayoutManager grid = (PagerGridLayoutManager) lm;
        int velocity = lm.canScrollHorizontally() ? velocityX : velocityY;
        if (Math.abs(velocity) < PagerConfig.getFlingThreshold()) return RecyclerView.NO_POSITION;
        int perPage = grid.getOnePageSize();
        int lastPage = Math.max(0, (lm.getItemCount() - 1) / perPage);
        int page = grid.currentPage() + (velocity > 0 ? 1 : 0);
        return Math.max(0, Math.min(page, lastPage)) * perPage;
    }

    @Override
    protected RecyclerView.SmoothScroller createScroller(RecyclerView.LayoutManager lm) {
        if (recyclerView == null) return null;
        return new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
                int[] d = calculateDistanceToFinalSnap(lm, targetView);
                int time = calculateTimeForDeceleration(Math.max(Math.abs(d[0]), Math.abs(d[1])));
                if (time > 0) action.update(d[0], d[1], time, mDecelerateInterpolator);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return PagerConfig.getMillisecondsPreInch() / displayMetrics.densityDpi;
            }
        };
    }
}
