/*
 * Generic base adapter that fixes BaseQuickAdapter's holder type to PPBaseViewHolder, so
 * subclasses supply just the item type and a layout. The constructors forward to the library, and
 * the nested listener interfaces re-export the library's click callbacks under this package.
 */
package com.sydato.app.lib.uikit.recyclerView;

import androidx.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public abstract class PPBaseAdapter<T> extends BaseQuickAdapter<T, PPBaseViewHolder> {

    public PPBaseAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    public PPBaseAdapter(@LayoutRes int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public PPBaseAdapter(List<T> data) {
        super(data);
    }

    public interface OnItemChildClickListener extends BaseQuickAdapter.OnItemChildClickListener {}
    public interface OnItemChildLongClickListener extends BaseQuickAdapter.OnItemChildLongClickListener {}
    public interface OnItemClickListener extends BaseQuickAdapter.OnItemClickListener {}
    public interface OnItemLongClickListener extends BaseQuickAdapter.OnItemLongClickListener {}
}
