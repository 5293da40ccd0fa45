/*
 * Lays out two text views in one horizontal row, label first, filled through setLabel and setText.
 */
package com.galvito.pilaipiwang.doraemonKit.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A label and its value side by side.
 */
class LabelTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val mLabel = TextView(context)
    private val mText = TextView(context)

    init {
        orientation = HORIZONTAL
        // Width 0 with weight 1 on both children splits the row's width evenly, so each half stays
        // the same size whatever the text lengths.
        addView(mLabel, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(mText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setLabel(label: String?) {
        mLabel.text = label
    }

    fun setText(text: String?) {
        mText.text = text
    }
}
