/*
 * Shows a paged list of live streams for the signed-in account, loaded through the presenter, with
 * pull-to-refresh and load-more. A top-bar text opens a help page fetched from the server, and
 * tapping an item opens that live room. The page field is the shared state: refresh resets it to 1
 * and load-more raises it before asking the presenter. The presenter's callbacks then read it, so
 * onLoadLiveList replaces the list on page 1 and appends otherwise, while onLoadNull steps it
 * back. setRefreshState ends both spinners and picks the content or empty layout from the adapter
 * size. Without a user, refresh and load-more open the login screen instead of requesting.
 */
package com.galvito.pilaipiwang.ui.activity.user.newUser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.live.Live
import com.galvito.pilaipiwang.model.user.newuser.NewUserRuleBean
import com.galvito.pilaipiwang.net.UserServerApi
import com.galvito.pilaipiwang.presenter.base.BaseMvpFragment
import com.galvito.pilaipiwang.presenter.user.LoginPresenter
import com.galvito.pilaipiwang.presenter.user.NewUserIndicatorResultContrat
import com.galvito.pilaipiwang.ui.activity.activityweb.ActivityDetailActivity
import com.galvito.pilaipiwang.ui.activity.live.LiveRoomWatchActivity
import com.galvito.pilaipiwang.ui.adapter.newuser.NewUserLiveAdapter
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.account.model.User
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar
import com.sydato.ppbase.base.net.ApiURLConfig
import com.sydato.ppbase.base.net.param.MapServerValue
import com.sydato.ppbase.base.net.parse.PPApi
import com.sydato.ppbase.base.net.parse.ResponseData
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * 新人专区直播页面
 */
class NewUserIndicatorFragment : BaseMvpFragment<NewUserIndicatorResultContrat.Presenter>(),
    NewUserIndicatorResultContrat.IView,
    OnRefreshListener,
    OnLoadMoreListener {

    lateinit var mTopBar: PUITopBar
    lateinit var mStatusBarV: View
    lateinit var mRecyclerView: RecyclerView
    lateinit var mAdapter: NewUserLiveAdapter
    lateinit var mRefreshLayout: SmartRefreshLayout //刷新组件
    lateinit var mMultiStatusLayout: PUIMultiStatesLayout
    var mImmersionBar: ImmersionBar? = null
    /**
     * One-based page of the last request. For example, two load-mores from a fresh list ask for
     * page 3, and an empty result there drops it back to 2.
     */
    var page: Int = 1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val mView = inflater.inflate(R.layout.fragment_new_user_live, null)
        initView(mView)
        // The presenter is created after initView because its callbacks use the lateinit views.
        mPresenter = NewUserIndicatorResultContrat.Presenter(this)
        mPresenter?.run {
            // With no user, no request is made, and the loading layout shown below stays until a
            // refresh.
            AccountManager.getInstance().user?.let {
                loadLiveList(it, page)
            }
        }
        mMultiStatusLayout.showLoadingLayout()
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setImmersionBar()
    }

    /**
     * 设置沉浸式
     */
    private fun setImmersionBar() {
        // The bar is built once per fragment instance and stored under TAG, so each call reuses
        // that configuration.
        if (mImmersionBar == null) {
            mImmersionBar =
                ImmersionBar.with(this).transparentStatusBar().statusBarView(mStatusBarV).addTag(
                    TAG
                )
        }
        if (mImmersionBar!!.getTag(TAG) != null) {
            // The configuration is fetched by its tag and applied to the status-bar view.
            mImmersionBar!!.getTag(TAG).init()
        }
    }

    fun initView(view: View) {
        mTopBar = view.findViewById(R.id.pui_bar)
        mStatusBarV = view.findViewById(R.id.v_status_bar)
        mRecyclerView = view.findViewById(R.id.listView)
        mAdapter = NewUserLiveAdapter()
        mRecyclerView.adapter = mAdapter
        mRefreshLayout = view.findViewById(R.id.refresh_list)
        mMultiStatusLayout = view.findViewById(R.id.multistatus_layout)
        mRefreshLayout.setOnRefreshListener(this).setOnLoadMoreListener(this)
        val manager = LinearLayoutManager(this.activity)
        mRecyclerView.layoutManager = manager

        // The user is read once, when the view is built. The guide click uses this value, so a
        // login made afterwards is not seen until the view is created again.
        val mUser = AccountManager.getInstance().user
        mTopBar.addRightTextView("新手指南").setOnClickListener {
            //跳转到规则页面
            mUser?.let {
                loadReluAndHelp(it)
            }

        }

        mAdapter.setOnItemClickListener { adapter, view, position ->
            activity?.let {
                // The position indexes straight into the adapter data, which holds the Live items
                // set by onLoadLiveList.
                val live = mAdapter.data[position] as Live
                startActivity(LiveRoomWatchActivity.getIntent(it, live, "新人专区"))
            }
        }

    }

    override fun onLoadLiveList(liveList: ArrayList<Live>) {
        // A refresh sets page to 1, so its result replaces the list. Page 2 and later are appended
        // to it.
        if (page == 1) {
            mAdapter.setNewData(liveList)
        } else {
            mAdapter.addData(liveList)
        }
        setRefreshState()
    }

    /**
     * A later page that failed or brought nothing is given back, so the next load-more asks for it
     * again.
     */
    override fun onLoadNull() {
        // The guard keeps page at 1 or above, so a failed first load does not move it to 0.
        if (page > 1) page -= 1
        setRefreshState()
    }

    private fun setRefreshState() {
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadMore()
        // Checked after the data change, so a first load with nothing in it shows the empty
        // layout.
        if (mAdapter.data.size > 0) {
            mMultiStatusLayout.showContentLayout()
        } else {
            mMultiStatusLayout.showEmptyLayout()
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting first makes onLoadLiveList replace the old list instead of appending to it.
        page = 1
        mPresenter?.run {
            AccountManager.getInstance().user?.let {
                loadLiveList(it, page)
            } ?: kotlin.run {
                // The spinner is closed here because no request is sent, so no callback will close
                // it.
                mRefreshLayout.finishRefresh()
                startActivity(LoginPresenter.getLoginIntent(activity, false))
            }
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before the request is sent. onLoadNull rolls it back if the request fails
        // or returns nothing.
        page += 1
        mPresenter?.run {
            AccountManager.getInstance().user?.let {
                loadLiveList(it, page)
            } ?: kotlin.run {
                // Undoes the increment made above, since no request went out for that page.
                page -= 1
                mRefreshLayout.finishLoadMore()
                startActivity(LoginPresenter.getLoginIntent(activity, false))
            }
        }
    }

    /**
     * 获取规则和帮助
     */
    fun loadReluAndHelp(user: User) {
        val mapParams = MapServerValue()
        // The parameters are built from the user and the help key, then posted to the store URL.
        mapParams.addValue(UserServerApi.createServerValue50304(user, "newbie_zone_help"))
        getRequestUtil().postRequest(ApiURLConfig.storeUrl(), mapParams, object : PPApi {
            override fun onResponse(responseData: ResponseData) {
                // On error the server message is shown and nothing is opened.
                if (responseData.hasError()) {
                    PPToast.show(responseData.errorMsg)
                    return
                }
                // The result is read under the same code used to build the request, and its url
                // opens in ActivityDetailActivity.
                val newUserData = responseData.getData<Any>("50304")
                (newUserData as NewUserRuleBean).apply {
                    startActivity(ActivityDetailActivity.getIntent(activity, this.url))

                }
            }
        })
    }
}
