/*
 * Shows the orders found for a code in two pager tabs, pending-shipment orders and other orders,
 * and lets the seller ship one. onCreate builds the tab titles, the two fragments and the adapter,
 * then asks the presenter to load data for the logged-in user. The presenter answers through
 * onLoadWaitData and onLoadOtherData, which rebuild the shared title list arr and pass rows to the
 * fragments after a 300 ms delay; onLoadWaitData must come first, since it clears arr and
 * onLoadOtherData appends and applies it. A ship request arrives as an EventBus message carrying
 * an Order, is checked for login and ERP, and goes to the presenter; success closes the screen.
 */
package com.galvito.pilaipiwang.ui.activity.seller

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.buyer.OrderGoods
import com.galvito.pilaipiwang.model.eventbus.PPEventMessage
import com.galvito.pilaipiwang.model.shopcar.Order
import com.galvito.pilaipiwang.model.view.TabEntity
import com.galvito.pilaipiwang.presenter.base.BaseMvpActivity
import com.galvito.pilaipiwang.presenter.seller.SearchQrCodeOrderResultContrat
import com.galvito.pilaipiwang.ui.fragment.seller.SearchQrCodeOrderResultFragment
import com.galvito.pilaipiwang.ui.view.Topbar
import com.galvito.pilaipiwang.ui.view.flycotablayout.ExCommonTabLayout
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.lib.toast.PPToast
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchQrCodeOrderResultActivity : BaseMvpActivity<SearchQrCodeOrderResultContrat.Presenter>(), SearchQrCodeOrderResultContrat.IView {

    /**
     * Index 0 holds the pending tab and index 1 the other tab; the adapter and every callback
     * below look fragments up by these fixed indexes.
     */
    private val fragments = ArrayList<Fragment>()
    /**
     * Created during activity construction, so it posts to the main thread's looper.
     */
    private val handler = Handler()
    private lateinit var adapter: PageAdapter
    private lateinit var code: String
    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: ExCommonTabLayout
    private lateinit var topbar: Topbar
    /**
     * Tab titles, kept in the same order as fragments.
     */
    private val arr = ArrayList<CustomTabEntity>()
    /**
     * Last count from onLoadOtherData, read through getOtherSize; stays 0 until that callback
     * runs.
     */
    private var otherSize = 0

    companion object {

        private var PARAM_CODE = "code"

        fun getIntent(context: Context, code: String): Intent {
            val intent = Intent(context, SearchQrCodeOrderResultActivity::class.java)
            intent.putExtra(PARAM_CODE, code)
            return intent
        }

        val MESSAGE_EVENT_TYPE_SEND_GOODS: Int = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_code_order_result)
        init()
        // Pairs with the unregister in onDestroy, so messages are received only between these two
        // calls.
        EventBus.getDefault().register(this)
    }

    fun getOtherSize(): Int {
        return this.otherSize
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: PPEventMessage<*>?) {
        // Null events and other types are ignored, and data that is not an Order is dropped
        // without a message.
        if (event != null && event.type == MESSAGE_EVENT_TYPE_SEND_GOODS) {
            val user = AccountManager.getInstance().user ?: run {
                PPToast.show("请先登录再操作")
                return
            }
            val data = event.data
            if (data is Order) {
                val order = data
                if (order.isEnableErp == 1) {
                    PPToast.show("您已对接了ERP，请到第三方ERP中进行操作")
                    return
                }
                mPresenter.commit(user, order)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun init() {
        mPresenter = SearchQrCodeOrderResultContrat.Presenter(this)
        // A missing extra becomes an empty string, which is still passed to loadData.
        val code = intent.getStringExtra(PARAM_CODE)
        this.code = code ?: ""
        tabLayout = findViewById<View>(R.id.tab_layout) as ExCommonTabLayout
        viewPager = findViewById<View>(R.id.vp_search_code_result) as ViewPager
        topbar = findViewById(com.sydato.app.biz.store.R.id.topbar)
        topbar.setCenterContent("搜索结果")
        arr.add(TabEntity("待发货订单(0)", 0, 0))
        arr.add(TabEntity("其他订单(0)", 0, 0))
        // FragmentPagerAdapter tags its fragments "android:switcher:<pagerId>:<position>", so
        // after recreation the manager already holds them; reusing them keeps the adapter and the
        // callbacks pointing at the fragments actually shown.
        fragments.add(supportFragmentManager.findFragmentByTag("android:switcher:${viewPager.id}:0")
                ?: SearchQrCodeOrderResultFragment.newInstance(0))
        fragments.add(supportFragmentManager.findFragmentByTag("android:switcher:${viewPager.id}:1")
                ?: SearchQrCodeOrderResultFragment.newInstance(1))
        tabLayout.setTabData(arr)
        adapter = PageAdapter(supportFragmentManager)
        viewPager.adapter = adapter
        val user = AccountManager.getInstance().user
        // With no user nothing loads and both titles keep their (0) counts.
        if (user != null) {
            mPresenter.loadData(user, this.code)
        }
        // This listener and the page listener below keep tab and pager positions in step in both
        // directions.
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                viewPager.currentItem = position
            }

            override fun onTabReselect(position: Int) {
            }
        })
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {}
            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {}
            override fun onPageSelected(p0: Int) {
                tabLayout.currentTab = p0
            }
        })
    }

    override fun onLoadWaitData(list: ArrayList<OrderGoods>, orderMap: Map<String, Order>, waitCount: Int) {
        // The fragment update runs 300 ms later, while the title change below happens at once.
        handler.postDelayed({ (fragments[0] as SearchQrCodeOrderResultFragment).updateData(list, orderMap) }, 300)
        // Tab titles are rebuilt here; the second tab is appended and applied in onLoadOtherData
        arr.clear()
        // For example waitCount 3 gives "待发货订单(3)"; the tab bar is not refreshed until
        // onLoadOtherData.
        val s = String.format("待发货订单(%d)", waitCount)
        arr.add(TabEntity(s, 0, 0))
    }

    override fun onLoadOtherData(other: ArrayList<OrderGoods>, orderMap: Map<String, Order>, otherSize: Int) {
        handler.postDelayed({ (fragments[1] as SearchQrCodeOrderResultFragment).updateData(other, orderMap) }, 300)
        val s = String.format("其他订单(%d)", otherSize)
        arr.add(TabEntity(s, 0, 0))
        // Once both callbacks have run, arr holds the two new titles and the tab bar is redrawn.
        tabLayout.setTabData(arr)
        tabLayout.notifyDataSetChanged()
        this.otherSize = otherSize
    }

    override fun onEmptyView() {
        // Both fragments get empty lists; the tab titles are left as they were.
        handler.postDelayed({
            (fragments[0] as SearchQrCodeOrderResultFragment).updateData(ArrayList(), HashMap())
            (fragments[1] as SearchQrCodeOrderResultFragment).updateData(ArrayList(), HashMap())
        }, 300)
    }

    override fun onSendGoodsStatus(result: Boolean) {
        // A false result does nothing here, and the screen stays open.
        if (result) {
            PPToast.show("发货成功")
            SensorsDataUtil.taskSellerOrderManagementOperation("发货")
            finish()
        }
    }

    /**
     * fm is force-unwrapped, so a null manager throws; getCount is 2, since init fills fragments
     * once.
     */
    inner class PageAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }
}
