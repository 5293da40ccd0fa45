/*
 * Shows a paged list of complaint records filtered by a status fixed when the fragment is created.
 * The status is read from the arguments in initData, sent as appealStatus together with an
 * offset/limit pointer built from page and limit, and passed to ComplaintListAdapter so rows pick
 * their mode. Every resume and every pull-to-refresh resets page to 0 and replaces the list, while
 * load-more advances page and appends. Each response ends the refresh and load-more animations and
 * switches the multi-state layout between content, empty and error.
 */
package com.galvito.pilaipiwang.ui.activity.seller.riskcontrol

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.sydato.app.bundle.base.ui.core.PPBaseFragment
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class ComplaintListFragment : PPBaseFragment(), OnRefreshListener, OnLoadMoreListener {
    var mCurrentType = 0

    lateinit var mRefreshLayout: SmartRefreshLayout
    lateinit var mRecyclerView: RecyclerView
    lateinit var mAdapter: ComplaintListAdapter
    lateinit var mMultiStatusLayout: PUIMultiStatesLayout

    /**
     * Zero-based page counter used in the offset page * limit. For example, page 2 with limit 10
     * asks for at most ten records starting at offset 20.
     */
    var page = 0
    var limit = 10

    companion object {
        /**
         * 申诉中
         */
        const val TYPE_WAITING_COMPLAINT = 0

        /**
         * 申诉待审核
         */
        const val TYPE_COMPLAINT_ACCEPT = 1

        /**
         * 申诉成功
         */
        const val TYPE_COMPLAINT_SUCCESS = 2

        /**
         * 申诉失败
         */
        const val TYPE_COMPLAINT_FAILURE = 3

        private const val KEY_CURRENT_TYPE = "KEY_CURRENT_TYPE"

        /**
         * The status is kept in the fragment arguments. It is sent as "appealStatus" and also
         * picks the row layout.
         */
        @JvmStatic
        fun complaintNewInstance(complaintStatus: Int): ComplaintListFragment {

            val fragment = ComplaintListFragment()
            fragment.arguments = Bundle().apply { putInt(KEY_CURRENT_TYPE, complaintStatus) }
            return fragment
        }
    }

    override fun initData() {
        // The status comes from the arguments, which a fragment the system recreates keeps.
        mCurrentType = arguments?.getInt(KEY_CURRENT_TYPE, TYPE_WAITING_COMPLAINT) ?: TYPE_WAITING_COMPLAINT
    }

    override fun initView(rootView: View) {

        mMultiStatusLayout = rootView.findViewById(R.id.multistatus_layout)
        mRecyclerView = rootView.findViewById(R.id.recyclerview)
        mRefreshLayout = rootView.findViewById(R.id.refreshlayout)

        mAdapter = ComplaintListAdapter()
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = mAdapter
        // This fragment handles both gestures: refresh restarts from page 0 and load-more requests
        // the next page.
        mRefreshLayout.setOnRefreshListener(this).setOnLoadMoreListener(this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_complaint_list
    }

    /**
     * Reloading from the first page on each resume refreshes the list after the user returns from
     * the appeal or details screens that the rows start.
     */
    override fun onResume() {
        super.onResume()
        page = 0
        loadData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 0
        loadData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // page is raised before the request is sent, and loadData reads it when it builds the
        // offset.
        page++
        loadData()
    }

    private fun loadData() {
        PPRequest().excute(
            PPParamSet(PPParamSet.JavaParam(JavaUrl.QUERY_APPAPPEAL_RECORDLIST,
                object : TypeToken<ArrayList<ComplaintListBean?>?>() {}.type).apply {
                put("appealStatus", mCurrentType)
                put("pointer", HashMap<String, Any>().apply {
                    put("offset", page * limit)
                    put("limit", limit)
                })
            })
        ) { response ->

            when {
                // On failure the adapter's data is left unchanged, both animations are stopped and
                // the error state is shown.
                response.hasException() -> {
                    PPToast.show(response.headExceptionMsg)
                    mRefreshLayout.finishRefresh()
                    mRefreshLayout.finishLoadMore()
                    mMultiStatusLayout.showErrorLayout()
                }
                else -> {
                    getComplaintList(response.getData(JavaUrl.QUERY_APPAPPEAL_RECORDLIST) as ArrayList<ComplaintListBean>?)
                }
            }
        }
    }

    private fun getComplaintList(list: java.util.ArrayList<ComplaintListBean>?) {

        mMultiStatusLayout.showContentLayout()
        // Page 0 replaces the whole list, so a refresh drops earlier pages. Later pages append,
        // and a null later page adds nothing.
        when (page) {
            0 -> {
                mAdapter.setNewData(list);
            }
            else -> {
                list?.let {
                    mAdapter.addData(it)
                }
            }
        }
        // Set after the data change, so the notifyDataSetChanged in setRefreshState rebinds every
        // row with this type.
        mAdapter.setCurrentType(mCurrentType)
        setRefreshState()
    }


    private fun setRefreshState() {
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadMore()
        // Emptiness is judged on all loaded rows, so an empty later page still shows content when
        // earlier pages had items.
        if (mAdapter.data.size > 0) {
            mMultiStatusLayout.showContentLayout()
        } else {
            mMultiStatusLayout.showEmptyLayout()
        }
        mAdapter.notifyDataSetChanged()
    }
}
