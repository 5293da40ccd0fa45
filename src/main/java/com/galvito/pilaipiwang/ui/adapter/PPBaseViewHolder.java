/*
 * A BaseViewHolder whose setText turns a null value into an empty string before delegating.
 */
package com.galvito.pilaipiwang.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 *
 * 扩展BaseViewHolder,方便操作
 */
public class PPBaseViewHolder extends BaseViewHolder {
    public PPBaseViewHolder(View view) {
        super(view);
    }


    @Override
    public BaseViewHolder setText(int viewId, CharSequence value) {
        if (value==null){
            return super.setText(viewId, "");
        }
        return super.setText(viewId, value);
    }
}
