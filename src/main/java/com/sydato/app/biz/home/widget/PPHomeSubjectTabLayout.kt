/*
 * Shows a horizontally scrolling strip of image tabs, one per Tab entry, and follows a ViewPager
 * as its page-change listener. setUp copies the data and rebuilds one TabView per entry inside a
 * single horizontal LinearLayout, which is the scroll view's only child. A click and a page
 * selection both end in the same steps: the tab's title and index go to the OnSelectListener when
 * the title is non-null, and exactly that child shows its selected image. Tab height comes from
 * the strip's measured height at rebuild time, so calling setUp before measurement gives every tab
 * 0 by 0.
 */
package com.sydato.app.biz.home.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import com.sydato.app.biz.home.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class PPHomeSubjectTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {

    /**
     * Indices here match child positions in the container, which the click handlers and
     * onPageSelected rely on.
     */
    private val mTabData: ArrayList<Tab> = ArrayList(16)

    private var mListener: OnSelectListener? = null

    private var mContentContainerLl: LinearLayout? = null

    /**
     * Creates the container at construction, so tabs always have a single parent to go into.
     */
    init {
        makeSureContainerLl()
    }

    /**
     * 点击选中Tab监听接口
     */
    interface OnSelectListener {
        fun onSelect(title: String, index: Int)
    }

    fun setOnSelectListener(listener: OnSelectListener) {
        this.mListener = listener
    }

    fun setUp(data: List<Tab>) {
        mTabData.clear()
        mTabData.addAll(data)
        notifyDataSetChanged()
    }

    private fun notifyDataSetChanged() {
        val containerLl = makeSureContainerLl()
        containerLl.removeAllViews()
        if (mTabData.isNotEmpty()) {
            for (i in mTabData.indices) {
                val view = generateTabView(measuredHeight, mTabData[i]).apply {
                    // Each handler keeps its own i; the listener is told first, then the strip
                    // scrolls and restyles, and a null title skips only the callback.
                    setOnClickListener { clickedView ->
                        this@PPHomeSubjectTabLayout.mTabData[i].tabTitle?.let {
                            mListener?.onSelect(it, i)
                        }
                        scrollToCurrentTab(i)
                        updateTabSelectPosition(i)
                        SensorsDataAutoTrackHelper.trackViewOnClick(clickedView)
                    }
                }
                makeSureContainerLl().addView(view)
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Runs on every scroll frame, recentring on position, the page at the left edge of the
        // swipe.
        scrollToCurrentTab(position)
    }

    override fun onPageSelected(position: Int) {
        updateTabSelectPosition(position)

        // Expects one tab per pager page, since position indexes mTabData directly.
        mTabData[position].tabTitle?.let {
            mListener?.onSelect(it, position)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        // empty
    }

    private fun scrollToCurrentTab(position: Int) {
        if (makeSureContainerLl().childCount <= 0) return
        try {
            // An out-of-range position gets null here, and the resulting exception is caught and
            // printed.
            val tabView: View = makeSureContainerLl().getChildAt(position)
            // Centres the tab: left 400, tab width 100, strip width 300 gives 400 - 150 + 50 =
            // 300; the scroll view keeps negative or too-large offsets within its range.
            val offset: Int = tabView.left - this.width / 2 + tabView.width / 2
            smoothScrollTo(offset, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateTabSelectPosition(position: Int) {
        val containerLl = makeSureContainerLl()
        // A position outside the children, such as -1, leaves every tab unselected.
        for (i in 0 until containerLl.childCount) {
            val child = containerLl.getChildAt(i)
            if (child is TabView) {
                child.setTabSelected(i == position)
            }
        }
    }

    private fun generateTabView(height: Int, tab: Tab): TabView {
        val item = TabView(context, tab)
        // Keeps the icon's proportions at the strip height: a 90 by 30 icon at height 60 gets
        // width 180.
        val width = caculLayoutWidth(tab.width, tab.height, height)
        val params = LinearLayout.LayoutParams(width, height)
        item.layoutParams = params
        return item
    }

    /**
     * Adds the container once; any existing child is removed first because a HorizontalScrollView
     * holds only one child.
     */
    private fun makeSureContainerLl(): LinearLayout {
        if (this.mContentContainerLl == null) {
            this.mContentContainerLl = LinearLayout(context).apply {
                this.orientation = LinearLayout.HORIZONTAL
                this.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
            removeAllViews()
            addView(this.mContentContainerLl)
        }
        return mContentContainerLl!!
    }

    private fun caculLayoutWidth(width: Int, height: Int, toHeight: Int): Int {
        // Any zero makes the width 0 instead of dividing by zero.
        if (width == 0 || height == 0 || toHeight == 0) return 0
        return (toHeight*(width.toFloat()/height)).toInt()
    }

    /**
     * Holds a selected and a normal image stacked in the same frame; setTabSelected keeps exactly
     * one of them visible.
     */
    private class TabView(
        context: Context,
        val mTabData: Tab
    ) : FrameLayout(context) {

        lateinit var mSelectedIv: View

        lateinit var mNormalIv: View

        init {
            initView()
        }

        private fun initView() {
            mSelectedIv = generateImageView(mTabData.tabSelectIcon ?: "")
            mNormalIv = generateImageView(mTabData.tabIcon ?: "")
            addView(this.mSelectedIv)
            addView(this.mNormalIv)
            // Every tab starts unselected until updateTabSelectPosition marks one.
            setTabSelected(false)
        }

        private fun generateImageView(url: String): View {
            return (LayoutInflater.from(context).inflate(
                R.layout.hiz_home_include_lottie_view, null, false) as PUILottieAnimView).apply {
                layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
                )
                setUrl(url)
            }
        }

        fun setTabSelected(selected: Boolean) {
            if (selected) {
                this.mSelectedIv.visibility = View.VISIBLE
                this.mNormalIv.visibility = View.GONE
            } else {
                this.mSelectedIv.visibility = View.GONE
                this.mNormalIv.visibility = View.VISIBLE
            }
        }


    }

    /**
     * Only the ratio of width to height is used; a null tabTitle means selecting the tab never
     * calls the listener.
     */
    class Tab(
        var width: Int,
        var height: Int,
        var tabIcon: String?,
        var tabSelectIcon: String?,
        var tabTitle: String?
    )
}
