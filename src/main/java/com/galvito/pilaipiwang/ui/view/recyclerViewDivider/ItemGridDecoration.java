/*
 * Sets gaps between RecyclerView grid cells. Each cell gets a share of the space on its left and
 * right so every column gives up the same width, and every row after the first gets a top gap.
 */
package com.galvito.pilaipiwang.ui.view.recyclerViewDivider;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格间距：同一行的格子之间、行与行之间各留 space 像素，最外圈不留；每格分到的左右间距相加相等，格子等宽。
 */
public class ItemGridDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public ItemGridDecoration(Context context, int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view being removed has no adapter position (-1), so it gets no offsets.
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) return;
        // Any layout manager other than GridLayoutManager is treated as a single column.
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        // This is the column only when every item takes one span.
        int column = position % spanCount;
        // 两列、间距 4：第一列右 2，第二列左 2
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
        // Items in the first row, at positions below spanCount, get no top gap.
        outRect.top = position >= spanCount ? space : 0;
    }
}
