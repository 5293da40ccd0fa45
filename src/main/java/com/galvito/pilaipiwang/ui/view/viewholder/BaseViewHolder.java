package com.galvito.pilaipiwang.ui.view.viewholder;

import android.view.View;

/**
 * ListView 行的 ViewHolder：行视图创建时 bindConvertView 找控件，每次显示时 bindValue 填数据。
 */
public abstract class BaseViewHolder<T> {

    public abstract void bindConvertView(View convertView, int position);

    public abstract void bindValue(T data, int position);
}
