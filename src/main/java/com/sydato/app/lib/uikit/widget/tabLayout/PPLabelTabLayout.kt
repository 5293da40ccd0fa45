/*
 * A Material TabLayout whose tabs are inflated label cells, each with a title and an indicator
 * image, restyled in its own selection callbacks. Normal and selected colours, indicator colour
 * and both text sizes come from XML attributes or the setters, and they only affect tabs built or
 * selected later. So the setters and setViewPager2 should come before setUpData. setUpData
 * rebuilds every tab from a title list. Selecting a tab restyles it and writes its position into
 * the attached ViewPager2; nothing here listens to the pager in the other direction.
 */
package com.sydato.app.lib.uikit.widget.tabLayout

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.sydato.app.lib.uikit.R
import com.sydato.app.lib.uikit.utils.DeviceUtil
import com.sydato.app.lib.uikit.utils.PUIDisplayHelper
import com.sydato.app.lib.uikit.widget.radiusImage.PUIRoundImageView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class PPLabelTabLayout : TabLayout, TabLayout.OnTabSelectedListener {

    private var mTabNormalFontColor: Int? = null
    private var mTabSelectedFontColor: Int? = null
    private var mTabIndicatorFontColor: Int? = null
    private var mTabTextSize: Int? = null
    private var mTabTextSelectSize: Int? = null
    private var mViewPager2: ViewPager2? = null
    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    /**
     * Reflection writes 10 into the library's private minimum width for scrollable tabs so short
     * labels are not widened. If the field is missing or inaccessible, the exception is printed
     * and construction goes on.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        try {
            val mTabScrollableTabMinWidth =
                TabLayout::class.java.getDeclaredField("scrollableTabMinWidth")
            mTabScrollableTabMinWidth.isAccessible = true
            mTabScrollableTabMinWidth.set(this, 10)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The layout registers itself as its own listener, so its selection callbacks run for
        // every tab added by updateTabViews.
        addOnTabSelectedListener(this)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.PPLabelTabLayout)
        // Colours stay null when unset, so their let blocks are skipped; sizes always get a value.
        mTabNormalFontColor = if (ta.hasValue(R.styleable.PPLabelTabLayout_tabTextColor)) ta.getColor(R.styleable.PPLabelTabLayout_tabTextColor, 0) else null
        mTabSelectedFontColor = if (ta.hasValue(R.styleable.PPLabelTabLayout_tabSelectedTextColor)) ta.getColor(R.styleable.PPLabelTabLayout_tabSelectedTextColor, 0) else null
        mTabIndicatorFontColor = if (ta.hasValue(R.styleable.PPLabelTabLayout_tabIndicatorColor)) ta.getColor(R.styleable.PPLabelTabLayout_tabIndicatorColor, 0) else null
        // Both sizes default to 16dp converted to pixels and are later applied with
        // COMPLEX_UNIT_PX, so they need no second conversion.
        mTabTextSize = ta.getDimensionPixelSize(R.styleable.PPLabelTabLayout_pui_tabTextSize, PUIDisplayHelper.dp2px(context, 16))
        mTabTextSelectSize = ta.getDimensionPixelSize(R.styleable.PPLabelTabLayout_pui_tabSelectTextSize, PUIDisplayHelper.dp2px(context, 16))
        ta.recycle()
    }

    fun setUpData(data: List<String>) {
        updateTabViews(data)
    }

    fun setViewPager2(viewPager: ViewPager2) {
        this.mViewPager2 = viewPager
    }

    fun setTabNormalColor(@ColorInt color: Int) {
        this.mTabNormalFontColor = color
    }

    fun setTabSelectedColor(@ColorInt color: Int) {
        this.mTabSelectedFontColor = color
    }

    fun setTabIndicatorColor(@ColorInt color: Int) {
        this.mTabIndicatorFontColor = color
    }

    private fun updateTabViews(titleList: List<String>) {
        removeAllTabs()
        for (i in titleList.indices) {
            // Only the outer tabs get a 2dp edge margin: three titles give (2dp,0), (0,0),
            // (0,2dp). A single title takes only the first branch, so it gets a left margin alone.
            val tab = if (i == 0) {
                generateTabView(i, titleList[i], DeviceUtil.dipToPx(context, 2.0f), 0)
            } else if(i == titleList.size - 1) {
                generateTabView(i, titleList[i], 0, DeviceUtil.dipToPx(context, 2.0f))
            } else {
                generateTabView(i, titleList[i])
            }
            addTab(tab)
        }
        // The scroll is posted so it runs after the new tabs are laid out, which returns the strip
        // to its left edge.
        post { smoothScrollTo(0, 0) }
    }

    private fun generateTabView(index: Int, item: String): Tab {
        return generateTabView(index, item, 0, 0)
    }

    private fun generateTabView(index: Int, tabTitle: String, marginLeft: Int, marginRight: Int): Tab {
        val tab = newTab()
        val view = LayoutInflater.from(context).inflate(
            R.layout.lib_uikit_view_cell_tab_layout, null, false
        )
        val tvTabTitle = view.findViewById<TextView>(R.id.tv_tab_title)
        val ivIndicator = view.findViewById<PUIRoundImageView>(R.id.iv_indicator)
        tvTabTitle.text = tabTitle
        // A tab starts in the selected style only when a pager is attached and its current item
        // equals this index. Without a pager, every tab is built in the normal style.
        val isSelect = mViewPager2 != null && mViewPager2!!.currentItem == index
        if (isSelect) {
            mTabSelectedFontColor?.let { tvTabTitle.setTextColor(it) }
            mTabIndicatorFontColor?.let { ivIndicator.setBackgroundColor(it) }
            mTabTextSelectSize?.let { tvTabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat()) }
        } else {
            mTabNormalFontColor?.let { tvTabTitle.setTextColor(it) }
            mTabTextSize?.let { tvTabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat()) }
        }
        val padding = DeviceUtil.dipToPx(context, 8.0f)
        view.setPadding(padding, 0, padding, 0)
        // The cell is inflated with no parent, so its layoutParams are usually null. A
        // WRAP_CONTENT fallback is built first and then wrapped in MarginLayoutParams so the
        // margins can be set.
        if (marginLeft > 0 || marginRight > 0) {
            var layoutParams = view.layoutParams
            if (null == layoutParams) {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            val newLp = ViewGroup.MarginLayoutParams(layoutParams)
            newLp.setMargins(marginLeft, 0, marginRight, 0)
            view.layoutParams = newLp
        }
        tab.customView = view
        return tab
    }

    /**
     * With a null tab or a tab with no custom view, the styling is skipped, but the pager sync is
     * done per tab and the analytics call still runs.
     */
    override fun onTabSelected(tab: Tab?) {
        tab?.customView?.let {
            val tvTabTitle = it.findViewById<TextView>(R.id.tv_tab_title)
            mTabTextSelectSize?.let { size -> tvTabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat()) }
            mTabSelectedFontColor?.let { tvTabTitle.setTextColor(it) }
            val ivIndicator = it.findViewById<PUIRoundImageView>(R.id.iv_indicator)
            mTabIndicatorFontColor?.let { indicatorColor -> ivIndicator.setBackgroundColor(indicatorColor) }
            ivIndicator.visibility = View.VISIBLE
        }
        tab?.let {
            val position = it.position
            // Moving the pager here is what keeps pages in step with tab taps.
            mViewPager2?.currentItem = position
        }
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this@PPLabelTabLayout, tab)
    }

    override fun onTabUnselected(tab: Tab?) {
        tab?.customView?.let {
            val tvTabTitle = it.findViewById<TextView>(R.id.tv_tab_title)
            // A fixed default colour is set first, so a tab still loses its selected colour when
            // no normal colour was configured.
            tvTabTitle.setTextColor(ContextCompat.getColor(context, R.color.lib_uikit_color_333333))
            mTabNormalFontColor?.let { tvTabTitle.setTextColor(it) }
            mTabTextSize?.let { tvTabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat()) }
            // INVISIBLE rather than GONE keeps the indicator's space, so cells do not change
            // height when selection moves.
            it.findViewById<PUIRoundImageView>(R.id.iv_indicator).visibility = View.INVISIBLE
        }
    }

    override fun onTabReselected(tab: Tab?) {

    }
}
