/*
 * Shows three enquiry-list tabs in a ViewPager, each tab a FindOrderFragment, and opens on the tab
 * whose index comes from an intent extra set by the companion getIntent methods. While the screen
 * exists it listens for one broadcast action. Each broadcast calls WechatSubscribeManager, passing
 * a flag that says whether the account store is present. The receiver is registered in initView
 * and unregistered in onDestroy, so those two calls must stay paired.
 */
package com.sydato.module.factory.findorder.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import butterknife.BindView

import com.google.android.material.tabs.TabLayout
import com.galvito.pilaipiwang.R
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.account.WechatSubscribeManager
import com.sydato.app.bundle.base.ui.core.PPBaseActivity

class FindOrderListActivity : PPBaseActivity() {

    /**
     * Index of the tab to show first, counted in the order the fragments are listed below. It
     * stays 0 when the intent carries no extra.
     */
    private var mFirstType = 0

    @BindView(R.id.tablayout)
    lateinit var mTabLayout: TabLayout

    @BindView(R.id.viewpager)
    lateinit var mViewPager: ViewPager

    private val mWxBindSuccessCast = WxBindSuccessCast()

    override fun initView() {
        initExtraData()
        super.initImmersionBar()
                .statusBarColor(com.sydato.app.lib.R.color.color_FFFFFF)
                .addTag(TAG)
                .init()
        // Registered here rather than in onResume, so broadcasts are still received while the
        // screen is in the background, until onDestroy.
        registerReceiver(mWxBindSuccessCast, IntentFilter("com.sydato.app.bundle.account.to.mini_wx"))

        // Titles and fragments are matched by position, so both lists must keep the same order and
        // length.
        mViewPager.adapter = PageAdapter(supportFragmentManager,
            arrayListOf(
                FindOrderFragment.newInstance(FindOrderFragment.TYPE_ALL_ENQUIRY),
                FindOrderFragment.newInstance(FindOrderFragment.TYPE_MINE_ENQUIRY),
                FindOrderFragment.newInstance(FindOrderFragment.TYPE_COOPERATION_ENQUIRY)
            ), arrayListOf(
                "全部询价", "我的报价", "达成合作"
            ))
        // With three pages no page is more than two positions from another, so a limit of 3 keeps
        // all of them loaded when switching tabs.
        mViewPager.offscreenPageLimit = 3
        mTabLayout.setupWithViewPager(mViewPager)
        // ViewPager clamps an index outside 0 to 2 to the nearest valid page.
        mViewPager.currentItem = mFirstType
    }

    private fun initExtraData() {
        if (intent != null && intent.hasExtra(KEY_FIRST_TYPE)) {
            mFirstType = intent.getIntExtra(KEY_FIRST_TYPE, 0)
        }
    }

    override fun onResume() {
        super.onResume()
        super.initImmersionBar().init()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(mWxBindSuccessCast)
    }

    private class PageAdapter(fm: FragmentManager, private var mFragments: List<Fragment>, private var mPageTitle: List<String>)
        : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getPageTitle(position: Int): CharSequence? {
            return mPageTitle[position]
        }

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getCount(): Int {
            return mFragments.size
        }
    }

    private class WxBindSuccessCast: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Both branches open the link. The flag only tells whether AccountManager currently
            // holds a store.
            if (AccountManager.getInstance().store != null) {
                WechatSubscribeManager.getInstance().jumpToLink(context, true)
            } else {
                WechatSubscribeManager.getInstance().jumpToLink(context, false)
            }
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_factory_findorder_list_layout
    }

    companion object {
        private const val KEY_FIRST_TYPE = "KEY_FIRST_TYPE"

        @JvmStatic
        fun getIntent(context: Context): Intent {
            return getIntent(context, 0)
        }

        @JvmStatic
        fun getIntent(context: Context, type: Int): Intent {
            return Intent(context, FindOrderListActivity::class.java).apply {
                putExtra(KEY_FIRST_TYPE, type)
            }
        }
    }
}
