/*
 * Shows one page-by-page list of refund orders, filtered by a type (in progress or finished) given
 * at creation and sent as the request's return_status. Data comes from the "5402" request in pages
 * of 10: a refresh reloads page 1 and replaces the list, while load-more appends the page held in
 * mCurrentPage. The first load runs on the first onResume after onCreate, or earlier if the
 * fragment becomes visible before then. A VIP customer-service entry is offered as a list header
 * when showVipService() allows, and as a separate button shown only when the first page comes back
 * null.
 */
package com.galvito.pilaipiwang.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.shopcar.Order
import com.galvito.pilaipiwang.ui.BaseFragment
import com.galvito.pilaipiwang.ui.adapter.refund.NewRefundAdapter
import com.galvito.pilaipiwang.util.showVipService
import com.galvito.pilaipiwang.util.toast
import com.sydato.app.biz.flutter.PPFlutterEngineBuilder
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.account.model.User
import com.sydato.app.bundle.base.utils.PPCustomerUserType
import com.sydato.app.bundle.base.utils.PPWxShareUtils
import com.sydato.app.lib.common.PPBuildConfig
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class NewRefundFragment : BaseFragment() {
    companion object {
        /**
         * These values are sent unchanged as return_status, so they select which refunds the
         * request returns.
         */
        const val TYPE_REFUND_PROGRESS = 2
        const val TYPE_REFUND_FINISH = 3
        private const val KEY_CURRENT_TYPE = "KEY_CURRENT_TYPE"

        /**
         * The type goes into the arguments and is read back in onCreate, so a fragment the system
         * recreates keeps the same filter.
         */
        fun newInstance(currentType: Int): NewRefundFragment {
            return NewRefundFragment().apply {
                arguments = Bundle().apply { putInt(KEY_CURRENT_TYPE, currentType) }
            }
        }
    }

    private lateinit var mMultiStatusLayout: PUIMultiStatesLayout
    private lateinit var mRefreshLayout: SmartRefreshLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mIvVipService: ImageView

    private val mRequest = PPRequest()

    private val mData = arrayListOf<Order>()
    /**
     * The adapter is built on mData, so that list is the adapter's backing data until setNewData
     * replaces it.
     */
    private val mAdapter = NewRefundAdapter(R.layout.new_item_refund, mData)

    /**
     * True from onCreate until the first onResume has loaded data; while true, becoming visible
     * also triggers a load.
     */
    private var isCreate = false
    /**
     * The page that the next load-more asks for; a successful refresh sets it to 2 because refresh
     * always fetches page 1.
     */
    private var mCurrentPage = 1
    private var mCurrentType = TYPE_REFUND_PROGRESS

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The type comes from the arguments, which a fragment the system recreates keeps.
        mCurrentType = arguments?.getInt(KEY_CURRENT_TYPE, TYPE_REFUND_PROGRESS) ?: TYPE_REFUND_PROGRESS
        isCreate = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The loading layout stays until the first response switches it to content, empty or
        // error.
        return inflater.inflate(R.layout.new_fragment_refund_list, null).apply {
            initView(this)
            mMultiStatusLayout.showLoadingLayout()
        }
    }

    private fun initView(view: View) {
        mMultiStatusLayout = view.findViewById(R.id.multistatus_layout)
        mRefreshLayout = view.findViewById(R.id.refreshlayout)
        mRecyclerView = view.findViewById(R.id.recyclerview)
        mIvVipService = view.findViewById(R.id.iv_vip_service)

        mRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                firstLoadData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMoreNew()
            }

        })

        // The header scrolls with the list, so its VIP entry needs the same click handling as
        // mIvVipService.
        if (showVipService()) {
            val headerView = layoutInflater.inflate(R.layout.header_refund, null)
            headerView.run {
                val ivVipService = findViewById<ImageView>(R.id.iv_vip_service)
                ivVipService.setBackgroundResource(R.drawable.ic_vip_service_of_refund)
                ivVipService.setOnClickListener { v ->
                    PPWxShareUtils.toWxCustomerPage(activity, PPCustomerUserType.VIP.type, PPBuildConfig.isRelease())

                    SensorsDataAutoTrackHelper.trackViewOnClick(v)

                }

                findViewById<View>(R.id.bot_line).visibility = View.VISIBLE
            }
            mAdapter.addHeaderView(headerView)
        }
        // The first argument is used as a position that includes header rows, so the header count
        // is subtracted to index the data; with one header, position 1 maps to data[0].
        mAdapter.onDetailClickListener = { v, posion ->
            val order = mAdapter.data[v - mAdapter.headerLayoutCount]
            PPFlutterEngineBuilder.build("/flutter/refund/detail")
                .withString("returnId", order.refundId)
                .navigation(activity)
        }
        mRecyclerView.adapter = mAdapter
        mRecyclerView.layoutManager = LinearLayoutManager(activity)

        // This button is hidden after a non-null first page and shown again only when the first
        // page comes back null.
        mIvVipService.setOnClickListener { v ->
            PPWxShareUtils.toWxCustomerPage(activity, PPCustomerUserType.VIP.type, PPBuildConfig.isRelease())

            SensorsDataAutoTrackHelper.trackViewOnClick(v)

        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // isCreate is false until onCreate, so hints set before creation load nothing here;
        // onResume does the first load instead.
        if (isCreate && isVisibleToUser) {
            firstLoadData()
        }
    }

    override fun onResume() {
        super.onResume()
        // Clearing the flag afterwards limits this to one load per creation, so later resumes keep
        // the current list.
        if (isCreate) {
            firstLoadData()
            isCreate = false
        }
    }


    private fun firstLoadData() {
        val user = AccountManager.getInstance().user
        // Without a signed-in user it returns before any request, so neither the refresh indicator
        // nor the layout state changes.
        if (user == null) {
            return
        }
        val paramSet = createParam5402(user, 1)
        mRequest.excute(PPParamSet(paramSet)) { response ->
            mRefreshLayout.finishRefresh()
            if (response.hasException()) {
                toast(response.headExceptionMsg)
                mMultiStatusLayout.showErrorLayout()
            } else {
                val data = response.getData("5402") as ArrayList<Order>?
                if (data != null) {
                    // A successful first page makes the next load-more ask for page 2.
                    mCurrentPage = 2
                    mAdapter.setNewData(data)
                    mMultiStatusLayout.showContentLayout()
                    mIvVipService.visibility = View.GONE
                } else {
                    // A null list counts as empty; the adapter keeps whatever rows it had.
                    mMultiStatusLayout.showEmptyLayout()
                    if (showVipService()) {
                        mIvVipService.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    private fun createParam5402(user: User, page: Int): PPParamSet.PhpParam {
        // The TypeToken keeps the generic type so the response can be parsed as ArrayList<Order>
        // and cast back in the callbacks.
        val type = object : TypeToken<ArrayList<Order>>() {}.type
        return PPParamSet.PhpParam("5402", type).apply {
            put("user_id", user.userId)
            put("token", user.token)
            put("return_status", mCurrentType)
            put("pagesize", 10)
            put("page", page)
        }
    }

    private fun loadMoreNew() {
        val user = AccountManager.getInstance().user
        if (user == null) {
            return
        }
        val paramSet = createParam5402(user, mCurrentPage)
        mRequest.excute(PPParamSet(paramSet)) { response ->
            mRefreshLayout.finishLoadMore()
            // A failed load-more only stops the indicator; no toast is shown and the page number
            // stays the same.
            if (!response.hasException()) {
                val data = response.getData("5402") as ArrayList<Order>?
                if (data != null) {
                    // An empty page leaves mCurrentPage unchanged, so the next load-more asks for
                    // the same page again.
                    if (data.isEmpty()) {
                        toast("已经没有更多退款信息")
                    } else {
                        // For example, after a refresh mCurrentPage is 2; a non-empty page 2
                        // appends its rows and moves it to 3.
                        mCurrentPage++
                        mAdapter.addData(data)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // mRequest is shared by refresh and load-more, so this one call cancels both kinds of
        // request.
        mRequest.cancel()
    }
}
