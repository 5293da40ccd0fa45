/*
 * Supplies sub-category names to a spinner wheel, one TextView per item, with text optionally
 * sized from a dimension resource.
 */
package com.galvito.pilaipiwang.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import antistatic.spinnerwheel.adapters.AbstractWheelAdapter;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.store.GoodsSubCateData;
import com.sydato.app.lib.utils.ArrayUtil;

import java.util.List;

public class GoodsSubCateWheelAdapter extends AbstractWheelAdapter {
    private Context mContext;
    private List<GoodsSubCateData> mData;
    private int mTextSizeResId;

    public GoodsSubCateWheelAdapter(Context context, List<GoodsSubCateData> data) {
        this.mContext = context;
        this.mData = data;
    }

    /**
     * 更新数据
     *
     * @param data
     */
    public void setData(List<GoodsSubCateData> data) {
        // Edits the list given to the constructor in place, so the caller's list and the wheel
        // share the same contents. When ArrayUtil.isEmpty reports data as empty, the list is left
        // empty.
        mData.clear();
        if (!ArrayUtil.isEmpty(data)) {
            mData.addAll(data);
        }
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
            // The layout's root must be a TextView, because the view is cast to one just below.
            cachedView = View.inflate(mContext, R.layout.item_classify_wheel, null);
        }
        TextView textView = (TextView) cachedView;

        // The default id of 0 keeps the layout's text size. getDimension returns pixels, hence the
        // pixel unit.
        if (mTextSizeResId > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(mTextSizeResId));
        }
        textView.setText(mData.get(index).getCateName());
        return cachedView;
    }

    public interface StylizedText {
        CharSequence getStylizedText();
    }
}
