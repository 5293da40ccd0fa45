/*
 * Shows a paged list of factory package order records under a header with a factory mark and
 * package begin and end times. initView binds the views, attaches the adapter with its header and
 * load-more hook, shows the loading state and fetches the first page. Every fetch goes through
 * loadData with limit and the shared offset: pull-to-refresh resets offset first, while load-more
 * reuses the offset the last successful page left. The callback stops both spinners, then reports
 * the error or fills the header and replaces or appends rows.
 */
package com.sydato.module.factory.management.ui.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.galvito.pilaipiwang.R
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.utils.ArrayUtil
import com.sydato.app.lib.utils.DateUtils
import com.sydato.module.factory.management.model.FactoryOrderRecordBean
import com.sydato.module.factory.management.ui.adapter.FactoryOrderRecordAdapter
import com.sydato.net.StoreApi
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import java.util.Date

class FactoryOrderRecordActivity : PPBaseActivity(), BaseQuickAdapter.RequestLoadMoreListener , OnRefreshListener {

    lateinit var mPrompt: PUILinearLayout
    lateinit var mTvFactoryMark: TextView
    lateinit var mTvPackageBeginTime: TextView
    lateinit var mTvPackageEndTime: TextView
    lateinit var mHanderView: View
    lateinit var mRecycleView: RecyclerView
    lateinit var mAdapter: FactoryOrderRecordAdapter
    lateinit var mMultiStatusLayout: PUIMultiStatesLayout
    lateinit var mRefreshLayout: SmartRefreshLayout
    /**
     * One request object is reused for the first page, refreshes and load-more calls alike.
     */
    var mRequest : PPRequest = PPRequest()
    var limit : Int = 10
    // Page counter sent with each request; reset to 0 on refresh
    var offset : Int = 0

    override fun attachLayoutRes(): Int {
        return R.layout.activity_order_record
    }

    override fun initView() {
        initImmersionBar()
        mPrompt = findViewById(R.id.pui_prompt)
        mRecycleView = findViewById(R.id.recycler_view)
        mMultiStatusLayout = findViewById(R.id.multistatus_layout)
        mRefreshLayout = findViewById(R.id.refreshlayout)
        mRefreshLayout.setOnRefreshListener(this)
        mRecycleView.layoutManager = LinearLayoutManager(this)
        mAdapter = FactoryOrderRecordAdapter()
        mAdapter.setOnLoadMoreListener(this, mRecycleView)
        mRecycleView.adapter = mAdapter
        // Inflated with a null parent and added as the adapter's header, so it scrolls with the
        // records and can be hidden as a whole through its visibility.
        mHanderView = LinearLayout.inflate(this, R.layout.header_factory_order_record_layout, null)
        mAdapter.addHeaderView(mHanderView)
        mMultiStatusLayout.showLoadingLayout()
        mTvFactoryMark = mHanderView.findViewById(R.id.tv_factory_mark)
        mTvPackageBeginTime = mHanderView.findViewById(R.id.tv_package_beginTime)
        mTvPackageEndTime = mHanderView.findViewById(R.id.tv_package_endTime)
        loadData()
    }

    fun loadData()
    {
        val param = StoreApi.factoryPackageOrderList(limit, offset)
        // The same callback serves first-page and later fetches, so it stops the refresh and
        // load-more indicators and leaves the loading state before it looks at the result.
        mRequest.excute(PPParamSet(param)){
            mRefreshLayout.finishRefresh()
            mAdapter.loadMoreComplete()
            mMultiStatusLayout.showContentLayout()
            if (it.hasException()) {
                // Offset 0 means the first page failed, so the whole screen switches to the error
                // state. Later pages only mark load-more as failed and keep the rows already
                // shown.
                if (offset == 0) mMultiStatusLayout.showErrorLayout() else mAdapter.loadMoreFail()
                PPToast.show(it.headExceptionMsg)
                return@excute
            }
            // A null bean leaves the header and list as they were once the spinners have stopped.
            val bean = it.getData(param.tag) as FactoryOrderRecordBean?
            if (bean != null) {
                if (bean.isEffect) {
                    mPrompt.visibility = View.GONE
                } else {
                    mPrompt.visibility = View.VISIBLE
                }
                if (bean.showFactoryInfo) {
                    mHanderView.visibility = View.VISIBLE
                } else {
                    mHanderView.visibility = View.GONE
                }
                mTvFactoryMark.text = bean.factoryMark
                var time = ""
                // A missing or non-positive timestamp clears the text instead of being formatted.
                // For example, null becomes 0, fails the check, and leaves time empty.
                if ((bean.packageBeginTime ?: 0) > 0)
                    time = DateUtils.dateToString(Date(bean.packageBeginTime!!), "yyyy年MM月dd日 HH:mm")
                else
                    time = ""
                mTvPackageBeginTime.text = time
                time = if ((bean.packageEndTime ?: 0) > 0)
                    DateUtils.dateToString(Date(bean.packageEndTime!!), "yyyy年MM月dd日 HH:mm")
                else
                    ""
                mTvPackageEndTime.text = time
                if (!ArrayUtil.isEmpty(bean.orderRecords)) {
                    // The first page replaces the rows, so a refresh drops the old list; later
                    // pages are appended.
                    if (offset == 0) {
                        mAdapter.setNewData(bean.orderRecords)
                    } else {
                        mAdapter.addData(bean.orderRecords!!)
                    }
                    // Offset advances only when rows arrived, so a failed or empty page is
                    // requested again at the same offset.
                    offset++
                } else {
                    if (offset == 0) {
                        mAdapter.setNewData(null)
                        // The header with factory info counts as content, so no empty state then
                        if (!bean.showFactoryInfo) {
                            mMultiStatusLayout.showEmptyLayout()
                        }
                    } else {
                        // An empty page after the first tells the adapter there is no more data to
                        // load.
                        mAdapter.loadMoreEnd()
                    }
                }
            }

        }
    }



    override fun onLoadMoreRequested() {
        loadData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Restarting at offset 0 makes loadData replace the rows and use the first-page error and
        // empty handling.
        offset = 0
        loadData()
    }
}
