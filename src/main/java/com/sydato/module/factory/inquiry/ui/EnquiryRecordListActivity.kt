/*
 * Shows a paged list of enquiry records with pull-to-refresh and load-more. On start it shows a
 * loading state and asks the presenter for the first page, and swipe gestures later call
 * refreshData or loadData. The presenter answers through onShowRecordList, whose replace flag
 * tells a fresh first page from an appended one, or through onShowErrorLayout. A multi-state
 * layout switches between the loading, empty, content and network-off views.
 */
package com.sydato.module.factory.inquiry.ui

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvito.pilaipiwang.R
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.module.factory.inquiry.contract.EnquiryListContract
import com.sydato.module.factory.inquiry.model.EnquiryRecordModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class EnquiryRecordListActivity : PPBaseMvpActivity<EnquiryListContract.Presenter>(), EnquiryListContract.IView {


    private lateinit var mMultistatusLayout: PUIMultiStatesLayout
    private lateinit var mRefreshLayout: SmartRefreshLayout
    private lateinit var mContentRv: RecyclerView
    private lateinit var mAdapter: EnquiryAdapter


    /**
     * The adapter and the listener are set before the first refreshData call, so a result that
     * arrives at once does not touch an uninitialized lateinit field.
     */
    override fun initView() {
        initImmersionBar()
        mMultistatusLayout = findViewById(R.id.multistatuslayout)
        mRefreshLayout = findViewById(R.id.refreshlayout)
        mContentRv = findViewById(R.id.recyclerview)
        mContentRv.layoutManager = LinearLayoutManager(this)
        mAdapter = EnquiryAdapter()
        mContentRv.adapter = mAdapter
        mRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPresenter.refreshData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPresenter.loadData()
            }
        })
        // The loading view stays until onShowRecordList or onShowErrorLayout replaces it.
        mMultistatusLayout.showLoadingLayout()
        mPresenter.refreshData()
    }


    override fun attachPresenter(): EnquiryListContract.Presenter {
        return EnquiryListContract.Presenter(this)
    }

    override fun onShowErrorLayout() {
        mMultistatusLayout.showNetOffLayout()
    }

    /**
     * With replace true the list replaces all rows; with replace false it is appended below the
     * existing rows.
     */
    override fun onShowRecordList(replace: Boolean, list: List<EnquiryRecordModel>?) {
        if (replace) {
            mAdapter.setNewData(list)
            mRefreshLayout.finishRefresh()
            // A null or empty first page, for example zero records, shows the empty view instead
            // of a blank list.
            if (list.isNullOrEmpty()) {
                mMultistatusLayout.showEmptyLayout()
            } else {
                mMultistatusLayout.showContentLayout()
            }
        } else {
            // An empty appended page ends paging, so the footer reports that there is no more
            // data.
            if (list.isNullOrEmpty()) {
                mRefreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                mAdapter.addData(list)
                mRefreshLayout.finishLoadMore()
            }
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_enquiry_list_layout
    }

    private class EnquiryAdapter : PPBaseAdapter<EnquiryRecordModel>(R.layout.item_enquiry_record_list_layout) {
        override fun convert(holder: PPBaseViewHolder, item: EnquiryRecordModel) {
            // Null fields become empty text, so a recycled row never keeps an earlier record's
            // value.
            holder.getView<TextView>(R.id.tv_content).text = item.content ?: ""
            holder.getView<TextView>(R.id.tv_desc).text = item.offererDesc ?: ""
            holder.getView<TextView>(R.id.tv_date).text = item.date ?: ""
        }
    }
}
