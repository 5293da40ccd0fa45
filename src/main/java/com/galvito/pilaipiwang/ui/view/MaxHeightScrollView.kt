/*
 * ScrollView that caps its measured height at a pixel limit taken from index 0 of its styleable
 * attributes.
 */
package com.galvito.pilaipiwang.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

import com.galvito.pilaipiwang.R

/**
 * Scrollview set max height
 */
class MaxHeightScrollView : ScrollView {

    /**
     * Default cap; Int.MAX_VALUE shr 2 fits within MeasureSpec's size bits and acts as no limit.
     */
    private var mMaxHeight = Int.MAX_VALUE shr 2

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val a = context?.obtainStyledAttributes(
            attrs,
            R.styleable.MaxHeightScrollView
        )
        if (a != null) {
            mMaxHeight =
                a.getDimensionPixelSize(
                    0,
                    mMaxHeight
                )
        }
        a?.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A fixed height from 1 up to the cap is measured exactly. wrap_content, match_parent, 0
        // or a taller height get AT_MOST the cap, so with a cap of 400 a height of 600 ends up at
        // most 400.
        val heightSpec: Int =
            if (layoutParams.height in 1..mMaxHeight) {
                MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY)
            } else {
                MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST)
            }
        super.onMeasure(widthMeasureSpec, heightSpec)
    }
}
