/*
 * Supplies category group names to a spinner wheel, one TextView per item, with an optional text
 * size taken from a dimension resource. The list passed in is kept and later edited in place by
 * setData.
 */
package com.galvito.pilaipiwang.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import antistatic.spinnerwheel.adapters.AbstractWheelAdapter;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.store.GoodsCateData;
import com.sydato.app.lib.utils.ArrayUtil;

import java.util.List;

public class GoodsCateWheelAdapter extends AbstractWheelAdapter {

    private List<GoodsCateData> mData;
    private Context mContext;
    private int mTextSizeResId;

    public GoodsCateWheelAdapter(Context context, List<GoodsCateData> data) {
        mContext = context;
        // Kept by reference: setData clears and refills this same list, so the caller's list
        // changes too, and a null list makes setData throw.
        mData = data;
    }

    public void setData(List<GoodsCateData> data) {
        // Empty or null input leaves the wheel with no items.
        mData.clear();
        if (!ArrayUtil.isEmpty(data)) {
            mData.addAll(data);
        }

    }

    @Override
    public int getItemsCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setTextSizeByResId(int dimenId) {
        mTextSizeResId = dimenId;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        if (cachedView == null) {
            cachedView = View.inflate(mContext, R.layout.item_classify_wheel, null);
        }
        // The layout's root must be a TextView for this cast to succeed.
        TextView view = (TextView) cachedView;
        // Zero, the default, means no size was set and the layout's own size stays. getDimension
        // returns pixels, so the size is applied in PX units to avoid scaling it twice.
        if (mTextSizeResId > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mContext.getResources().getDimension(mTextSizeResId));
        }
        view.setText(mData.get(index).getGroupName());
        return cachedView;
    }

    /**
     * 实现此接口以提供格式化的滚轮文本。
     */
    public interface StylizedText {
        CharSequence getStylizedText();
    }
}
