/*
 * Shows a horizontally scrolling row of titled tabs that follows a ViewPager and reports taps.
 * setUp turns the titles into Tab records, and notifyDataSetChanged rebuilds one TabView per
 * record inside a single horizontal LinearLayout, then highlights the first tab.
 * updateTabSelectPosition restyles every child so that only the chosen index looks selected. As a
 * page change listener, the view restyles the tabs in onPageSelected, and while pages are
 * scrolling it moves the strip so the current tab sits near the centre.
 */
package com.galvito.pilaipiwang.ui.view.home

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil
import com.sydato.app.lib.utils.DeviceUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class PPFactoryTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {

    /**
     * Receives the tapped index. When it is null, a tap only moves the highlight.
     */
    private var mSelectedListener: OnTabSelectedListener? = null

    /**
     * Holds one record per title, in the order given to setUp. Its indices match the container's
     * child indices, and onPageSelected relies on this when it looks up a title by page position.
     */
    private val mTabData = ArrayList<Tab>(16)

    private lateinit var mContentContainerLl: LinearLayout

    /**
     * updateTabSelectPosition compares the requested index with this value to skip restyling.
     */
    private var mCurrentSelectedPosition = -1

    init {
        // Building the container here means the scroll view's only child exists before setUp or
        // any pager callback touches it.
        makeSureContainerLl()
    }

    fun setOnTabSelectedListener(l: OnTabSelectedListener?) {
        this.mSelectedListener = l
    }

    /**
     * Replaces every existing tab. An empty list leaves the row empty with nothing selected. Every
     * tab gets the same indicator drawable.
     */
    fun setUp(data: List<String>) {
        mTabData.clear()

        for (i in data.indices) {
            val name = data[i]
            mTabData.add(Tab(name, R.drawable.ic_home_factory_title_tab_indicator))
        }
        notifyDataSetChanged()
    }

    private fun notifyDataSetChanged() {
        makeSureContainerLl().removeAllViews()
        if (mTabData.size > 0) {
            for (i in mTabData.indices) {
                // Each tab fills the height of the row, so it does not depend on whether this view
                // has been measured yet.
                val tabHeight = LinearLayout.LayoutParams.MATCH_PARENT
                val tabView = generateTabView(tabHeight, mTabData[i])
                // Each listener captures its own i, so each tap reports its own index. The
                // listener hears about the tap before the highlight moves.
                tabView.setOnClickListener { v ->
                    mSelectedListener?.onSelected(i)
                    updateTabSelectPosition(i)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
                makeSureContainerLl().addView(tabView)
            }
            // Cleared so the early return in updateTabSelectPosition cannot skip styling the
            // freshly built tabs.
            mCurrentSelectedPosition = -1
            updateTabSelectPosition(0)
        }
    }

    private fun updateTabSelectPosition(position: Int) {
        if (mCurrentSelectedPosition == position) {
            return
        }


        // Every TabView is set, not only the old and new choices, so a position outside the child
        // range leaves all tabs unselected.
        val childCount = makeSureContainerLl().childCount
        for (i in 0 until childCount) {
            val child = makeSureContainerLl().getChildAt(i)
            if (child is TabView) {
                child.setTabSelected(i == position)
            }
        }
    }

    private fun generateTabView(height: Int, tab: Tab): TabView {
        val context = getContext()
        val tabItemContainer = TabView(context, tab)
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            height
        )
        tabItemContainer.layoutParams = lp
        tabItemContainer.gravity = Gravity.CENTER
        return tabItemContainer
    }


    /**
     * Builds the row container lazily. removeAllViews runs first because a HorizontalScrollView
     * holds only one direct child. The row wraps its content width, so it can grow wider than the
     * screen and scroll.
     */
    private fun makeSureContainerLl(): LinearLayout {
        if (!::mContentContainerLl.isInitialized) {
            mContentContainerLl = LinearLayout(context)
            mContentContainerLl.orientation = LinearLayout.HORIZONTAL
            val containerLp = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            mContentContainerLl.layoutParams = containerLp
            removeAllViews()
            addView(mContentContainerLl)
        }
        return mContentContainerLl
    }


    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
        // Called repeatedly during a swipe with the left page index and a fraction from 0 to 1
        // toward the next page.
        scrollToCurrentTab(position, positionOffset)
    }

    override fun onPageSelected(position: Int) {
        updateTabSelectPosition(position)
        // Reports the newly shown tab's title under a fixed label. The position indexes mTabData
        // directly, so the pager's page count must not exceed the number of titles.
        SensorsDataUtil.trackNavigationClk("直播列表", mTabData[position].tabTitle)
    }

    private fun scrollToCurrentTab(position: Int, positionOffset: Float) {
        if (makeSureContainerLl().childCount <= 0) {
            return
        }


        // Worked example: view width 1080, paddingLeft 0, tab left 900, tab width 200, offset 0.5
        // gives 100 offset pixels and currentScrollX 1000. The target is 1000 - (540 - 100) = 560,
        // which puts a 200px tab drawn from the moving point at the screen centre.
        // HorizontalScrollView.scrollTo clamps targets to the content bounds.
        val tab = makeSureContainerLl().getChildAt(position)
        val tabWidth = tab.width
        // 当前Tab滚动的px
        val currentOffsetPixels = (positionOffset * tabWidth).toInt()
        // 当前Tab的left加上偏移量为容器滑动的px
        val currentScrollX = tab.left + currentOffsetPixels
        // 不是第一个Tab时，要再减去容器 左 --> 屏幕中心点 的距离(容器本身的宽度已经包含了partentView的padding)
        val newScrollX =
            if (position > 0 || currentOffsetPixels > 0) currentScrollX - (width / 2 - paddingLeft - tabWidth / 2) else currentScrollX

        // For the first tab with no offset, the strip stays at that tab's left edge instead of
        // centring it.
        scrollTo(newScrollX, 0)
    }

    /**
     * Holds a title and the drawable resource id used for that tab's indicator.
     */
    private class Tab(
        var tabTitle: String?,
        var indicatorIcon: Int
    )

    /**
     * Stacks the title above a small indicator image, vertically, and starts unselected.
     */
    @SuppressLint("ViewConstructor")
    private class TabView(
        context: Context,
        private val mTabData: Tab
    ) : LinearLayout(context) {

        lateinit var mTitleTextView: TextView
        lateinit var mIndicatorIv: ImageView

        /**
         * This paint is used only to measure title widths, at a 16dp text size.
         */
        private val mTitlePaint by lazy {
            Paint().apply {
                textSize = DeviceUtil.dipToPx(context, 16f).toFloat()
            }
        }

        private val titlePaddingHorizontain by lazy {
            DeviceUtil.dipToPx(
                context,
                8f
            ).toFloat()
        }

        init {
            initView()
        }

        private fun initView() {
            orientation = VERTICAL
            mTitleTextView = generateTitleView(mTabData.tabTitle ?: "")
            mIndicatorIv = generateIndicatorImage(mTabData.indicatorIcon)
            removeAllViews()
            addView(mTitleTextView)
            addView(mIndicatorIv)
            setTabSelected(false)
        }

        private fun generateTitleView(title: String): TextView {
            val context = context
            val titleTv = TextView(context)
            // The width is fixed from the text measured at 16dp plus 8dp on each side. That is
            // larger than the 14 or 15 shown, so switching to bold 15 on selection does not change
            // the tab's width and the row does not reflow. At density 3, a title measuring 96px
            // gets 96 + 48 = 144px.
            val titleTvWidth = (mTitlePaint.measureText(title) + 2 * titlePaddingHorizontain).toInt()
            val titleTvLp = ViewGroup.LayoutParams(
                titleTvWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            titleTv.layoutParams = titleTvLp
            titleTv.text = title
            titleTv.textSize = 14f
            titleTv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333))
            titleTv.gravity = Gravity.CENTER
            return titleTv
        }

        private fun generateIndicatorImage(drawableResId: Int): ImageView {
            val context = context
            val indicatorIv = ImageView(context)
            val lp =
                LinearLayout.LayoutParams(
                    DeviceUtil.dipToPx(context, 16f),
                    DeviceUtil.dipToPx(context, 6f)
                )
            indicatorIv.layoutParams = lp
            indicatorIv.scaleType = ImageView.ScaleType.FIT_CENTER
            indicatorIv.setImageResource(drawableResId)
            // INVISIBLE keeps the 16x6dp space, so a tab is the same height whether it is selected
            // or not.
            indicatorIv.visibility = View.INVISIBLE
            return indicatorIv
        }

        /**
         * Selected titles grow to 15 and turn bold, and the indicator is shown. Unselected titles
         * return to 14 and regular weight.
         */
        fun setTabSelected(isSelected: Boolean) {
            if (isSelected) {
                mTitleTextView.textSize = 15f
                mTitleTextView.typeface = Typeface.DEFAULT_BOLD
                mIndicatorIv.visibility = View.VISIBLE
            } else {
                mTitleTextView.textSize = 14f
                mTitleTextView.typeface = Typeface.DEFAULT
                mIndicatorIv.visibility = View.INVISIBLE
            }
        }
    }

    interface OnTabSelectedListener {
        fun onSelected(position: Int)
    }
}
