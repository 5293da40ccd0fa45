/*
 * Shows one page-by-page list of seller refund orders that match a search, filtered by which
 * refund stage the fragment was created for. newInstance puts the stage, search text and search
 * type into the arguments, and onCreate reads them back and builds the matching status codes.
 * Loads are started when the fragment is created and visible, on pull-to-refresh, on load-more, or
 * on a tab change. Each load sends the user, status list, search fields, tab filters and page
 * number to the presenter. The presenter's callbacks fill the adapter and the mirror list mDatas,
 * and they switch the page between loading, content and empty states.
 */
package com.galvito.pilaipiwang.ui.fragment.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.ui.activity.refund.UselectRefundDetailActivity
import com.galvito.pilaipiwang.model.refund.NewRefundTotal
import com.galvito.pilaipiwang.model.refund.RefundInfo
import com.galvito.pilaipiwang.presenter.base.BaseMvpFragment
import com.galvito.pilaipiwang.presenter.search.SearchSellerRefundFragmentResultContract
import com.galvito.pilaipiwang.presenter.user.LoginPresenter
import com.galvito.pilaipiwang.ui.activity.refund.RefundDetailActivity
import com.galvito.pilaipiwang.ui.activity.search.SearchSalerRefundListAcitivity
import com.galvito.pilaipiwang.ui.adapter.search.ReimnurseAdapter
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import kotlin.jvm.JvmStatic

/**
 * 售后退换货列表
 */
class SearchSellerRefundFragment : BaseMvpFragment<SearchSellerRefundFragmentResultContract.Presenter>(),SearchSellerRefundFragmentResultContract.IView, OnRefreshListener, OnLoadMoreListener {
    /**
     * Refund stage, one of the TYPE_ constants. It stays 0 until onCreate reads it from the
     * arguments.
     */
    var mCurrentType = 0
    /**
     * Set in onCreate. It lets setUserVisibleHint start a load only after the presenter exists.
     */
    var isCreate = false
    var mIsVisibleToUser = false
    lateinit var mMultiStatusLayout: PUIMultiStatesLayout
    lateinit var mRecyclerView: RecyclerView
    lateinit var mRefreshLayout: SmartRefreshLayout
    lateinit var mAdapter: ReimnurseAdapter
    /**
     * Kept at 0 when the fragment has no arguments. It becomes -1 when arguments exist but lack
     * SEARCH_STATUS.
     */
    var searchStatus: Int = 0
    /**
     * One-based page number. Refresh and tab changes reset it to 1, and load-more moves it
     * forward.
     */
    var page = 1
    val MODIFY_CODE = 6
    var searchText = ""
    var order = ""

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mIsVisibleToUser = isVisibleToUser

        // Loads again each time a created fragment becomes visible, such as when its pager page is
        // selected.
        if (isCreate && isVisibleToUser) {
            firstLoadData()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCreate = true
        if (arguments != null) {
            mCurrentType = requireArguments().getInt(REFUND_TYPE, 0)
            searchText = requireArguments().getString(SEARCH_TEXT, "")
            // The -1 default applies only when the bundle has no value for this key.
            searchStatus = requireArguments().getInt(SEARCH_STATUS, -1)
        }
        mPresenter = SearchSellerRefundFragmentResultContract.Presenter(this)
        // Runs again here because only now is mCurrentType known from the arguments.
        getStatus()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_search_seller_refund, null)
        initViews(view)
        // Covers the case where the visible hint arrived before creation, so setUserVisibleHint
        // could not start the load.
        if (isCreate && mIsVisibleToUser) {
            mMultiStatusLayout.showLoadingLayout()
            firstLoadData()
        }
        return view
    }

    fun initViews(view: View) {
        mMultiStatusLayout = view.findViewById(R.id.multistatus_layout)
        mRecyclerView = view.findViewById(R.id.listView)
        mRefreshLayout = view.findViewById(R.id.refresh_list)
        mAdapter = ReimnurseAdapter()
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = mAdapter
        mRefreshLayout.setOnRefreshListener(this).setOnLoadMoreListener(this)
        mMultiStatusLayout.showLoadingLayout()
        setGroubTab(view)
        // i is the position in the adapter's data. The item's sync flag picks which detail screen
        // opens.
        mAdapter.setOnItemClickListener { adapter, view, i ->
            var refundItem = mAdapter.data[i]

            if (refundItem.isUSelectSync) {
                startActivity(UselectRefundDetailActivity.getRefundId(activity!!, refundItem.orderId, 1))
            } else {
                // Only this screen is opened for a result, so only non-synced items come back
                // through onActivityResult with MODIFY_CODE.
                startActivityForResult(RefundDetailActivity.getIntent(activity, refundItem.orderId,
                        refundItem.refundId.toString(), true), MODIFY_CODE)
            }

        }
    }

    //刷新
    override fun onRefresh(refreshLayout: RefreshLayout) {
        firstLoadData()
    }

    //加载
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Moves the page forward before the request. If the request fails, onError steps it back,
        // so the next load-more asks for the same page again: page 3 fails, page becomes 2, and
        // the next swipe requests 3.
        page++
        val user = AccountManager.getInstance().user
        if (user != null){
            // Sends the same filters as firstLoadData, so each page lines up with the first one.
            mPresenter?.getRefundOrderList(user,status, searchStatus, searchText, mIsShip, mReturnType,page)
        }else{
            startActivity(LoginPresenter.getLoginIntent(activity, false))
        }

    }

    lateinit var mTabContainerRg: RadioGroup
    /**
     * Ship filter sent to the presenter. The tabs set it to "", "1" or "2", and an empty string
     * means no ship filter.
     */
    var mIsShip: String? = ""
    /**
     * Set to "8" only by the freight tab and left empty for every other tab.
     */
    var mReturnType: String? = ""//退运费
    fun setGroubTab(view: View) {
        mTabContainerRg = view.findViewById(R.id.rg_tab_container)
        // Each branch sets both filters, rebuilds the status list, shows the loader, and reloads
        // from page 1. An unknown id changes nothing but is still tracked.
        mTabContainerRg.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { radioGroup: RadioGroup?, i: Int ->
            when (i) {
                R.id.rb_tab_all -> {
                    mIsShip = ""
                    mReturnType = ""
                    getStatus()
                    mMultiStatusLayout.showLoadingLayout()
                    firstLoadData()
                }
                R.id.rb_tab_has_send -> {
                    mIsShip = "2"
                    mReturnType = ""
                    getStatus()
                    mMultiStatusLayout.showLoadingLayout()
                    firstLoadData()
                }
                R.id.rb_tab_not_send -> {
                    mIsShip = "1"
                    mReturnType = ""
                    getStatus()
                    mMultiStatusLayout.showLoadingLayout()
                    firstLoadData()
                }
                R.id.rb_tab_refund_freight -> {
                    mIsShip = ""
                    mReturnType = "8"
                    getStatus()
                    mMultiStatusLayout.showLoadingLayout()
                    firstLoadData()
                }
            }
           SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, i);
        })

        // The tab row is shown only for TYPE_WAIT_HANDLER. For other stages the filters stay
        // empty.
        if (mCurrentType == TYPE_WAIT_HANDLER)
            mTabContainerRg.visibility = View.VISIBLE
        else
            mTabContainerRg.visibility = View.GONE
    }

    /**
     * Status codes for the current stage. getStatus rebuilds this list, and every list request
     * sends it.
     */
    private var status = ArrayList<String>()


    /**
     * Mirrors the adapter's rows in order, so an index found here is also the row's adapter
     * position.
     */
    private val mDatas = ArrayList<RefundInfo>()


    /**
     * Clears the list and then fills it with the code set for mCurrentType. A value outside 1 to
     * 4, including the initial 0, leaves it empty.
     */
    private fun getStatus() {
        status.clear()
        //待我处理
        if (mCurrentType == TYPE_WAIT_HANDLER) {
            status.add("50")
            status.add("80")
            status.add("60")
            status.add("52")
            status.add("82")
            status.add("62")

            // Each stage returns early, so only one code set is ever added.
            return
        }

        //卖家已处理，待买家处理
        if (mCurrentType == TYPE_WAIT_BUYER_HANDLER) {
            status.add("53")
            status.add("83")
            status.add("63")
            status.add("61")
            status.add("51")
            status.add("81")
            return
        }
        //买家已处理，待平台介入处理
        if (mCurrentType == TYPE_PIPI_INTERVENTION) {
            status.add("54")
            status.add("84")
            status.add("64")
            return
        }

        if (mCurrentType == TYPE_FINISH) {
            status.add("70")
            status.add("71")
            status.add("0")
            status.add("72")
            return
        }

    }


    /**
     * Runs after the detail screen returns RESULT_OK. It finds the first loaded row with the
     * returned order id and asks the presenter to reload that single row.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == MODIFY_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing "data" extra becomes "", which matches a row only if that row's
                // orderId is also "".
                val orderId = data!!.getStringExtra("data") ?: ""

                var index = -1
                for (i in mDatas.indices) {
                    val order = mDatas[i]
                    if (order.orderId == orderId) {
                        index = i
                        break
                    }
                }
                // A -1 index means the order is not on a loaded page, so nothing is refreshed.
                if (index >= 0) {
                    //重新刷新
                    mPresenter?.loadAndUpdateOrderData(activity, index, orderId, (data.getStringExtra("return_id")
                            ?: ""))
                }

            }
        }
    }

    /**
     * Starts again from page 1. Without a logged-in user, it opens login instead of loading.
     */
    fun firstLoadData() {
        page = 1
        val user = AccountManager.getInstance().user
        if (user != null){
            mPresenter?.getRefundOrderList(user,status, searchStatus, searchText, mIsShip, mReturnType,page)
        }else{
            startActivity(LoginPresenter.getLoginIntent(activity, false))
        }

    }

    companion object{
        const val TYPE_WAIT_HANDLER = 1 //待我处理
        const val TYPE_WAIT_BUYER_HANDLER = 2//卖家已处理，待买家处理
        const val TYPE_PIPI_INTERVENTION = 3//买家已处理，待平台介入处理
        const val TYPE_FINISH = 4//已结束


        val REFUND_TYPE = "refund_type"

        val SEARCH_TEXT = "search_text" //搜索内容


        val SEARCH_STATUS = "search_status" //搜索类型


        /**
         * 获取Fragment实例
         */
        @JvmStatic
        fun newInstance(refundType: Int, text:String,searchStatus:Int): SearchSellerRefundFragment {
            val fragment = SearchSellerRefundFragment()
            val bundle = Bundle()
            bundle.putInt(REFUND_TYPE, refundType)
            bundle.putString(SEARCH_TEXT,text)
            bundle.putInt(SEARCH_STATUS,searchStatus)
            fragment.arguments = bundle
            // At this point mCurrentType is still 0, so the list stays empty. onCreate rebuilds it
            // after reading the arguments.
            fragment.getStatus()
            return fragment
        }

    }

    /**
     * Passes the totals to the host only when the host is SearchSalerRefundListAcitivity.
     * Otherwise the totals are dropped.
     */
    override fun ongetRefundOederNum(bean: NewRefundTotal?) {
       (activity as? SearchSalerRefundListAcitivity)?.setTotalValue(bean)
    }

    override fun ongetRefundOederList(list: ArrayList<RefundInfo>?) {
        mMultiStatusLayout.showContentLayout()
        // Page 1 replaces the rows, and any later page appends to them.
        if (page == 1) mAdapter.setNewData(list) else mAdapter.addData(list!!)
        // keep the local copy in step with the adapter so status updates find the item
        if (page == 1) mDatas.clear()
        if (list != null) mDatas.addAll(list)
        setRefreshState()
    }

    override fun onError() {
        setRefreshState()
        // A failed first page shows the empty layout. A failed later page only steps back the page
        // counter.
        if (page == 1)
            mMultiStatusLayout.showEmptyLayout()
        else
            page--
    }

    /**
     * position comes from the index found in onActivityResult. Only the status text and status
     * code of that mDatas entry are overwritten before the whole list redraws.
     */
    override fun ongetOrderDetail(position: Int, bean: RefundInfo?) {
        if (bean != null) {
            mDatas[position].statusString = bean.statusString
            mDatas[position].status = bean.status
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Stops both the refresh and load-more spinners whichever one ran. It then picks the content
     * or empty layout based on how many rows the adapter now holds.
     */
    private fun setRefreshState() {
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadMore()
        if (mAdapter.data.size > 0) {
            mMultiStatusLayout.showContentLayout()
        } else {
            mMultiStatusLayout.showEmptyLayout()
        }
        mAdapter.notifyDataSetChanged()
    }
}
