/*
 * Lists live rooms in two phases over one paged list: it first pages through the hot-live feed
 * and, once a hot page comes back short, continues with the other feed from page 0.
 * Pull-to-refresh and load-more ask the presenter for the current phase and page. The presenter
 * reports back through onShowLiveData or onShowLoadError, which update the adapter, the refresh
 * indicators and the loading, content, empty or error state. Tapping a row opens that room's live
 * page.
 */
package com.galvito.pilaipiwang.ui.activity.live

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.live.Live
import com.galvito.pilaipiwang.presenter.base.BaseMvpActivity
import com.galvito.pilaipiwang.presenter.live.LiveMoreResultContrat
import com.galvito.pilaipiwang.ui.adapter.live.LiveMoreAdapter
import com.galvito.pilaipiwang.util.intent.PPIntentUtils
import com.sydato.app.bundle.base.analysis.annotation.BindSource
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.ppbase.utils.ButtonClickUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

//直播列表二级页面
@BindSource("更多直播弹起页面")
class LiveMoreActivity : BaseMvpActivity<LiveMoreResultContrat.Presenter>(),
    LiveMoreResultContrat.IView, OnRefreshLoadMoreListener {
    /**
     * Next page to request in the current phase; it advances after each handled result and is
     * reset to 0 on refresh and on the phase switch.
     */
    private var mPage = 0
    lateinit var mRecyclerView: RecyclerView
    lateinit var mMultiStatusLayout: PUIMultiStatesLayout
    lateinit var mRefreshLayout: SmartRefreshLayout
    /**
     * True while the hot-live feed is being paged; false once a short hot page has ended it.
     */
    private var mIsLoadHotLive = true
    lateinit var mAdapter: LiveMoreAdapter
    companion object{
        @JvmStatic
        fun getIntent(context: Context): Intent {
            return Intent(context, LiveMoreActivity::class.java)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_more)
        immersionBar
        mPresenter = LiveMoreResultContrat.Presenter(this)
        initView()
        // initView must run first, because the result callbacks use the views and adapter it
        // creates.
        mPresenter?.loadLiveData(mIsLoadHotLive, mPage)
        mMultiStatusLayout.showLoadingLayout()
    }

    fun initView() {
        mRecyclerView = findViewById(R.id.recycle_view)
        mMultiStatusLayout = findViewById(R.id.multistatus_layout)
        mRefreshLayout = findViewById(R.id.refresh_replacemert)
        mRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mRefreshLayout.setOnRefreshLoadMoreListener(this)
        mAdapter = LiveMoreAdapter()
        mRecyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, position ->
            val live = mAdapter.data[position]
            // Navigation happens only when a presenter exists and isFastDoubleClick() returns
            // true.
            if (mPresenter != null && ButtonClickUtils.isFastDoubleClick()) {
                PPIntentUtils.toLiveRoomPage(this, live.roomID,"更多直播弹起页面", null)
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Refresh always restarts from the hot feed's first page, whose result replaces the list
        // rather than appending to it.
        mPage = 0
        mIsLoadHotLive = true
        mPresenter.loadLiveData(mIsLoadHotLive, mPage)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        mPresenter.loadLiveData(mIsLoadHotLive, mPage)
    }

    override fun onShowLiveData(list: List<Live>?, isLoadHotLive: Boolean, page: Int) {
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadMore()
        if (isLoadHotLive) {
            if (page == 0) {
                mAdapter.setNewData(list)
            } else {
                if (list != null && list.isNotEmpty()) {
                    mAdapter.addData(list)
                }
            }
            // A page with fewer than 25 items ends the hot feed: the phase flips and page 0 of the
            // other feed is requested at once. Returning here skips mPage++, so that request stays
            // page 0. For example, hot page 1 with 10 items appends them, then asks for non-hot
            // page 0.
            if (list == null || list.isEmpty() || list.size < 25) {
                mIsLoadHotLive = false
                mPage = 0
                mPresenter.loadLiveData(mIsLoadHotLive, mPage)
                return
            } else {
                mMultiStatusLayout.showContentLayout()
            }
        } else {
            if (list != null && list.isNotEmpty()) {
                mAdapter.addData(list)
                mMultiStatusLayout.showContentLayout()
            } else {
                // An empty page in the second phase marks load-more as having no more data.
                mRefreshLayout.finishLoadMoreWithNoMoreData()
            }
            if (mAdapter.data.size == 0) {
                mMultiStatusLayout.showEmptyLayout()
            }
        }
        mPage++
    }

    override fun onShowLoadError(errorMsg: String?) {
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadMore()
        // Rows already shown stay visible when a later page fails; the error layout appears only
        // when nothing has loaded yet.
        if (mAdapter.data.size == 0) {
            mMultiStatusLayout.showErrorLayout()
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            showToast(errorMsg)
        }
    }

}
