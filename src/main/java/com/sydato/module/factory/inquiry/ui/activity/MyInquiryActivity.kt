/*
 * Shows the user's inquiries in four tabs, each a MyInquiryFragment created with its own status
 * filter and paged by a ViewPager2 that TabLayoutMediator keeps in step with the TabLayout.
 * initView builds the fragments and tabs in one pass, sets up tab colouring and attaches the
 * pager. It then asks the server for grouped counts, which refreshEnquiryCount writes into the tab
 * titles. The publish button runs a server check and opens PublishInquiryOrderActivity only when
 * the result is true. Both requests share one PPRequest, which is cancelled in onDestroy.
 */
package com.sydato.module.factory.inquiry.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import butterknife.BindView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.gyf.immersionbar.ImmersionBar
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.ui.view.Topbar
import com.galvito.pilaipiwang.util.getColour
import com.galvito.pilaipiwang.util.toast
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.module.factory.consult.model.ConsultVerifyModel
import com.sydato.module.factory.inquiry.model.EnquiryListCountGroup
import com.sydato.module.factory.inquiry.ui.fragment.MyInquiryFragment
import com.sydato.net.StoreApi
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 我的询价
 */
class MyInquiryActivity : PPBaseActivity() {

    @BindView(R.id.tab_layout)
    lateinit var mTabLayout: TabLayout

    @BindView(R.id.view_pager)
    lateinit var mViewPager: ViewPager2
    /**
     * Filled in tab order by initView, so a fragment's position in this list is both its pager
     * page and its tab index, and the two must stay aligned.
     */
    internal val mFragments = ArrayList<MyInquiryFragment>()

    private val mRequest = PPRequest()

    /**
     * Entry source read from the launching Intent and passed on unchanged to
     * PublishInquiryOrderActivity; it is an empty string when the extra is missing.
     */
    private var mEntrance = ""


    companion object {
        @JvmStatic
        fun getIntent(context: Context?, entrance: String): Intent {
            return Intent(context, MyInquiryActivity::class.java)
                .putExtra("key_entrance", entrance)
        }
    }

    override fun initView() {
        mEntrance = intent.getStringExtra("key_entrance") ?: ""

        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(com.sydato.app.lib.R.color.color_FFFFFF)
            .statusBarDarkFont(true, 0.2f)
            .addTag(getTAG())
            .init()

        val topbar = findViewById<Topbar>(com.sydato.app.biz.store.R.id.topbar)
        topbar.setCenterContent("我的询价")
        // -1 is the ARGB int 0xFFFFFFFF, which is opaque white.
        topbar.setBackgroundColor(-1)
        topbar.setOnLeftClickListener { finish() }

        val titles = arrayListOf("全部", "进行中", "报价结束", "确认合作")
        // The index picks the status filter for each fragment: 0 gets an empty string, 1 gets "0",
        // 2 gets "20", and 3 falls to the else branch and gets "10".
        titles.forEachIndexed { index, s ->
            mFragments.add(MyInquiryFragment.newInstance(
                when (index) {
                    0 -> ""
                    1 -> "0"
                    2 -> "20"
                    else -> "10"
                }
            ))
            mTabLayout.addTab(mTabLayout.newTab())
            mTabLayout.getTabAt(index)?.run {
                // Each tab gets a plain TextView in the unselected grey, so the selection listener
                // below has a view to recolour; the tag keeps the tab's index.
                customView = TextView(this@MyInquiryActivity).apply {
                    id = com.sydato.app.lib.R.id.tv_tab_title
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    text = s
                    textSize = 14f
                    setTextColor(getColour(com.sydato.app.lib.R.color.color_666666))
                    typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }
                tag = index
            }
        }
        // Only the colour changes here: the selected tab's TextView turns color_FF682F, the tab
        // being left turns back to color_666666, and reselecting a tab does nothing.
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                (tab.customView as? TextView)?.run {
                    setTextColor(getColour(com.sydato.app.lib.R.color.color_666666))
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                (tab.customView as? TextView)?.run {
                    setTextColor(getColour(com.sydato.app.lib.R.color.color_FF682F))
                }
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
            }
        })
        // This runs after the listener is registered, so the first tab also gets the highlight
        // colour.
        mTabLayout.getTabAt(0)?.select()
        mViewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        mViewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = mFragments.size

            override fun createFragment(position: Int): Fragment = mFragments[position]
        }
        // Links tabs to pager pages; titles supplies the plain labels until refreshEnquiryCount
        // replaces them with labels that include counts.
        TabLayoutMediator(mTabLayout, mViewPager) { tab, position ->
            tab.text = titles[position]
        }.attach()

        refreshEnquiryCount()

        findViewById<TextView>(R.id.tv_publish_inquiry).apply {
            // 发布询价
            setOnClickListener {
                publishInquiry()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }

    private fun publishInquiry() {
        showLoadingDialog()
        val param = StoreApi.requestPrePostEnquiryVerify(1)
        // The dialog is dismissed first so it closes on every outcome. An error shows its message,
        // a false result shows the server's hint, and missing data calls toast with null.
        mRequest.excute(PPParamSet(param)) {
            dismissLoadingDialog()
            if (it.hasException()) {
                toast(it.headExceptionMsg)
            } else {
                (it.getData(param.tag) as ConsultVerifyModel?)?.run {
                    if (result) {
                        startActivity(
                            Intent(
                                this@MyInquiryActivity,
                                PublishInquiryOrderActivity::class.java
                            ).putExtra("key_entrance", mEntrance)
                        )
                    } else {
                        toast(hint)
                    }
                } ?: toast(null)
            }
        }
    }

    /**
     * Rewrites all four titles from the grouped counts; a failed request or missing data leaves
     * every value at 0, giving "全部(0)". For example, values 2, 3, 1 and 4 give "全部(10)", "进行中(2)",
     * "报价结束(3)" and "确认合作(1)".
     */
    fun refreshEnquiryCount() {
        val param = StoreApi.createEnquiryListCountGroupByStatus()
        mRequest.excute(PPParamSet(param)) {
            val countInfo = if (it.hasException()) null
            else (it.getData(param.tag) as EnquiryListCountGroup?)
            val statusCount = countInfo?.statusCountMap
            val tab0 = statusCount?.a ?: 0
            val tab1 = statusCount?.b ?: 0
            val tab2 = statusCount?.c ?: 0
            val tab3 = statusCount?.d ?: 0
            mTabLayout.getTabAt(0)?.text = "全部(${tab0 + tab1 + tab2 + tab3})"
            mTabLayout.getTabAt(1)?.text = "进行中($tab0)"
            mTabLayout.getTabAt(2)?.text = "报价结束($tab1)"
            mTabLayout.getTabAt(3)?.text = "确认合作($tab2)"
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_my_inquiry
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the PPRequest shared by the publish check and the count refresh.
        mRequest.cancel()
    }

}
