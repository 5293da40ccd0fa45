/*
 * Shows a horizontal, scrollable row of image tabs, each drawn by a TabView that stacks a selected
 * and a normal icon and shows only one of them. setUp stores the tab list and rebuilds every tab
 * view inside a single horizontal LinearLayout. When given a ViewPager it also registers as its
 * page listener, so paging scrolls the row to center the current tab and marks it selected. A tab
 * click moves the pager, or, when there is none, reports straight to the OnSelectListener.
 * Selection state lives only in the tab views' icon visibility.
 */
package com.sydato.app.biz.home.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import com.sydato.app.lib.mario.loader.Mario
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class PPLiveTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): HorizontalScrollView(context, attrs, defStyleAttr),
    ViewPager.OnPageChangeListener {

    fun interface OnSelectListener {
        // called when tab selected
        fun onSelect(title: String, index: Int)
    }

    /**
     * Created lazily by makeSureContainerLl. It holds all tab views in mTabData order, so a child
     * index equals its tab index.
     */
    private var mContentContainerLl: LinearLayout? = null

    /**
     * Replaced wholesale by each setUp call; 16 is only the starting capacity, not a limit.
     */
    private val mTabData = ArrayList<Tab>(DEFAULT_TAB_COUNT)
    private var mViewPager: ViewPager? = null
    private var mListener: OnSelectListener? = null

    /**
     * width and height give the icon's source size and are used only as a ratio; a null tabTitle
     * means no select callback fires for that tab.
     */
    class Tab(var width: Int, var height: Int, var tabIcon: String?, var tabSelectIcon: String?, var tabTitle: String?)

    companion object {
        private const val DEFAULT_TAB_COUNT = 16
    }

    init {
        makeSureContainerLl()
    }

    fun setOnSelectListener(listener: OnSelectListener) {
        mListener = listener
    }

    /**
     * Removing before adding keeps this view registered only once, even when setUp is called again
     * with the same pager.
     */
    fun setUp(viewPager: ViewPager, data:List<Tab>) {
        this.mViewPager = viewPager
        viewPager.removeOnPageChangeListener(this)
        viewPager.addOnPageChangeListener(this)
        mTabData.clear()
        mTabData.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Keeps any pager set by an earlier setUp call; without one, clicks report straight to the
     * listener.
     */
    fun setUp(data:List<Tab>) {
        mTabData.clear()
        mTabData.addAll(data)
        notifyDataSetChanged()
    }

    private fun notifyDataSetChanged() {
        // Rebuilds from scratch, dropping the old tab views and their click handlers.
        makeSureContainerLl().removeAllViews()
        if (mTabData.size > 0) {
            for (i in 0 until mTabData.size) {
                // Tab height is this view's height from its layout params: setUp may come before
                // the first measure pass (the content hidden while loading), when measuredHeight is 0.
                val tabView = generateTabView(layoutParams.height, mTabData[i])
                // Each handler captures its own i, so a tab always reports its own index.
                tabView.setOnClickListener {
                    // setCurrentItem returns Unit, so the elvis branch runs only when there is no
                    // pager; with a pager the listener is reached later through onPageSelected.
                    mViewPager?.setCurrentItem(i)
                        ?: if (mTabData[i].tabTitle != null) {
                            mListener?.onSelect(mTabData[i].tabTitle!!, i)
                        } else Unit
                    // Marks the tab at once rather than waiting for the pager's callback.
                    updateTabSelectPosition(i)

                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
                makeSureContainerLl().addView(tabView)
            }

            // Highlights the pager's current page after a rebuild; without a pager no tab starts
            // selected.
            mViewPager?.currentItem?.let { updateTabSelectPosition(it) }
        }
    }

    /**
     * Selects the tab at that index and clears the rest; an index outside the range leaves every
     * tab unselected.
     */
    fun updateTabSelectPosition(position: Int) {
        for (i in 0 until makeSureContainerLl().childCount) {
            val tab = makeSureContainerLl().getChildAt(i)
            if (tab is TabView) {
                tab.setTabSelected(i == position)
            }
        }
    }

    private fun generateTabView(height: Int, tabInfo: Tab): TabView {
        return TabView(context, tabInfo).apply {
            layoutParams = LinearLayout.LayoutParams(
                caculLayoutWidth(tabInfo.width, tabInfo.height, height), height
            )
        }
    }

    /**
     * removeAllViews here clears this scroll view itself, so the container ends up as its single
     * child.
     */
    private fun makeSureContainerLl(): LinearLayout {
        if (mContentContainerLl == null) {
            mContentContainerLl = LinearLayout(context)
            mContentContainerLl?.let {
                it.orientation = LinearLayout.HORIZONTAL
                it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                removeAllViews()
                addView(mContentContainerLl)
            }
        }
        return mContentContainerLl!!
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        scrollToCurrentTab(position, positionOffset)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageSelected(position: Int) {
        updateTabSelectPosition(position)
        mTabData[position].tabTitle?.let {
            mListener?.onSelect(it, position)
        }
    }

    /**
     * Centers the tab being scrolled from. Shift starts at the tab's left edge plus the dragged
     * fraction of its width, then subtracts the gap that puts the tab's center at the view's
     * center. Example: tab left 800, tab width 100, view width 1000, no padding, offset 0 gives
     * shift = 800 - (500 - 0 - 50) = 350, and the tab's center 850 then sits mid-view. Position 0
     * with no offset skips centering and scrolls to the tab's left edge.
     */
    private fun scrollToCurrentTab(position: Int, positionOffset: Float) {
        if (makeSureContainerLl().childCount <= 0) {
            return
        }
        val currentItem = makeSureContainerLl().getChildAt(position)
        val offsetPx = (positionOffset * currentItem.width).toInt()
        var shift = (currentItem.left + offsetPx)

        if (position > 0 || offsetPx > 0) {
            shift -= width / 2 - paddingLeft - currentItem.width / 2
        }
        scrollTo(shift, 0)
    }

    /**
     * Keeps the icon's aspect ratio at the target height, e.g. 120x60 at height 90 gives 180; any
     * zero input gives width 0.
     */
    private fun caculLayoutWidth(width:Int, height:Int, toHeight:Int): Int {
        return if (width == 0 || height == 0 || toHeight == 0){
            0
        }else{
            (width.toFloat() / height * toHeight).toInt()
        }
    }


    /**
     * Stacks two full-size images, the selected icon first and the normal one above it, and starts
     * unselected.
     */
    private class TabView(context: Context, val mTabData: Tab): FrameLayout(context) {
        lateinit var mSelectedIv: ImageView
        lateinit var mNormalIv: ImageView

        init {
            initView()
        }

        private fun initView() {
            // Null icon URLs are handed to the loader as empty strings.
            mSelectedIv = generateImageView(mTabData.tabSelectIcon?:"")
            mNormalIv = generateImageView(mTabData.tabIcon?:"")
            addView(mSelectedIv)
            addView(mNormalIv)
            setTabSelected(false)
        }

        private fun generateImageView(url: String): ImageView {
            return ImageView(context).apply {
                layoutParams = LayoutParams(-1, -1)
                scaleType = ImageView.ScaleType.FIT_CENTER
                Mario.with(context).url(url).into(this)
            }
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
}
