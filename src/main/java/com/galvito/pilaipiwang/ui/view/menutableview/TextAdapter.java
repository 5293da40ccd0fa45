/*
 * Supplies plain TextView rows for a ListView from a list of strings, painting each row with a
 * selected or a normal background resource. A row counts as selected when its position equals
 * selectedPosition or its text is in multySelected, so several rows can be highlighted at once.
 * Clicking a row makes it the single selected position, redraws, and then calls the item click
 * listener. The data list is held by reference, so its owner changes it and calls
 * notifyDataSetChanged.
 */
package com.galvito.pilaipiwang.ui.view.menutableview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 下拉菜单的文字列表：选中的行（单选位置，或 setMultySelected 给出的文字）用选中背景，其余用普通背景；点击一行即选中它并回调。
 */
public class TextAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * This list is not copied; getCount and getView read the caller's list as it is at each call.
     */
    private final List<String> mData;
    private final int selectedBackground;
    private final int normalBackground;
    /**
     * Holds texts marked selected whatever their position. It grows only through setMultySelected
     * and shrinks only through clearSelected.
     */
    private final Set<String> multySelected = new HashSet<>();
    /**
     * -1 means no single position is selected.
     */
    private int selectedPosition = -1;
    /**
     * The size is in sp units and is applied on every getView.
     */
    private float textSize = 14;
    private OnItemClickListener mOnItemClickListener;

    public TextAdapter(Context context, List<String> data, int selectedBackground, int normalBackground) {
        mContext = context;
        mData = data;
        this.selectedBackground = selectedBackground;
        this.normalBackground = normalBackground;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Meant for callers that notify later themselves; the highlight changes only at the next
     * redraw.
     */
    public void setSelectedPositionNoNotify(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setMultySelected(List<String> texts) {
        // Adds to the existing marks rather than replacing them, and does not redraw.
        multySelected.addAll(texts);
    }

    /** 文字为空时清掉全部选中，否则只取消该文字的选中。 */
    public void clearSelected(String text) {
        if (text == null || text.isEmpty()) {
            multySelected.clear();
            selectedPosition = -1;
            return;
        }
        multySelected.remove(text);
        // The bounds check keeps a stale position, left over after the data shrank, from throwing.
        // The single selection is dropped only when it points at this same text, and nothing is
        // redrawn here.
        if (selectedPosition >= 0 && selectedPosition < mData.size() && text.equals(mData.get(selectedPosition))) {
            selectedPosition = -1;
        }
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public String getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(mContext);
            // Converts 12dp to pixels by screen density; for example, 12dp at density 2.0 is 24px.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources().getDisplayMetrics());
            view.setPadding(padding, padding, padding, padding);
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        String text = mData.get(position);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // Example: with selectedPosition 1 and multySelected {"A"}, row 1 and every row reading
        // "A" show the selected background.
        boolean selected = position == selectedPosition || multySelected.contains(text);
        view.setSelected(selected);
        view.setBackgroundResource(selected ? selectedBackground : normalBackground);
        // The listener is set on every bind, so a recycled view does not keep the listener for its
        // former position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is updated before the listener runs, so the listener sees the new
                // getSelectedPosition.
                setSelectedPosition(position);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
        return view;
    }
}
