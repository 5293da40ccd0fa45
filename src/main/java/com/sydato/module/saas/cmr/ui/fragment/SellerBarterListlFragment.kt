/*
 * Shows a paged list of seller barter records of one type, which is passed in through the fragment
 * arguments. initData reads the type, and initView wires the list, pull-to-refresh and the
 * empty-state retry to loadData, then starts the first load. Item clicks open the detail screen
 * for that record. Every load goes through loadData, which uses the shared offset field to decide
 * whether a response replaces the list or is appended to it: refresh and retry reset offset to 0,
 * and load-more raises it by one.
 */
package com.sydato.module.saas.cmr.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.sydato.app.bundle.base.ui.core.PPBaseFragment
import com.sydato.app.lib.R
import com.sydato.app.lib.request.bean.PPResponse
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.module.saas.cmr.model.SellerBarterListBean
import com.sydato.module.saas.cmr.ui.activity.SellerCarefreeExchangeDetailActivity
import com.sydato.module.saas.cmr.ui.adapte.SellerExchangeListAdapter
import com.sydato.net.AfterSaleApi
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class SellerBarterListlFragment : PPBaseFragment(), OnRefreshListener, OnLoadMoreListener {
    /**
     * Record type sent with every list request; initData reads it once and falls back to 0 when
     * there are no arguments.
     */
    private var mCurrentType: Int = 0
    var mRequest: PPRequest = PPRequest()
    /**
     * Paging position: at 0 the response replaces the adapter data, above 0 it is appended to it.
     */
    var offset: Int = 0
    /**
     * Page size passed unchanged to each request.
     */
    var limit: Int = 10
    lateinit var mAdapter: SellerExchangeListAdapter

    @BindView(R.id.recyclerview)
    lateinit var mRecyclerView: RecyclerView

    @BindView(com.galvito.pilaipiwang.R.id.refreshlayout)
    lateinit var mRefreshLayout: SmartRefreshLayout

    @BindView(com.galvito.pilaipiwang.R.id.multistatus_layout)
    lateinit var mStatesLayout: PUIMultiStatesLayout

    companion object {
        private const val KEY_CURRENT_TYPE = "KEY_CURRENT_TYPE"

        /**
         * Stores the type in the arguments bundle so that initData can read it back later.
         */
        fun newInstance(currentType: Int): SellerBarterListlFragment {
            var fragment = SellerBarterListlFragment()
            fragment.arguments = Bundle().apply { putInt(KEY_CURRENT_TYPE, currentType) }
            return fragment
        }
    }

    override fun initData() {
        // The type comes from the arguments, which a fragment the system recreates keeps.
        mCurrentType = arguments?.getInt(KEY_CURRENT_TYPE) ?: 0
    }

    override fun attachLayoutRes(): Int {
        return com.galvito.pilaipiwang.R.layout.fragment_buyer_exchange_detail
    }

    override fun initView(rootView: View) {
        // The loading state stays visible until the first response reaches loadData.
        mStatesLayout.showLoadingLayout()
        mRefreshLayout.setOnRefreshListener(this).setOnLoadMoreListener(this)
        mAdapter = SellerExchangeListAdapter()
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = mAdapter
        mStatesLayout.setEmptyLayout("暂无相关数据内容", "刷新", true)
        // Only the empty state's action triggers a reload, and it restarts from the first page.
        mStatesLayout.setOnMultiStatesActionListener(object : PUIMultiStatesLayout.OnMultiStatesActionListener {
            override fun onClick(view: View, type: PUIMultiStatesLayout.MultiStatesType) {
                if (type == PUIMultiStatesLayout.MultiStatesType.STATES_EMPTY) {
                    mStatesLayout.showLoadingLayout()
                    offset = 0
                    loadData()
                }
            }
        })
        loadData()
        // Opens the detail activity with the clicked row's returnId and orderId; if the fragment
        // is detached and activity is null, no intent is built and nothing starts.
        mAdapter.setOnItemClickListener { _, _, position ->
            val bean: SellerBarterListBean? = mAdapter.data.get(position)
            if (bean != null) {
                var act: FragmentActivity? = activity
                val intent: Intent? = if (act == null) {
                    null
                } else {
                    SellerCarefreeExchangeDetailActivity.getReturnId(act, bean.returnId, bean.orderId)
                }
                intent?.let { startActivity(it) }
            }
        }
    }


    /**
     * Requests one page for mCurrentType using the current limit and offset, then applies the
     * result to the states layout and the adapter.
     */
    private fun loadData() {
        val param = AfterSaleApi.createGetSellerBarterList(mCurrentType, limit, offset, "", "")
        mRequest.excute(PPParamSet(param)) { response: PPResponse ->
            mRefreshLayout.finishRefresh()
            mRefreshLayout.finishLoadMore()
            if (response.hasException()) {
                PPToast.show(response.headExceptionMsg)
                // A failure on the first page shows the empty state, while a failure on a later
                // page ends load-more and keeps the rows already shown.
                if (offset == 0)
                    mStatesLayout.showEmptyLayout()
                else
                    mAdapter.loadMoreEnd()
                // Undoes the increment made in onLoadMore, so the next load-more asks for the same
                // page again.
                if (offset > 0) offset--
            } else {
                var data: ArrayList<SellerBarterListBean>? = response.getData(param.tag)
                // An empty result on page 0 shows the empty state, as for a type with no records;
                // on a later page it marks the end of the list.
                if (data.isNullOrEmpty()) {
                    if (offset == 0) {
                        mStatesLayout.showEmptyLayout()
                    } else {
                        mAdapter.loadMoreEnd()
                    }
                    return@excute
                }
                mStatesLayout.showContentLayout()
                // Example: after a refresh offset is 0 and the list is replaced; after two
                // load-mores offset is 2 and that page goes to the end.
                if (offset == 0) {
                    mAdapter.setNewData(data)
                } else {
                    mAdapter.addData(data!!)
                }
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        offset = 0
        loadData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Advances the page before loadData reads offset.
        offset += 1
        loadData()
    }
}
