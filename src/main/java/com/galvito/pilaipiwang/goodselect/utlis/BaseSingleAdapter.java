/*
 * Abstract base for list adapters with one item layout; each constructor passes its layout
 * resource id, its data list, or both straight to BaseQuickAdapter.
 */
package com.galvito.pilaipiwang.goodselect.utlis;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

@Deprecated
public abstract class BaseSingleAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public BaseSingleAdapter(int layoutResId, List<T> data) {

        super(layoutResId, data);
    }

    public BaseSingleAdapter( List data) {
        super(data);
    }

    public BaseSingleAdapter( int layoutResId)  {
        super(layoutResId);
    }

}
