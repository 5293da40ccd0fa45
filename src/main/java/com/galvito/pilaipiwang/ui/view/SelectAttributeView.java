/*
 * Horizontal chip built in code: a 12sp TextView holds the attribute text and a second TextView
 * after it shows a cross. setText and getText read and write only the first TextView.
 */
package com.galvito.pilaipiwang.ui.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 已选属性的小标签：属性名后跟一个 ×，整块可点（调用方点了就移除该属性）。
 */
public class SelectAttributeView extends LinearLayout {

    private final TextView mTextView;

    public SelectAttributeView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Converts 6dp to pixels; the vertical padding is half of that. For example, at density
        // 2.0 this gives 12px at the sides and 6px at the top and bottom.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        setPadding(padding, padding / 2, padding, padding / 2);
        mTextView = new TextView(context);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(mTextView);
        TextView close = new TextView(context);
        close.setText(" ×");
        addView(close);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public String getText() {
        // Returns the shown text as a String, without the cross.
        return mTextView.getText().toString();
    }
}
