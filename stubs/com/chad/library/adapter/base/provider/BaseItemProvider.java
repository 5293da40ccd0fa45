// Stand-in for BaseRecyclerViewAdapterHelper 2.9 (not served here): BaseItemProvider, one row type of a
// MultipleItemRvAdapter: its view type, its layout and how it binds (mContext is set by the adapter).
package com.chad.library.adapter.base.provider;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class BaseItemProvider<T, V extends BaseViewHolder> {

    public Context mContext;

    public abstract int viewType();

    public abstract int layout();

    public abstract void convert(V helper, T data, int position);
}
