/*
 * Hosts the two followed-store tabs: a ViewPager2 holding the all-stores fragment and the live
 * fragment, linked to a TabLayout whose tabs get custom views. initView must call initTabLayout
 * before initTabView, because the mediator's attach creates the tabs that initTabView fetches with
 * getTabAt. In the other order no tabs would exist yet and none would get a custom view. Selection
 * changes restyle each custom view: the selected tab is bold 16sp with its indicator visible, and
 * others are normal 14sp with it hidden.
 */
package com.sydato.module.buyer.ui

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import butterknife.BindView

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.galvito.pilaipiwang.R
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.module.buyer.control.UserFollowStoreControl
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class UserFollowStoreActivity : PPBaseMvpActivity<UserFollowStoreControl.Presenter>(), UserFollowStoreControl.IView {
    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent {
            return Intent(context, UserFollowStoreActivity::class.java)
        }
    }

    @BindView(R.id.tablayout)
    lateinit var mTabLayout: TabLayout

    @BindView(R.id.viewpager2)
    lateinit var mViewPager: ViewPager2

    /**
     * Order must match the fragment list in initTabLayout; its size also sets how many tabs
     * initTabView customizes.
     */
    private val mTitles = arrayOf("全部", "直播中")
    override fun attachLayoutRes(): Int {
        return R.layout.activity_user_folllow_store
    }

    override fun attachPresenter(): UserFollowStoreControl.Presenter {
        return UserFollowStoreControl.Presenter(this)
    }

    override fun initView() {
        initImmersionBar()
        initTabLayout()
        initTabView()

    }

    private fun initTabView() {
        val tabCount = mTitles.size
        for (index in 0 until tabCount) {
            // A null tab, if fewer tabs exist than titles, is skipped by the safe call.
            val tabAt: TabLayout.Tab? = mTabLayout.getTabAt(index)
            tabAt?.let {
                val view = getTabView(index)
                it.customView = view
            }
        }
        // Text colour is the same in both states; only size, weight and indicator visibility
        // change.
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val view = tab.customView
                val tabTitle = view?.findViewById<TextView>(com.sydato.app.lib.R.id.tv_tab_title)
                val tabIndicator = view?.findViewById<PUIRoundTextView>(R.id.tv_tab_indicator)
                tabTitle?.setTextColor(resources.getColor(com.sydato.app.lib.R.color.color_333333))
                tabTitle?.textSize = 16f
                tabTitle?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                tabIndicator?.visibility = View.VISIBLE
                // Forwards the selection to the analytics auto-track helper.
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val view = tab.customView
                val tabTitle = view?.findViewById<TextView>(com.sydato.app.lib.R.id.tv_tab_title)
                val tabIndicator = view?.findViewById<PUIRoundTextView>(R.id.tv_tab_indicator)
                tabTitle?.setTextColor(resources.getColor(com.sydato.app.lib.R.color.color_333333))
                tabTitle?.textSize = 14f
                tabTitle?.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                tabIndicator?.visibility = View.INVISIBLE

            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

    }

    private fun getTabView(position: Int): View {
        val view = LayoutInflater.from(this).inflate(R.layout.item_tablayout_tab, null)
        val tabTitle = view.findViewById<TextView>(com.sydato.app.lib.R.id.tv_tab_title)
        val tabIndicator = view.findViewById<PUIRoundTextView>(R.id.tv_tab_indicator)
        tabTitle.text = mTitles[position]
        // Position 0 starts in the selected style because ViewPager2 opens on page 0, and the
        // listener only restyles tabs on later changes.
        if (position == 0) {
            tabTitle.setTextColor(resources.getColor(com.sydato.app.lib.R.color.color_333333))
            tabTitle.textSize = 16f
            tabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            tabIndicator.visibility = View.VISIBLE
        } else {
            tabTitle.setTextColor(resources.getColor(com.sydato.app.lib.R.color.color_333333))
            tabTitle.textSize = 14f
            tabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            tabIndicator.visibility = View.INVISIBLE
        }
        return view
    }

    private fun initTabLayout() {
        mViewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // Both fragments are created up front; createFragment hands back these same instances by
        // position rather than building new ones.
        val dataFragment: MutableList<Fragment> = ArrayList()
        dataFragment.add(UserFollowAllStoreFragment.newInstance())
        dataFragment.add(UserFollowLiveFragment.newInstance())
        mViewPager.adapter = object : FragmentStateAdapter(this@UserFollowStoreActivity) {
            override fun createFragment(position: Int): Fragment {
                return dataFragment[position]
            }

            override fun getItemCount(): Int {
                return dataFragment.size
            }
        }
        // attach asks the adapter for its count (two) to build the tabs, and each tab takes its
        // text from mTitles at the same position.
        val tabLayoutMediator = TabLayoutMediator(mTabLayout, mViewPager, TabLayoutMediator.TabConfigurationStrategy { tab, position -> tab.setText(mTitles[position]) })
        tabLayoutMediator.attach()

    }
}
