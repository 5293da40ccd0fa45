/*
 * Shows a list of items as child views of a ViewFlipper, one inflated row per item. setAdapter and
 * setNewData both end in bind, which clears the children, inflates the adapter's layout once per
 * item and lets convert fill it through a BaseViewHolder. The two setters may therefore be called
 * in either order, and rows appear only once both an adapter and data are set.
 */
package com.sydato.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * Flips vertically through one row per item (the flip animations come from the layout). The
 * adapter inflates each row from its layout and binds it in {@link Adapter#convert}.
 */
public class VerticalFlipView<T> extends ViewFlipper {
    private Adapter<T> mAdapter;
    /**
     * Holds its own copy of the items. Later edits to the caller's list don't reach the rows until
     * setNewData is called again.
     */
    private final List<T> mData = new ArrayList<>();

    public VerticalFlipView(Context context) {
        super(context);
    }

    public VerticalFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter<T> adapter) {
        mAdapter = adapter;
        bind();
    }

    /** Replaces the rows; a null list clears them. */
    public void setNewData(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        bind();
    }

    private void bind() {
        // Rebuilds from scratch on every call; with no adapter the flipper is left empty even when
        // data is set.
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mData.size(); i++) {
            // Inflated with attachToRoot false so the row gets this flipper's layout params, but
            // is only added by addView after convert has bound it.
            View itemView = LayoutInflater.from(getContext()).inflate(mAdapter.layoutRes, this, false);
            mAdapter.convert(new BaseViewHolder(itemView), i, mData.get(i));
            addView(itemView);
        }
    }

    public abstract static class Adapter<T> {
        final int layoutRes;

        public Adapter(int layoutRes) {
            this.layoutRes = layoutRes;
        }

        public abstract void convert(BaseViewHolder holder, int position, T item);
    }

    public static class BaseViewHolder {
        public final View itemView;
        private final SparseArray<View> mViews = new SparseArray<>();

        public BaseViewHolder(View itemView) {
            this.itemView = itemView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int viewId) {
            // Caches each lookup by id. An id that is not found caches null, so it is searched
            // again on the next call.
            View view = mViews.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            return (V) view;
        }
    }
}
