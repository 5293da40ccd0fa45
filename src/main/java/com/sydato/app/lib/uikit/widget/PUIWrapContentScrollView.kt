package com.sydato.app.lib.uikit.widget

import android.content.Context
import android.util.AttributeSet

/**
 * ScrollView that wraps its content up to a maximum height.
 */
class PUIWrapContentScrollView : PUIObservableScrollView
{
    /**
     * 控制的最大高度
     */
    private var mMaxHeight = Int.MAX_VALUE / 4

    /**
     * Create a new [PUIWrapContentScrollView] with the supplied [Context].

     * @param context The context
     */
    constructor(context: Context) : super(context)
    {

    }

    /**
     * Create a new [PUIWrapContentScrollView] with the supplied [Context].

     * @param context   The context
     * @param maxHeight maxHeight limit.
     */
    constructor(context: Context, maxHeight: Int) : super(context)
    {
        // No requestLayout here because the view is not yet laid out.
        mMaxHeight = maxHeight
    }

    /**
     * The same as [.PUIWrapContentScrollView] but with the added
     * attributes for use in an XML layout file.

     * @param context The context
     * *
     * @param attrs   The attribute set defined in XML
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    {

    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)
    {

    }

    // Only a changed value triggers a new layout pass.
    fun setMaxHeight(maxHeight: Int)
    {
        if (mMaxHeight != maxHeight)
        {
            mMaxHeight = maxHeight
            requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int)
    {
        var newHeightSpec = heightMeasureSpec

        val mMaxHeight: Int = mMaxHeight
        val height = layoutParams.height

        // A fixed layout height within 1..max is measured exactly. MATCH_PARENT (-1), WRAP_CONTENT
        // (-2), 0, or anything above max falls back to AT_MOST max. With max 500: height 300 gives
        // EXACTLY 300, and height 800 gives AT_MOST 500.
        if (in1ToMaxHeight(height))
        {
            newHeightSpec = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY)
        }
        else
        {
            newHeightSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST)
        }

        super.onMeasure(widthMeasureSpec, newHeightSpec)
    }

    /**
     * Whether the given height lies within 1..mMaxHeight.
     */
    private fun in1ToMaxHeight(height: Int): Boolean = height in 1..mMaxHeight
}
