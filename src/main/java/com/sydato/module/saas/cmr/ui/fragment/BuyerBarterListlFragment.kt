/*
 * Shows a paged list of buyer barter records with pull-to-refresh, load-more and an empty state
 * whose button retries. initView sets up the adapter and listeners and starts the first load.
 * Every load goes through loadData, which requests one page for the current limit and offset,
 * replaces or appends the adapter data, and then calls setRefreshState to close the indicators and
 * choose the content or empty layout. The offset field is the shared cursor: refresh and the
 * empty-state retry reset it to 0, load-more increments it, and a failed load-more steps it back.
 */
package com.sydato.module.saas.cmr.ui.fragment

import android.view.View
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
import com.sydato.module.saas.cmr.model.BuyerBarterListBean
import com.sydato.module.saas.cmr.ui.activity.BuyerCarefreeExchangeDetailActivity
import com.sydato.module.saas.cmr.ui.adapte.BuyerBarterListAdapter
import com.sydato.net.AfterSaleApi
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class BuyerBarterListlFragment: PPBaseFragment(), OnRefreshListener,OnLoadMoreListener {
    @BindView(R.id.recyclerview)
    lateinit var mRecyclerView: RecyclerView
    @BindView(com.galvito.pilaipiwang.R.id.refreshlayout)
    lateinit var mRefreshLayout: SmartRefreshLayout
    @BindView(com.galvito.pilaipiwang.R.id.multistatus_layout)
    lateinit var mStatesLayout: PUIMultiStatesLayout
    lateinit var mAdapter: BuyerBarterListAdapter
    /**
     * One request object is reused for every page load.
     */
    var mRequest: PPRequest = PPRequest()
    /**
     * Grows by one per load-more, not by limit, and is passed together with limit to the list API.
     */
    var offset =0
    var limit = 10


    override fun initView(rootView: View) {
        mStatesLayout.showLoadingLayout()
        mRefreshLayout.setOnRefreshListener(this)
            .setOnLoadMoreListener(this)
        mAdapter= BuyerBarterListAdapter()
        mRecyclerView.layoutManager= LinearLayoutManager(activity)
        mRecyclerView.adapter =mAdapter
        loadData()
        // Tapping a row opens the detail screen for that row's returnId. This is skipped when the
        // row is null or the fragment has no activity.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val bean=mAdapter.data[position] as BuyerBarterListBean?
            if(bean!=null)
                activity?.let { startActivity(BuyerCarefreeExchangeDetailActivity.getReturnId(it, bean.returnId)) }
        }
        mStatesLayout.setEmptyLayout("暂无相关数据内容", "刷新", true)
        mStatesLayout.setOnMultiStatesActionListener(object : PUIMultiStatesLayout.OnMultiStatesActionListener {
            override fun onClick(view: View, type: PUIMultiStatesLayout.MultiStatesType) {
                when (type) {
                    // Only the empty state reacts. It restarts from the first page and shows the
                    // loading layout until the response arrives.
                    PUIMultiStatesLayout.MultiStatesType.STATES_EMPTY -> {
                        mStatesLayout.showLoadingLayout()
                        offset = 0
                        loadData()
                    }
                    else -> {}
                }
            }
        })
    }

    override fun attachLayoutRes(): Int {
        return com.galvito.pilaipiwang.R.layout.fragment_buyer_exchange_detail
    }

    private fun loadData() {
        val param: PPParamSet.Param = AfterSaleApi.
        createGetBuyerBarterList(limit,offset)
        mRequest.excute(PPParamSet(param))
        { response: PPResponse ->
            if (response.hasException()) {
                PPToast.show(response.headExceptionMsg)
                // Undoes the load-more increment so the next attempt asks for the same offset
                // again. A failing first page keeps offset at 0.
                if (offset > 0) offset--
            } else {
                val list: ArrayList<BuyerBarterListBean>? =
                    response.getData(param.tag) as ArrayList<BuyerBarterListBean>?
                if (offset == 0) {
                    mAdapter.setNewData(list)
                } else if (list != null) {
                    mAdapter.addData(list)
                }
            }
            setRefreshState()
        }
    }
    private fun setRefreshState() {
        // Both indicators are finished because this runs after either a refresh or a load-more.
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadMore()
        // Example: a refresh that returns an empty list leaves size 0, so the empty layout with
        // its refresh button is shown.
        if (mAdapter.data.size > 0) {
            mStatesLayout.showContentLayout()
        } else {
            mStatesLayout.showEmptyLayout()
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        offset =0
        loadData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        offset++
        loadData()
    }

}
