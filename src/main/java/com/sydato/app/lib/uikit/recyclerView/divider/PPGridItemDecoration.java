/*
 * Adds equal spacing between the cells of a grid-style RecyclerView while leaving the outer edges
 * flush. getItemOffsets reads the span count from the layout manager. It then asks four edge tests
 * whether the item sits in the first or last row or column, and zeroes each matching side; every
 * other side gets the configured width. Each test works from the item's adapter position, the span
 * count and the adapter's item count, with separate arithmetic for GridLayoutManager and for
 * vertical and horizontal StaggeredGridLayoutManager. Any other layout manager gets width on all
 * four sides.
 */
package com.sydato.app.lib.uikit.recyclerView.divider;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class PPGridItemDecoration extends RecyclerView.ItemDecoration
{
    private int spanCount = -1;
    /**
     * Gap in pixels for each inner side, replaced by the constructor argument.
     */
    private int width = 5;

    public PPGridItemDecoration(Context context, int width) {
        init(context, width);
    }


    private void init(Context context, int width) {
        this.width = width;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemAsapterPosition = parent.getChildAdapterPosition(view);
        int childCount = parent.getAdapter().getItemCount();
        int spanCount = getSpanCount(parent);
        // Each side is zeroed when the item touches that edge of the grid, so outer borders get no
        // gap and inner borders get width.
        int bottom = isLastRaw(parent, itemAsapterPosition, spanCount, childCount) ? 0 : width;
        int top = isFirstRaw(parent, itemAsapterPosition, spanCount, childCount) ? 0 : width;
        int right = isLastColum(parent, itemAsapterPosition, spanCount, childCount) ? 0 : width;
        int left = isFirstColum(parent, itemAsapterPosition, spanCount, childCount) ? 0 : width;
        // In a GridLayoutManager the final item also drops its right gap, even when its row is not
        // full.
        if (isLastItem(parent, itemAsapterPosition, childCount))
            right = 0;

        outRect.set(left, top, right, bottom);
    }

    /**
     * Returns -1 for layout managers that are neither grid kind; the edge tests only do arithmetic
     * on spanCount inside branches for those two kinds.
     */
    private int getSpanCount(RecyclerView parent) {
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    private boolean isLastRaw(RecyclerView parent, int itemAdapterPosition, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // The last row starts at the last multiple of spanCount below childCount, or one full
            // row back when every row is full: with 7 items and 3 spans that is positions 6 and
            // up, and with 6 items it is positions 3 to 5.
            int remainCount = childCount % spanCount;
            if (itemAdapterPosition >= (remainCount == 0 ? childCount - spanCount : childCount - remainCount)) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            if (((StaggeredGridLayoutManager) layoutManager).getOrientation() == StaggeredGridLayoutManager.VERTICAL) {
                if (itemAdapterPosition >= (childCount % spanCount == 0 ? childCount - spanCount : childCount - childCount % spanCount)) {
                    return true;
                }
            } else {
                // Horizontal staggered grids lay positions down each column, so the last row is
                // every spanCount-th position: with 3 spans, positions 2, 5 and 8.
                if ((itemAdapterPosition + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isFirstRaw(RecyclerView parent, int itemAsapterPosition, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if (itemAsapterPosition < spanCount) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            if (((StaggeredGridLayoutManager) layoutManager).getOrientation() == StaggeredGridLayoutManager.VERTICAL) {
                if (itemAsapterPosition < spanCount) {
                    return true;
                }
            } else {
                // Same column-major order: with spanCount 3 the top row holds positions 0, 3 and
                // 6.
                if ((itemAsapterPosition + 1) % spanCount == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isLastColum(RecyclerView parent, int itemAsapterPosition, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // With spanCount 3, positions 2, 5 and 8 end a row.
            int remainCount = (itemAsapterPosition + 1) % spanCount;
            if (remainCount == 0) {
                return true;
            } else if (remainCount == 1) {
                //当最后只有一个时
                if (childCount == 1) {
                    return true;
                }
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            if (((StaggeredGridLayoutManager) layoutManager).getOrientation() == StaggeredGridLayoutManager.VERTICAL) {
                if ((itemAsapterPosition + 1) % spanCount == 0) {
                    return true;
                }
            } else if (itemAsapterPosition >= (childCount % spanCount == 0 ? childCount - spanCount : childCount - childCount % spanCount)) {
                // In a horizontal staggered grid the last column is the final, possibly partial,
                // group of spanCount positions, found with the same arithmetic as the vertical
                // last row.
                return true;
            }
        }
        return false;
    }

    private boolean isFirstColum(RecyclerView parent, int itemAsapterPosition, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // With spanCount 3, positions 0, 3 and 6 start a row.
            if ((itemAsapterPosition + 1) % spanCount == 1) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            if (((StaggeredGridLayoutManager) layoutManager).getOrientation() == StaggeredGridLayoutManager.VERTICAL) {
                if ((itemAsapterPosition + 1) % spanCount == 1) {
                    return true;
                }
            } else {
                // In horizontal staggered grids the first column holds the first spanCount
                // positions.
                if (itemAsapterPosition < spanCount) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only GridLayoutManager is checked; other managers get false.
     */
    private boolean isLastItem(RecyclerView recyclerView, int itemAdapterPosition, int childCount) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if (itemAdapterPosition + 1 == childCount) {
                return true;
            }
        }
        return false;
    }
}
