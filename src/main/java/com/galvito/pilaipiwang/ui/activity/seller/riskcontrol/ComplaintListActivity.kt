/*
 * Shows appeals by status in four swipeable tabs, each a ComplaintListFragment for one status.
 * initView creates the fragments in the same order as mTitles, then attaches the adapter and links
 * the TabLayout to the ViewPager. The adapter reads both lists by position, so the two must stay
 * the same length and order.
 */
package com.galvito.pilaipiwang.ui.activity.seller.riskcontrol

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.galvito.pilaipiwang.R
import com.sydato.app.bundle.base.ui.core.PPBaseActivity

/**
 * Description: 申诉列表
 */

class ComplaintListActivity : PPBaseActivity() {
    private var mFragments: ArrayList<Fragment>? = null
    /**
     * Tab titles by position. getCount uses this array's size, so it must match the number of
     * fragments added in initView.
     */
    private var mTitles = arrayOf("待申诉","受理中","申诉成功","申诉失败")
    override fun initView() {
        initImmersionBar()
        mFragments = ArrayList()
        mFragments!!.add(ComplaintListFragment.complaintNewInstance(ComplaintListFragment.TYPE_WAITING_COMPLAINT))
        mFragments!!.add(ComplaintListFragment.complaintNewInstance(ComplaintListFragment.TYPE_COMPLAINT_ACCEPT))
        mFragments!!.add(ComplaintListFragment.complaintNewInstance(ComplaintListFragment.TYPE_COMPLAINT_SUCCESS))
        mFragments!!.add(ComplaintListFragment.complaintNewInstance(ComplaintListFragment.TYPE_COMPLAINT_FAILURE))
        val mTabLayout: TabLayout = findViewById(R.id.tab_layout)
        val mViewPager: ViewPager = findViewById(R.id.viewPager)
        val pagerAdapter = ComplaintListPagerAdapter(supportFragmentManager)
        mViewPager.adapter = pagerAdapter
        // Keeps all four pages alive, so switching tabs does not recreate the lists.
        mViewPager.offscreenPageLimit = 4
        mTabLayout.setupWithViewPager(mViewPager)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_complaint_list
    }

    /**
     * Reads mFragments, so initView must fill it before setting the adapter.
     */
    private inner class ComplaintListPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return mFragments!![position]
        }

        override fun getCount(): Int {
            return mTitles.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mTitles[position]
        }
    }
}
