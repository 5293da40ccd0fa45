/*
 * Shows two after-sale order lists as swipeable tabs. A ViewPager2 pages between two
 * FragmentArbitrationListOrder instances, and a TabLayoutMediator links the pager to the
 * TabLayout. prepareData copies the user type from the launch intent into the companion field
 * mUserType, and initTabLayout reads that field with `!!` when it builds the fragments. initView
 * must build the pager and mediator before initTabView, because initTabView restyles tabs that
 * already exist. It replaces each tab with a custom title-and-indicator view and keeps the
 * highlight in step with the selection.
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
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.google.android.material.tabs.TabLayout.Tab
import com.google.android.material.tabs.TabLayoutMediator
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.contract.order.arbitration.ArbitrationOrderContract
import com.galvito.pilaipiwang.ui.fragment.arbitration.FragmentArbitrationListOrder
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 售后订单列表
 */
class ArbitrationOldOrderListActivity :
  PPBaseMvpActivity<ArbitrationOrderContract.Presenter>(),
  ArbitrationOrderContract.IView {

  @BindView(R.id.tablayout)
  lateinit var mTabLayout: TabLayout

  @BindView(R.id.viewpager)
  lateinit var mViewPager: ViewPager2

  override fun attachLayoutRes(): Int {
    return R.layout.activity_arbitration_order_list
  }

  override fun attachPresenter(): ArbitrationOrderContract.Presenter {
    return ArbitrationOrderContract.Presenter(this)
  }

  /**
   * Title order must match the fragment order in initTabLayout; two titles pair with two
   * fragments.
   */
  private val mTitles =
    arrayOf("待处理（售后）", "处理中（售后）")

  override fun initView() {
    // initTabLayout runs first because attaching the mediator creates the tabs that initTabView
    // then looks up with getTabAt.
    initImmersionBar()
    initTabLayout()
    initTabView()
  }

  override fun prepareData() {
    super.prepareData()
    // The field is overwritten only when the extra is present; otherwise the value left by an
    // earlier launch remains, because it lives in the companion object.
    if (this.intent != null && intent!!.hasExtra(
        KEY_USER_TYPE
      )
    ) {
      mUserType = intent!!.getIntExtra(KEY_USER_TYPE, 0)
    }
  }

  /**
   * 设置TabLayoutView
   */
  private fun initTabView() {
    // Assumes one tab per title, which holds while the adapter also returns two fragments.
    for (i in 0 until mTitles.size) {
      val tab = mTabLayout!!.getTabAt(i)
      tab!!.customView = getTabView(i)
    }
    mTabLayout.addOnTabSelectedListener(object : OnTabSelectedListener {
      override fun onTabSelected(tab: Tab) {
        val customView = tab.customView
        val tvTitle = customView!!.findViewById<TextView>(R.id.tv_tab_title)
        val indicator = customView.findViewById<View>(R.id.tv_tab_indicator) as PUIRoundTextView
        tvTitle.setTextColor(resources.getColor(R.color.color_FF682F))
        indicator.visibility = View.VISIBLE
        // After restyling, the selection is also reported to the Sensors analytics tracker.
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
      }

      override fun onTabUnselected(tab: Tab) {
        val customView = tab.customView
        val tvTitle = customView!!.findViewById<TextView>(R.id.tv_tab_title)
        val indicator = customView.findViewById<View>(R.id.tv_tab_indicator) as PUIRoundTextView
        tvTitle.setTextColor(resources.getColor(R.color.color_333333))
        // INVISIBLE rather than GONE keeps the indicator's space, so the title does not shift when
        // selection moves.
        indicator.visibility = View.INVISIBLE
      }

      override fun onTabReselected(tab: Tab) {}
    })
  }

  /**
   * 获取Tab 显示的内容
   */
  private fun getTabView(position: Int): View {
    val v = LayoutInflater.from(this).inflate(R.layout.item_tablayout_tab, null)
    val tvTitle = v.findViewById<TextView>(R.id.tv_tab_title)
    val indicator = v.findViewById<View>(R.id.tv_tab_indicator) as PUIRoundTextView
    tvTitle.text = mTitles[position]
    // Position 0 is styled as selected up front, matching the pager's first page, since no
    // selection callback restyles the initial tab.
    if (position == 0) {
      tvTitle.setTextColor(resources.getColor(R.color.color_FF682F))
      indicator.visibility = View.VISIBLE
    } else {
      tvTitle.setTextColor(resources.getColor(R.color.color_333333))
      indicator.visibility = View.INVISIBLE
    }
    return v
  }

  /**
   * 初始化每个Tab页面
   */
  private fun initTabLayout() {
    mViewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
    val fragments = mutableListOf<Fragment>()
    //待处理（售后订单）
    val ordersTODO =
      FragmentArbitrationListOrder.newInstance(2, mUserType!!)
    fragments.add(ordersTODO)

    //处理中（售后订单）
    val ordersIng =
      FragmentArbitrationListOrder.newInstance(3, mUserType!!)
    fragments.add(ordersIng)

    // createFragment returns the instances built above rather than new ones for each position.
    mViewPager.adapter = object : FragmentStateAdapter(this) {
      override fun createFragment(position: Int): Fragment {
        return fragments[position]
      }

      override fun getItemCount(): Int {
        return fragments.size
      }

    }
    // The mediator sets plain tab text, but initTabView then replaces each tab's display with a
    // custom view.
    val tabLayoutMediator = TabLayoutMediator(mTabLayout, mViewPager) { tab, position ->
        tab.text = mTitles[position]
      }
    tabLayoutMediator.attach()
  }

  companion object {
    const val KEY_USER_TYPE = "KEY_USER_TYPE"

    /**
     * Static and shared by every instance of this activity, written by prepareData and read when
     * the tabs are built.
     */
    @JvmField
    var mUserType: Int? = null

    /**
     * Puts the user type under KEY_USER_TYPE, the extra that prepareData looks for.
     */
    @JvmStatic
    fun getIntent(
      context: Context,
      userType: Int
    ): Intent {
      val intent = Intent(context, ArbitrationOldOrderListActivity::class.java)
      intent.putExtra(KEY_USER_TYPE, userType)
      return intent
    }
  }
}
