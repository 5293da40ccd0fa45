package com.galvito.pilaipiwang.ui.view.draggridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Photo grid whose adapter is a DragGridBaseAdapter; removeItemAnimation takes an item out of it.
 */
public class DragGridView extends GridView {

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Removes the item at position from the adapter at once, so callers see the shorter list
     * right after this returns.
     */
    public void removeItemAnimation(int position) {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof DragGridBaseAdapter) {
            ((DragGridBaseAdapter) adapter).removeItem(position);
        }
    }
}
