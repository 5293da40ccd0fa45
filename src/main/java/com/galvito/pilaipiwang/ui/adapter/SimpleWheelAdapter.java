/*
 * Supplies a spinner wheel with one TextView per string in the given list, with text optionally
 * sized from a dimension resource. Rows are inflated only when the wheel passes no cached view to
 * reuse.
 */
package com.galvito.pilaipiwang.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import antistatic.spinnerwheel.adapters.AbstractWheelAdapter;

import com.galvito.pilaipiwang.R;

import java.util.ArrayList;

public class SimpleWheelAdapter extends AbstractWheelAdapter {
    private Context mContext;
    private ArrayList<String> mData;
    private int mTextSizeResId;

    public SimpleWheelAdapter(Context context, ArrayList<String> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getItemsCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setTextSizeByResId(int resId) {
        mTextSizeResId = resId;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        if (cachedView == null) {
            // The layout's root must be a TextView, since the view is cast to one right after.
            cachedView = View.inflate(mContext, R.layout.item_simple_wheel, null);
        }
        TextView textView = (TextView) cachedView;
        // An id of 0, the default until setTextSizeByResId is called, keeps the layout's own size.
        if (mTextSizeResId > 0) {
            //按像素单位设置字号
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(mTextSizeResId));
        }
        Object item = mData.get(index);
        if (item instanceof StylizedText) {
            textView.setText(((StylizedText) item).getStylizedText());
        } else {
            textView.setText(item.toString());
        }
        return cachedView;
    }

    public interface StylizedText {
        public CharSequence getStylizedText();
    }
}
