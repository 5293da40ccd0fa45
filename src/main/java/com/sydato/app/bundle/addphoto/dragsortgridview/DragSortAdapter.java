/*
 * Grid adapter that also takes reorder callbacks; getReorderArray returns null unless overridden.
 */
package com.sydato.app.bundle.addphoto.dragsortgridview;

import android.widget.BaseAdapter;

public abstract class DragSortAdapter extends BaseAdapter
        implements DragSortGridView.OnReorderContentListener {

    public ReorderArray getReorderArray() {
        return null;
    }
}
