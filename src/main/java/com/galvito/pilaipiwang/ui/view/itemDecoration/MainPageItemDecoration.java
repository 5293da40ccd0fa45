/*
 * Keeps the top gap and alternating side gaps of StrollDividerItemDecoration for normal
 * staggered-grid cells, but lets full-span cells run edge to edge with no left or right inset.
 */
package com.galvito.pilaipiwang.ui.view.itemDecoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class MainPageItemDecoration extends StrollDividerItemDecoration {

    public MainPageItemDecoration(Context context) {
        super(context);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = space;
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        // Only full-span items skip the parent, whose span-index parity rule would otherwise add
        // side space.
        if(params.isFullSpan()){
            outRect.left = 0;
            outRect.right = 0;
        }else{
            super.getItemOffsets(outRect,view,parent,state);
        }
    }
}
