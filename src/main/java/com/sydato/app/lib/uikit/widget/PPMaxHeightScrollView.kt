/*
 * A NestedScrollView that reads an optional maximum height from XML and caps its own measured
 * height at that value.
 */
package com.sydato.app.lib.uikit.widget

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView
import com.sydato.app.lib.uikit.R

/**
 * 自定义的带有最大高度的scrollView
 */
class PPMaxHeightScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                      defStyleAttr: Int = 0) : NestedScrollView(context, attrs, defStyleAttr)
{

    private var mMaxHeight: Int = 0

    init
    {

        context.obtainStyledAttributes(attrs, R.styleable.PPMaxHeightScrollView).apply {

            mMaxHeight = getDimensionPixelSize(R.styleable.PPMaxHeightScrollView_scrollViewMaxHeight, 0)
            recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int)
    {
        var heightMeasureSpecTemp = heightMeasureSpec
        if (mMaxHeight > 0)
        {
            // The parent's height spec is replaced by AT_MOST, so with a 300px cap, 200px content
            // stays 200px and 500px content measures 300px and scrolls; a cap of 0 keeps the
            // parent's spec.
            heightMeasureSpecTemp = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpecTemp)
    }
}
