/*
 * Shows a two-column grid of live covers for one type and pages through them with pull-to-refresh
 * and load-more. The presenter is built in onCreate and asked for data on resume, refresh and
 * load-more, each time with the type, an offset of mPage times limit, and limit. It answers
 * through onLoadLiveCoveData or onError, and both end in setRefreshState. setRefreshState closes
 * the pending gesture, decides whether more data may exist and switches between the content and
 * empty layouts. The refresh field records which gesture started the latest request, so
 * setRefreshState knows which one to finish.
 */
package com.galvito.pilaipiwang.ui.fragment.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.live.LiveCoveListBean
import com.galvito.pilaipiwang.presenter.base.BaseMvpFragment
import com.galvito.pilaipiwang.presenter.live.LiveCoverResultContrat
import com.galvito.pilaipiwang.ui.adapter.live.LiveCoveAdapter
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.account.model.User
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import java.util.ArrayList

class LiveCoverFragment : BaseMvpFragment<LiveCoverResultContrat.Presenter>(),
    LiveCoverResultContrat.IView, OnRefreshListener, OnLoadMoreListener {
    lateinit var mMultiStatusLayout: PUIMultiStatesLayout
    lateinit var mRecyclerView: RecyclerView
    lateinit var mAdapter: LiveCoveAdapter
    lateinit var mRefreshLayout: SmartRefreshLayout
    /**
     * Holds the type argument from newInstance, or -1 when onCreate finds no such argument.
     */
    var status: Int = 0
    var refresh = 0 //0-初始状态；1-下拉刷新；2-上拉刷新
    var mPage: Int = 0
    var limit: Int = 10
    /**
     * Size of the page the presenter most recently returned; only the load-more branch of
     * setRefreshState reads it.
     */
    private var mLastPageSize = 0

    companion object {
        private val PARAM_TYPE = "type"
        /**
         * The type travels in the fragment's arguments, which the framework keeps when it
         * recreates the fragment.
         */
        fun newInstance(type: Int): LiveCoverFragment{
            val fragment = LiveCoverFragment()
            val bundle = Bundle()
            bundle.putInt(PARAM_TYPE,type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            status = it.getInt(PARAM_TYPE,-1)
        }
        // The presenter must exist before onResume, which makes the first request.
        this.mPresenter = LiveCoverResultContrat.Presenter(this)
    }

    override fun onResume() {
        super.onResume()
        if (mPresenter != null && AccountManager.getInstance().user != null) {
            // Requests only with a logged-in user. Each resume reads the first page again, which
            // replaces the list, so a cover loaded before the user left is not added twice.
            mPage = 0
            mPresenter?.loadLiveCoveData(status, mPage * limit, limit)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_live_cover, null)
        initView(view)
        // The loading layout stays until setRefreshState switches to content or empty.
        mMultiStatusLayout.showLoadingLayout()
        return view
    }

    fun initView(view: View) {
        mMultiStatusLayout = view.findViewById<PUIMultiStatesLayout>(R.id.multistatus_layout)
        mRefreshLayout = view.findViewById(R.id.refresh_replacemert)
        mRefreshLayout.setOnRefreshListener(this).setOnLoadMoreListener(this)
        mRecyclerView = view.findViewById(R.id.recycler_view)
        val gridLayoutManage = GridLayoutManager(context,2)
        mRecyclerView.layoutManager = gridLayoutManage
        mAdapter = LiveCoveAdapter()
        mRecyclerView.adapter = mAdapter
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        mPage = 0
        val user: User? = AccountManager.getInstance().user
        if (mPresenter != null && user != null) {
            refresh = 1
            // Clears the no-more-data state that an earlier short page set, so load-more works
            // again after this refresh.
            mRefreshLayout.setNoMoreData(false)
            mPresenter?.loadLiveCoveData(status, mPage * limit, limit)
        } else {
            // With no user no request is made, so setRefreshState will not run and the spinner is
            // closed here.
            mRefreshLayout.finishRefresh()
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page follows the rows already shown, so page 1 asks for offset 10 and a failed page
        // is asked for again.
        mPage = mAdapter.data.size / limit
        val user: User? = AccountManager.getInstance().user
        if (mPresenter != null && user != null) {
            refresh = 2
            mPresenter?.loadLiveCoveData(status, mPage * limit, limit)
        } else {
            mRefreshLayout.finishLoadMore()
        }
    }


    override fun onLoadLiveCoveData(beanList: ArrayList<LiveCoveListBean>) {
        mLastPageSize = beanList.size
        // Page 0 replaces the whole list, and later pages append to it.
        if (mPage == 0){
            mAdapter.setNewData(beanList)
        }else{
            mAdapter.addData(beanList)
        }
        setRefreshState()
    }

    override fun onError() {
        setRefreshState()
    }

    fun setRefreshState(){
        // Counts every loaded item; a load-more checks the size of the page it returned. Fewer than
        // 10 marks the list as having no more data.
        val size = mAdapter.data.size
        // onResume does not set refresh, so a load on resume goes through whichever branch the
        // last gesture left in place.
        if (refresh == 0) {
            if (size < 10) {
                mRefreshLayout.setNoMoreData(true)
            }
        } else if (refresh == 1) {
            if (size < 10) {
                mRefreshLayout.finishRefreshWithNoMoreData()

            } else {
                mRefreshLayout.finishRefresh()
            }
        } else if (refresh == 2) {
            // With 20 rows already shown, a page of 4 gives 4 < 10, so load-more ends with no more
            // data.
            if (mLastPageSize < 10) {
                mRefreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                mRefreshLayout.finishLoadMore()
            }
        }
        // An error on the first load leaves the list empty, which shows the empty layout.
        if (size > 0){
            mMultiStatusLayout.showContentLayout()
        }else{
            mMultiStatusLayout.showEmptyLayout()
        }
        // Redraws the whole grid after the adapter's data has changed.
        mAdapter.notifyDataSetChanged()
    }


}
