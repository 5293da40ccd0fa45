/*
 * Banner indicators that build a view for a given number of pages and then mark the current page.
 * setUpIndicatorView must be called before updateIndicators, which does nothing until a view
 * exists. DefaultIndicator shows a row of images, one per page, switching each between the normal
 * and selected drawables. NumberIndicator shows one rounded text view reading the 1-based position
 * over the total.
 */
package com.sydato.app.lib.uikit.banner.indicator

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.sydato.app.lib.uikit.utils.PUIDisplayHelper
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView

abstract class PUIBannerIndicator(context: Context) {

    protected val mContext: Context = context

    /**
     * Set up the indicator style and return its view
     * Selected indicator will be set by class caller by call [updateIndicators]
     */
    abstract fun setUpIndicatorView(size: Int): View


    /**
     * update indicator to current selected position item, clear the old selected indicator
     * when indicator position is changed.
     */
    abstract fun updateIndicators(position: Int)


    /**
     * 默认的图片Indicator实现，初始化时指定选中和未选中图片
     */
    class DefaultIndicator(
        context: Context,
        private var mNormalDrawable: Drawable?,
        private var mSelectedDrawable: Drawable?,
        private var mBackgroundDrawable: Drawable?,
        private var mIndicatorCellSpace: Int
    ) :
        PUIBannerIndicator(context) {

        // The row is created on the first setup and reused; each later setup clears it and fills
        // it again.
        protected var mParentView: LinearLayout? = null

        override fun setUpIndicatorView(size: Int): View {
            // The first call builds a horizontal, wrap-content row with the optional background;
            // later calls return the existing row.
            val parentView: LinearLayout = mParentView.let {
                if (it == null) {
                    mParentView = LinearLayout(mContext).also { ll ->
                        ll.orientation = LinearLayout.HORIZONTAL
                        ll.layoutParams =
                            ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        mBackgroundDrawable?.run {
                            ll.background = this
                        }
                    }
                    mParentView!!
                } else {
                    it
                }
            }

            // Clearing first means a second setup with a new size replaces the old images instead
            // of adding to them.
            parentView.removeAllViews()

            // New images have no drawable, so they stay blank until updateIndicators runs; a size
            // of 0 gives an empty row.
            for (i in 0 until size) {
                val indicatorView: ImageView = generateIndicatorView(i, size)
                parentView.addView(indicatorView)
            }
            return parentView
        }

        override fun updateIndicators(position: Int) {
            // Updates are skipped until the row has a parent, so a call made before it is attached
            // leaves the images blank.
            if (mParentView == null || mParentView!!.parent == null) {
                return
            }
            val indicatorCount = mParentView!!.childCount
            // A position outside 0 until count sets every image to the normal drawable.
            for (i in 0 until indicatorCount) {
                val indicatorView = mParentView!!.getChildAt(i)
                if (i == position) {
                    if (indicatorView is ImageView) {
                        indicatorView.setImageDrawable(mSelectedDrawable)
                    }
                } else {
                    if (indicatorView is ImageView) {
                        indicatorView.setImageDrawable(mNormalDrawable)
                    }
                }
            }
        }

        private fun generateIndicatorView(i: Int, size: Int): ImageView {
            val indicatorView = ImageView(mContext)
            indicatorView.scaleType = ImageView.ScaleType.FIT_CENTER
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // With size 3 and a space of 4, the first item gets right 4, the middle gets 4 on both
            // sides and the last gets left 4, so neighbours sit 8 apart. With size 1, the i == 0
            // branch applies and the item gets only a right margin.
            if (i == 0) {
                lp.setMargins(0, 0, mIndicatorCellSpace, 0)
            } else if (i == size - 1) {
                lp.setMargins(mIndicatorCellSpace, 0, 0, 0)
            } else {
                lp.setMargins(mIndicatorCellSpace, 0, mIndicatorCellSpace, 0)
            }
            indicatorView.layoutParams = lp
            return indicatorView
        }
    }

    /**
     * 显示数字Indicator样式实现
     */
    class NumberIndicator(
        context: Context,
        private var mTextSize: Int,
        private var mTextColor: Int,
        private var mBackgroundColor: Int
    ) : PUIBannerIndicator(context) {

        /**
         * The text view is created on the first setup and reused; later setups only update
         * mTotalSize and do not reapply the colours or text size.
         */
        private var mNumberIndicatorTv: PUIRoundTextView? = null

        private var mTotalSize = 0

        override fun setUpIndicatorView(size: Int): View {
            // The total is kept for the "n/total" text written by updateIndicators.
            mTotalSize = size
            if (mNumberIndicatorTv == null) {
                mNumberIndicatorTv = PUIRoundTextView(mContext).also {
                    it.setPrimaryColor(mBackgroundColor)
                    // The size is set in pixel units, so mTextSize is taken as a pixel value.
                    it.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize.toFloat())
                    it.setTextColor(mTextColor)
                    it.gravity = Gravity.CENTER
                    it.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    it.setIsRadiusAdjustBounds(true)
                    // The horizontal padding is 6dp converted to pixels, and the vertical padding
                    // is half of that.
                    val padding = PUIDisplayHelper.dp2px(mContext, 3 * 2)
                    it.setPadding(padding, padding / 2, padding, padding / 2)
                }
            }
            return mNumberIndicatorTv!!
        }

        override fun updateIndicators(position: Int) {
            if (mNumberIndicatorTv == null) {
                return
            }
            // For example, position 0 with 5 pages shows "1/5".
            mNumberIndicatorTv?.text = String.format("%s/%s", position + 1, mTotalSize)
        }

    }
}
