/*
 * Extends Material TabLayout into a row of text tabs built from a list of titles, each with a
 * custom view holding a title and an indicator image. The layout listens to its own selection
 * events: a selected tab gets an 18dip bold title in the selected colour and a visible indicator,
 * while an unselected one gets a 14dip plain title and a hidden indicator. Selecting a tab also
 * moves the attached ViewPager2 to that position. The colours and the pager are plain fields read
 * while tabs are built, so they must be set before setUpData for the first build to use them.
 */
package com.sydato.app.biz.home.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.sydato.app.biz.home.R
import com.sydato.app.lib.uikit.widget.radiusImage.PUIRoundImageView
import com.sydato.app.lib.utils.DeviceUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class PPLabelTabLayout : TabLayout, TabLayout.OnTabSelectedListener {

    /**
     * Picks which tab gets the selected colours at build time and receives selected positions; no
     * page-change listener is registered on it here.
     */
    private var mViewPager2: ViewPager2? = null

    /**
     * For these colour fields, null means the colour from the inflated layout is left as it is.
     */
    private var mTabNormalFontColor: Int? = null

    private var mTabSelectedFontColor: Int? = null

    private var mTabIndicatorFontColor: Int? = null

    constructor(context: Context) : super(context) {
        try {
            // Sets TabLayout's private minimum width for scrollable tabs to 10 through reflection;
            // if the field is absent, the exception is printed and the library value stays. Every
            // constructor repeats this before adding the listener.
            val declaredField = TabLayout::class.java.getDeclaredField("scrollableTabMinWidth")
            declaredField.isAccessible = true
            declaredField.set(this, 10)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Registering itself is what applies the selected and unselected styling to the tabs built
        // here.
        addOnTabSelectedListener(this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        try {
            val declaredField = TabLayout::class.java.getDeclaredField("scrollableTabMinWidth")
            declaredField.isAccessible = true
            declaredField.set(this, 10)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        addOnTabSelectedListener(this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        try {
            val declaredField = TabLayout::class.java.getDeclaredField("scrollableTabMinWidth")
            declaredField.isAccessible = true
            declaredField.set(this, 10)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        addOnTabSelectedListener(this)
    }

    fun setUpData(data: List<String>) {
        updateTabViews(data)
    }

    fun setViewPager2(viewPager: ViewPager2) {
        this.mViewPager2 = viewPager
    }

    fun setTabNormalColor(color: Int) {
        this.mTabNormalFontColor = color
    }

    fun setTabSelectedColor(color: Int) {
        this.mTabSelectedFontColor = color
    }

    fun setTabIndicatorColor(color: Int) {
        this.mTabIndicatorFontColor = color
    }

    private fun updateTabViews(titleList: List<String>) {
        // Clearing first means each call replaces the whole row.
        removeAllTabs()

        // With titles A, B, C the first tab gets this gap as a left margin and C as a right
        // margin; a single title matches the first branch, so it gets only the left margin.
        val interval = DeviceUtil.dipToPx(context, 2f);
        for (i in titleList.indices) {
            addTab(
                when (i) {
                    0 -> generateTabView(i, titleList[i], interval, 0)
                    titleList.size - 1 -> generateTabView(i, titleList[i], 0, interval)
                    else -> generateTabView(i, titleList[i])
                }
            )
        }

        // Posted so the scroll to the start runs after the new tabs are laid out.
        post { smoothScrollTo(0, 0) }
    }

    private fun generateTabView(index: Int, item: String): Tab {
        return generateTabView(index, item, 0, 0)
    }

    private fun generateTabView(index: Int, tabTitle: String, marginLeft: Int, marginRight: Int): Tab {
        return newTab().apply {
            val item = LayoutInflater.from(context)
                .inflate(R.layout.include_home_hot_goods_cell_tab_layout, null, false)
            val titleView = item.findViewById<TextView>(R.id.tv_tab_title)
            titleView.text = tabTitle
            val selectBottomView = item.findViewById<PUIRoundImageView>(R.id.iv_indicator)
            // Only colours are set here; size, bold type and the indicator's visibility come from
            // the selection callbacks. With no pager, currentItem is null, so every tab takes the
            // normal colour.
            if (mViewPager2?.currentItem == index) {
                mTabSelectedFontColor?.let { titleView.setTextColor(it) }
                mTabIndicatorFontColor?.let { selectBottomView.setBackgroundColor(it) }
            } else {
                mTabNormalFontColor?.let { titleView.setTextColor(it) }
            }
            val padding = DeviceUtil.dipToPx(context, 8f)
            item.setPadding(padding, 0, padding, 0)
            // Layout params are replaced only when a margin is needed, keeping any existing width
            // and height.
            if (marginLeft > 0 || marginRight > 0) {
                val currentLayoutParams = item.layoutParams ?: ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                val marginParams = ViewGroup.MarginLayoutParams(currentLayoutParams)
                marginParams.leftMargin = marginLeft
                marginParams.rightMargin = marginRight
                item.layoutParams = marginParams
            }
            setCustomView(item)
        }
    }

    override fun onTabSelected(tab: Tab?) {
        tab?.let {
            it.customView?.let {
                val titleView = it.findViewById<TextView>(R.id.tv_tab_title)
                // TabLayout selects the first tab added to an empty row, so this also styles tab 0
                // during setUpData.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
                mTabSelectedFontColor?.let { color -> titleView.setTextColor(color) }
                titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

                val selectBottomView = it.findViewById<PUIRoundImageView>(R.id.iv_indicator)
                mTabIndicatorFontColor?.let { color -> selectBottomView.setBackgroundColor(color) }
                selectBottomView.visibility = View.VISIBLE
            }
        }
        // A null pager makes this a no-op; otherwise the pager follows the tab, including the
        // automatic first selection.
        tab?.position?.let { mViewPager2?.currentItem = it }
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
    }

    override fun onTabUnselected(tab: Tab?) {
        tab?.let {
            it.customView?.let {
                val titleView = it.findViewById<TextView>(R.id.tv_tab_title)
                // The fixed colour stays only when no normal colour is set, since the next line
                // overrides it.
                titleView.setTextColor(ContextCompat.getColor(context, R.color.color_333333))
                mTabNormalFontColor?.let { color -> titleView.setTextColor(color) }
                titleView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                val selectBottomView = it.findViewById<PUIRoundImageView>(R.id.iv_indicator)
                // INVISIBLE keeps the indicator's space, so the tab's height does not change
                // between states.
                selectBottomView.visibility = View.INVISIBLE
            }
        }
    }

    override fun onTabReselected(tab: Tab?) {
        // empty
    }
}
