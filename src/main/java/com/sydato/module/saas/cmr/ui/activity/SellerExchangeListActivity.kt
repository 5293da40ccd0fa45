/*
 * Shows the seller's barter entries as four fragment pages in a ViewPager, with a tab strip kept
 * in step with the pager. initView sets up the top bar's search button and starts the status-count
 * request. It then looks up the tab layout and pager and builds the pages. When the request
 * returns, the tabs are filled with titles that carry per-status counts, or with the plain titles
 * in mTitles if no count data came back. A tab tap moves the pager and a swipe moves the selected
 * tab, so both show the same position.
 */
package com.sydato.module.saas.cmr.ui.activity

import android.content.Intent
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.view.TabEntity
import com.galvito.pilaipiwang.ui.view.flycotablayout.ExCommonTabLayout
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar
import com.sydato.module.saas.cmr.model.BarterGroupByStatusNumBean
import com.sydato.module.saas.cmr.ui.fragment.SellerBarterListlFragment
import com.sydato.net.AfterSaleApi

class SellerExchangeListActivity : PPBaseActivity() {


    /**
     * Created in initTabLayout; it serves pages straight from mFragments.
     */
    private lateinit var mPagerAdapter: PagerAdapter

    /**
     * The list index is the page position, so its order must match the tab order used in loadData
     * and mTitles.
     */
    private val mFragments = ArrayList<androidx.fragment.app.Fragment>()

    private lateinit var mViewPage: ViewPager

    /**
     * Sends the status-count request in loadData.
     */
    var mRequest = PPRequest()

    private lateinit var commonTabLayout: ExCommonTabLayout

    private lateinit var mTopBar: PUITopBar

    /**
     * Fallback tab titles without counts, in the same order as the fragments.
     */
    private var mTitles = arrayOf("待我处理", "待买家处理", "待我收货","结束")

    override fun initView() {
        initImmersionBar()
        initTopBar()
        // loadData only starts the request. Its callback writes to commonTabLayout, which is
        // assigned on the next line, so the callback relies on running after these lookups.
        loadData()
        commonTabLayout = findViewById(R.id.tab_layout)
        mViewPage = findViewById(R.id.view_pager)
        initTabLayout()
    }

    private fun initTopBar() {
        mTopBar = findViewById(R.id.topbar)
        mTopBar.addRightImageButton(R.drawable.icon_topbar_groy_search_2).setOnClickListener {
            startActivity(Intent(this, SearchExcangeActivity::class.java))
        }
    }

    override fun attachLayoutRes(): Int = R.layout.seller_exchangfge_list_layout

    private fun initTabLayout() {
        // Page positions 0 to 3 get arguments 1 to 4, so tab position 2 shows the fragment built
        // with 3.
        mFragments.add(SellerBarterListlFragment.newInstance(1))
        mFragments.add(SellerBarterListlFragment.newInstance(2))
        mFragments.add(SellerBarterListlFragment.newInstance(3))
        mFragments.add(SellerBarterListlFragment.newInstance(4))

        // mFragments must be filled before this line, because the adapter's getCount reads its
        // size when the adapter is attached.
        mPagerAdapter = PageAdapter(supportFragmentManager)
        mViewPage.adapter = mPagerAdapter

        // Tab to pager direction of the sync; a reselected tab does nothing.
        commonTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                mViewPage.currentItem = position
            }

            override fun onTabReselect(position: Int) {
            }
        })
        // Pager to tab direction of the sync, so a swipe also updates the highlighted tab.
        mViewPage.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {}
            override fun onPageSelected(i: Int) {
                commonTabLayout.currentTab = i
            }

            override fun onPageScrollStateChanged(i: Int) {}
        })
    }

    /**
     * Inner class so it can read the activity's mFragments; getItem hands back the stored
     * instances instead of creating new ones.
     */
    inner class PageAdapter(fm: androidx.fragment.app.FragmentManager) : androidx.fragment.app.FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): androidx.fragment.app.Fragment {
            return mFragments[position]
        }

        override fun getCount(): Int {
            return mFragments.size
        }

    }

    private fun loadData() {
        val data = AfterSaleApi.createSellerBarterGroupByStatus()
        mRequest.excute(PPParamSet(data)) {
            // The result is looked up by the request's tag; a missing or null result takes the
            // else branch.
            var mData = it.getData(data.tag) as BarterGroupByStatusNumBean?
            if (mData != null) {
                var mList = ArrayList<CustomTabEntity>()
                // Each title is the fixed label, a line break, then the count in brackets, for
                // example a waitSellerProcessNum of 3 gives the label over "(3)".
                mList.add(TabEntity(String.format("待我处理\n(%s)", mData.waitSellerProcessNum), 0, 0))
                mList.add(TabEntity(String.format("待买家处理\n(%s)", mData.waitBuyerProcessNum), 0, 0))
                mList.add(TabEntity(String.format("待我收货\n(%s)", mData.waitSellerAcceptedNum), 0, 0))
                mList.add(TabEntity(String.format("结束\n(%s)", mData.endTotalNum), 0, 0))
                // The four entries must stay in fragment order for tab position i to match page i.
                commonTabLayout.setTabData(mList)
            } else {
                val mList = ArrayList<CustomTabEntity>()
                // Without counts, the tabs use the plain titles so the strip still has four
                // entries.
                mTitles.forEachIndexed { _, s ->
                    mList.add(TabEntity(s, 0, 0))
                }
                commonTabLayout.setTabData(mList)
            }
        }
    }
}
