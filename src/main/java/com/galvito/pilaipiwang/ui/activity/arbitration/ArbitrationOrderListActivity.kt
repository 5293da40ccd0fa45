/*
 * Shows arbitration orders for one user type in two swipeable tabs, each backed by an
 * ArbitrationOrderListFragment that receives the user type and a tab index of 0 or 1. prepareData
 * reads the user type from the launching intent into the shared companion field, and initView
 * builds the pager, its tabs and their custom views from it. The tab listener swaps text colour
 * and indicator visibility so only the selected tab shows as highlighted. A top-bar text button
 * opens ArbitrationOldOrderListActivity with the same user type.
 */
package com.galvito.pilaipiwang.ui.activity.arbitration

import android.content.Context
import android.content.Intent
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
import com.galvito.pilaipiwang.contract.order.arbitration.ArbitrationOrderContract
import com.galvito.pilaipiwang.ui.fragment.arbitration.ArbitrationOrderListFragment
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar

class ArbitrationOrderListActivity : PPBaseMvpActivity<ArbitrationOrderContract.Presenter>(),
    ArbitrationOrderContract.IView {

    companion object {
        const val KEY_USER_TYPE = "KEY_USER_TYPE"

        @JvmStatic
        fun getIntent(context: Context, userType: Int): Intent {
            val intent = Intent(context, ArbitrationOrderListActivity::class.java)
            intent.putExtra(KEY_USER_TYPE, userType)
            return intent
        }

        @JvmField
        var mUserType: Int? = null
    }


    override fun attachPresenter(): ArbitrationOrderContract.Presenter {
        return ArbitrationOrderContract.Presenter(this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_arbitration_order_list
    }

    @BindView(R.id.tablayout)
    lateinit var mTabLayout: TabLayout

    @BindView(R.id.viewpager)
    lateinit var mViewPager: ViewPager2

    @BindView(com.sydato.app.biz.store.R.id.topbar)
    lateinit var mTopbar: PUITopBar

    private var mTvTopBarRight: TextView? = null

    /**
     * Per-instance copy of mUserType taken in prepareData, used by the top-bar button.
     */
    private var mScreenUserType: Int? = null


    private val mTitles = arrayOf("售中介入", "售后介入")

    /**
     * initTabLayout must run before initTabView, because the tabs that initTabView looks up with
     * getTabAt only exist once the mediator is attached.
     */
    override fun initView() {
        initTopbar()
        initImmersionBar()
        initTabLayout()
        initTabView()
    }

    private fun initTopbar() {
        mTvTopBarRight = mTopbar.addRightTextView("旧介入订单")
        mTvTopBarRight?.setOnClickListener {
            // The old-orders intent is built only when mScreenUserType is non-null.
            startActivity(mScreenUserType?.let { ArbitrationOldOrderListActivity.getIntent(this, it) })
        }
    }

    override fun prepareData() {
        super.prepareData()
        if (null != intent) {
            // Without the extra, mUserType keeps whatever value an earlier instance left in the
            // companion field.
            if (intent.hasExtra(KEY_USER_TYPE)) {
                mUserType = intent.getIntExtra(KEY_USER_TYPE, 0)
            }
        }
        mScreenUserType = mUserType
    }


    private fun initTabView() {
        for (i in mTitles.indices) {
            val tabView = getTabView(i)
            // Replaces each tab's default view with the custom layout from getTabView.
            mTabLayout.getTabAt(i)!!.customView = tabView
        }

        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val tabSel = tab.customView
                val tvTitle = tabSel!!.findViewById<TextView>(R.id.tv_tab_title)
                val mIndicatorView = tabSel.findViewById<PUIRoundTextView>(R.id.tv_tab_indicator)
                tvTitle.setTextColor(resources.getColor(R.color.color_FF682F))
                mIndicatorView.visibility = View.VISIBLE
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val tabUnSel = tab.customView
                val tvTitle = tabUnSel!!.findViewById<TextView>(R.id.tv_tab_title)
                val mIndicatorView = tabUnSel.findViewById<PUIRoundTextView>(R.id.tv_tab_indicator)
                tvTitle.setTextColor(resources.getColor(R.color.color_333333))
                mIndicatorView.visibility = View.INVISIBLE
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }


    /**
     * Inflates one tab view for the title at position; position 0 starts highlighted because the
     * pager opens on its first page.
     */
    private fun getTabView(position: Int): View {
        val view = LayoutInflater.from(this)
            .inflate(R.layout.item_tablayout_tab, null)
        val tvTitle = view.findViewById<TextView>(R.id.tv_tab_title)
        val mIndicatorView = view.findViewById<PUIRoundTextView>(R.id.tv_tab_indicator)
        tvTitle.text = mTitles[position]

        if (position == 0) {
            tvTitle.setTextColor(resources.getColor(R.color.color_FF682F))
            mIndicatorView.visibility = View.VISIBLE
        } else {
            tvTitle.setTextColor(resources.getColor(R.color.color_333333))
            mIndicatorView.visibility = View.INVISIBLE
        }
        return view
    }

    private fun initTabLayout() {
        mViewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        val fragments: MutableList<Fragment> = ArrayList()
        // mUserType must be non-null here or the !! throws; the second argument is the tab index
        // passed to the fragment.
        fragments.add(ArbitrationOrderListFragment.newInstance(mUserType!!, 0))
        fragments.add(ArbitrationOrderListFragment.newInstance(mUserType!!, 1))

        // The fragment list is built once, so position 0 and 1 always map to the same two fragment
        // objects.
        mViewPager.adapter = object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }

            override fun getItemCount(): Int {
                return fragments.size
            }
        }
        val tabLayoutMediator = TabLayoutMediator(
            mTabLayout, mViewPager
        ) { tab: TabLayout.Tab, position: Int -> tab.text = mTitles[position] }
        tabLayoutMediator.attach()
    }

}
