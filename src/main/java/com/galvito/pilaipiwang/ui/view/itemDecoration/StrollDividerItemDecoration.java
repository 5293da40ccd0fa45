/*
 * Spaces the items of a StaggeredGridLayoutManager list: each item gets a top gap, and its side
 * insets are split by whether its span index is even or odd.
 */
package com.galvito.pilaipiwang.ui.view.itemDecoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.utils.DeviceUtil;

public class StrollDividerItemDecoration extends RecyclerView.ItemDecoration{

    /**
     * Gap in pixels for 6 dp, also read by subclasses.
     */
    protected int space;
    private Context mContext;
    private int color;

    public StrollDividerItemDecoration(Context context) {
        this.mContext = context;
        mContext.getResources().getColor(R.color.app_background_color);
        space = DeviceUtil.dipToPx(context, 6);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = space;
        // The cast requires a StaggeredGridLayoutManager; params from any other layout manager
        // fail here with ClassCastException.
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        int position = params.getSpanIndex();
        // With space 12 px, span 0 gets 12 left and 6 right and span 1 gets 6 left and 12 right,
        // so in two columns the middle gutter is 6 + 6 = 12, matching the outer edges.
        if(position%2==0){
            outRect.left = space;
            outRect.right = space/2;
        }else{
            outRect.left = space/2;
            outRect.right = space;
        }
    }
}
