/*
 * Supplies a wheel picker with one TextView per string in a list, reusing recycled views and
 * optionally applying a text size from a dimension resource. getItemsCount treats a null list as
 * empty. getItem inflates the item layout only when no view is passed in, then fills it with the
 * entry at that position.
 */
package com.sydato.app.lib.uikit.widget.dialog.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import antistatic.spinnerwheel.adapters.AbstractWheelAdapter;

import com.sydato.app.lib.uikit.R;

import java.util.ArrayList;

public class SimpleWheelAdapter extends AbstractWheelAdapter {
    private Context mContext;
    private int mTextSizeResId;
    private ArrayList<String> mData;

    /**
     * Items implementing this are shown with their own styled text instead of toString.
     */
    public interface StylizedText {
        CharSequence getStylizedText();
    }

    public SimpleWheelAdapter(Context context, ArrayList<String> datas) {
        mContext = context;
        mData = datas;
    }

    @Override
    public int getItemsCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Takes a dimension resource id; 0 or below keeps the layout's own size. The size is applied
     * on the next getItem call.
     */
    public void setTextSizeByResId(int mTextSizeResId) {
        this.mTextSizeResId = mTextSizeResId;
    }

    @Override
    public View getItem(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.lib_uikit_item_simple_wheel, null);
        }

        // The inflated layout's root must be a TextView for this cast to succeed.
        TextView textView = (TextView) convertView;
        if (mTextSizeResId > 0) {
            // getDimension already returns pixels, so the size is set in px units to avoid scaling
            // it a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(mTextSizeResId));
        }

        Object o = mData.get(position);

        if (o instanceof StylizedText) {
            textView.setText(((StylizedText) o).getStylizedText());
        } else {
            textView.setText(o.toString());
        }

        return convertView;
    }
}
