/*
 * Shows a horizontally scrolling row of image tabs kept in step with a ViewPager. setUp stores the
 * pager and a copy of the tab list, then rebuilds one TabView per Tab in a single horizontal
 * LinearLayout. Tapping a tab changes the pager's page, and the pager's callbacks mark the
 * selected tab and scroll the row so the current tab sits near the centre. Each tab's width is
 * scaled from its Tab size to this view's measured height.
 */
package com.galvito.pilaipiwang.ui.view.live

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil
import com.sydato.ppbase.utils.imageload.ImageUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class PPLiveTabLayout : HorizontalScrollView, ViewPager.OnPageChangeListener {
    /**
     * The only child of this scroll view. Tab views are added in mTabData order, so a child's
     * index equals its page index.
     */
    private var mContentContainerLl: LinearLayout? = null

    private var mViewPager: ViewPager? = null
    private var mTabData: ArrayList<Tab> = ArrayList(16)


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        makeSureContainerLl()
    }


    fun setUp(viewPager: ViewPager, data: List<Tab>) {
        mViewPager = viewPager

        // Removing the listener first keeps it registered only once when setUp is called again
        // with the same pager.
        viewPager.removeOnPageChangeListener(this)
        viewPager.addOnPageChangeListener(this)
        mTabData.clear()
        mTabData.addAll(data)

        notifyDataSetChanged()
    }

    private fun notifyDataSetChanged() {
        val ll = makeSureContainerLl()
        ll.removeAllViews()
        if (mTabData.size > 0) {
            for (i in 0 until mTabData.size) {
                // If this view has not been measured yet, this is 0, and caculLayoutWidth then
                // gives every tab a width of 0.
                val hegit = measuredHeight
                val tabData = mTabData[i]
                val tabView = generateTabView(hegit, tabData)
                tabView.setOnClickListener {
                    mViewPager?.apply {
                        // The direct updateTabSelectPosition call marks the tapped tab at once,
                        // without waiting for a pager callback.
                        currentItem = i
                        updateTabSelectPosition(i)
                    }

                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
                ll.addView(tabView)
            }
            // Each TabView starts unselected, so without this call no tab would look selected
            // until the pager next changes page.
            mViewPager?.apply {
                updateTabSelectPosition(currentItem)
            }
        }
    }


    /**
     * Selects only the child whose index equals position. A position outside the range leaves
     * every tab unselected.
     */
    private fun updateTabSelectPosition(position: Int) {
        val ll = makeSureContainerLl()
        val childCount = ll.childCount
        for (i in 0 until childCount) {
            val childAt = ll.getChildAt(i)
            if (childAt is TabView) {
                childAt.setTabSelected(i == position)
            }
        }
    }

    private fun generateTabView(height: Int, tab: Tab): TabView {
        val tabView = TabView(context, tab)
        val width = caculLayoutWidth(tab.width, tab.height, height)
        tabView.layoutParams = LinearLayout.LayoutParams(width, height)
        return tabView
    }

    /**
     * Creates the row once and clears any other children first, so the scroll view holds just this
     * LinearLayout. Later calls return the same instance.
     */
    private fun makeSureContainerLl(): LinearLayout {
        if (mContentContainerLl == null) {
            val ll = LinearLayout(context)
            mContentContainerLl = ll

            ll.orientation = LinearLayout.HORIZONTAL
            ll.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            removeAllViews()
            addView(ll)
        }
        return mContentContainerLl!!
    }

    /**
     * Keeps the image's aspect ratio at the target height and truncates the result. For example,
     * 90, 40, 50 gives 2.25 * 50 = 112.5, which becomes 112. Any zero input returns 0, so there is
     * no division by zero.
     */
    private fun caculLayoutWidth(width: Int, height: Int, toHeight: Int): Int {
        return if (width == 0 || height == 0 || toHeight == 0) {
            0
        } else {
            val toWidth: Float = width / height.toFloat() * toHeight
            toWidth.toInt()
        }
    }


    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        scrollToCurrentTab(position, positionOffset)
    }

    override fun onPageSelected(position: Int) {
        updateTabSelectPosition(position)
        // position indexes mTabData, so the pager must not have more pages than there are tabs.
        SensorsDataUtil.trackNavigationClk("直播列表", mTabData[position].tabTitle)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }


    /**
     * Puts the tab at position, shifted by the swipe fraction of its width, at the centre of this
     * view. For example, with view width 400, no padding, a tab 100 wide at left 300 and an offset
     * of 0.5: 300 + 50 - (200 - 50) = 200. The first tab with no offset skips the centring and
     * scrolls to its left edge.
     */
    private fun scrollToCurrentTab(position: Int, positionOffset: Float) {
        val ll = makeSureContainerLl()
        val childCount = ll.childCount
        if (childCount <= 0) return
        val childView = ll.getChildAt(position)
        val childWidth = childView.width
        val offset: Int = (positionOffset * childWidth).toInt()
        var newScrollX = childView.left + offset
        if (position > 0 || offset > 0) {
            val centerScrollXOffset = width / 2 - paddingLeft - childWidth / 2
            newScrollX -= centerScrollXOffset
        }

        scrollTo(newScrollX, 0)
    }


    /**
     * Stacks two full-size images and shows exactly one of them at a time. A null icon URL is
     * loaded as an empty string.
     */
    private class TabView(context: Context, val mTabData: Tab) : FrameLayout(context) {
        lateinit var mNormalIv: ImageView
        lateinit var mSelectedIv: ImageView

        init {
            initView()
        }

        private fun initView() {
            mSelectedIv = generateImageView(mTabData.tabSelectIcon ?: "")
            mNormalIv = generateImageView(mTabData.tabIcon ?: "")
            addView(mSelectedIv)
            addView(mNormalIv)
            setTabSelected(false)
        }

        private fun generateImageView(url: String): ImageView {
            val iv = ImageView(context)
            iv.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            iv.scaleType = ImageView.ScaleType.FIT_CENTER
            ImageUtils.loadImageWithGlide(context, iv, url, false)
            return iv
        }

        fun setTabSelected(selected: Boolean) {
            if (selected) {
                mSelectedIv.visibility = VISIBLE
                mNormalIv.visibility = GONE
            } else {
                mSelectedIv.visibility = GONE
                mNormalIv.visibility = VISIBLE
            }
        }
    }


    /**
     * width and height are used only for their ratio. A zero in either makes the tab 0 wide.
     */
    class Tab(
            var width: Int,
            var height: Int,
            var tabIcon: String?,
            var tabSelectIcon: String?,
            var tabTitle: String?
    )

}
