/*
 * Shows a paged list of seller exchange records that match a keyword and keyword type received in
 * the launching Intent. initView reads the extras, wires the search bar, refresh and load-more
 * listeners, and then calls loadData. Each later trigger (search key, pull to refresh, scrolling
 * to the end) only changes mKeyword or offset and calls loadData again. The loadData callback uses
 * offset to decide whether to replace the rows, append them, show the empty layout or end
 * load-more. Tapping a row opens the exchange detail for its returnId.
 */
package com.sydato.module.saas.cmr.ui.activity

import android.content.Context
import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.R
import com.sydato.app.lib.request.bean.PPResponse
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.SearchBarView
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.module.saas.cmr.model.SellerBarterListBean
import com.sydato.module.saas.cmr.ui.adapte.SellerExchangeListAdapter
import com.sydato.net.AfterSaleApi
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * @description :卖家无忧换货列表搜索
 */
class SearchExcangeResultsActivity : PPBaseActivity(), OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener{
    @BindView(com.galvito.pilaipiwang.R.id.refreshlayout)
    lateinit var mRefreshLayout: SmartRefreshLayout

    @BindView(com.galvito.pilaipiwang.R.id.multistatus_layout)
    lateinit var mStatesLayout: PUIMultiStatesLayout

    var mRequest = PPRequest()
    lateinit var mAdapter: SellerExchangeListAdapter
    /**
     * limit is the page size sent with each request. offset starts at 0 and rises by one per
     * load-more, so the second page is requested with offset 1, not 10.
     */
    var limit:Int = 10
    var offset:Int = 0

    @BindView(R.id.recyclerview)
    lateinit var mRecyclerView: RecyclerView

    @BindView(R.id.search_bar)
    lateinit var mSearchBarView: SearchBarView
    var mKeyword=""
    var mKeywordType=""


    override fun attachLayoutRes(): Int {
        return com.galvito.pilaipiwang.R.layout.activity_search_excange_results
    }



    override fun initView() {
        initImmersionBar()
        // The extras are read before loadData so that the first request already carries the
        // keyword and type.
        initIntent(intent)

        initTopBar()

        //加载内容列表
        val manager = LinearLayoutManager(this)
        mRecyclerView.setLayoutManager(manager)
        mAdapter = SellerExchangeListAdapter()
        mRecyclerView.setAdapter(mAdapter)
        mRefreshLayout.setOnRefreshListener(this)
        mAdapter.setOnLoadMoreListener(this, mRecyclerView)
        loadData()
        mAdapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position -> //跳转无忧换货详情
            val returnListBean = mAdapter.data[position] as SellerBarterListBean?
            if (returnListBean != null) {
                startActivity(BuyerCarefreeExchangeDetailActivity.getReturnId(
                        this,
                        returnListBean.returnId))
            }
        })
    }

    /**
     * A new Intent only updates mKeyword and mKeywordType; no request is sent here.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        initIntent(intent)
    }

    /**
     * An extra overwrites the current value only when it is present, so a missing extra keeps the
     * earlier keyword or type.
     */
    private fun initIntent(intent: Intent?) {
        if(intent?.getStringExtra(KEYWORD)!=null) {
            mKeyword = intent?.getStringExtra(KEYWORD)?:""
        }
        if(intent?.getStringExtra(KEYWORD_TYPE)!=null) {
            mKeywordType = intent?.getStringExtra(KEYWORD_TYPE)?:""
        }
    }

    private fun initTopBar() {
        // Handles the search key on the soft keyboard. The lambda returns true for every action
        // id, so all editor actions are consumed here.
        mSearchBarView.mEditText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //收起软键盘
                val currentFocus = this@SearchExcangeResultsActivity.currentFocus
                if (currentFocus != null) {
                    val token = currentFocus.windowToken
                    if (token != null) {
                        val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
                    }
                }

                //拿关键字，刷新列表
                mKeyword = mSearchBarView.getText()
                offset = 0
                loadData()
            }

            //返回 true 表示已处理回车事件
            true
        }
    }


    /**
     * 加载数据
     * 卖家无优换货列表
     */
    private fun loadData() {
        val paramsSet = AfterSaleApi.createGetSellerBarterList(null,
                limit, offset, mKeyword,mKeywordType)

        // The callback stops the pull-to-refresh spinner before any branch, so it also stops on
        // failure.
        mRequest.excute(PPParamSet(paramsSet)) { responseData: PPResponse ->
            mRefreshLayout.finishRefresh()
            //数据失败
            if (responseData.hasException()) {
                PPToast.show(responseData.headExceptionMsg)
                // An offset of 0 means a first or refreshed load, so a failure shows the empty
                // layout. On a later page the existing rows stay and load-more is marked finished.
                if (offset == 0) {
                    mStatesLayout.showEmptyLayout()
                } else {
                    mAdapter.loadMoreEnd()
                }
            } else {//数据成功
                // The list is read by the params tag, and null and empty results are handled
                // alike.
                val returnListBeans = responseData.getData(paramsSet.tag) as ArrayList<SellerBarterListBean>?
                if (returnListBeans == null || returnListBeans.isEmpty()) {
                    if (offset == 0) {
                        mStatesLayout.showEmptyLayout()
                    } else {
                        mAdapter.loadMoreEnd()
                    }
                } else {
                    mStatesLayout.showContentLayout()
                    mRefreshLayout.finishRefresh()
                    mAdapter.loadMoreComplete()
                    // An offset of 0 replaces the rows, as after a new search; otherwise the page
                    // is appended below the current rows.
                    if (offset == 0) {
                        mAdapter.setNewData(returnListBeans)
                    } else {
                        mAdapter.addData(returnListBeans)
                    }
                }
            }
        }
    }


    /**
     * 刷新
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        offset = 0
        loadData()
    }

    /**
     * 加载更多
     */
    override fun onLoadMoreRequested() {
        //根据具体的页码的偏移量，拼接参数
        offset += 1
        loadData()
    }

    companion object {
        var KEYWORD="keyword"
        var KEYWORD_TYPE="keywordType"
        /**
         * @param keyword   关键字
         * @param keywordType  搜索类型
         */
        fun getSearch(context: Context, keyword:String,keywordType:String): Intent {
            val intent = Intent(context, SearchExcangeResultsActivity::class.java)
            intent.putExtra(KEYWORD,keyword)
            intent.putExtra(KEYWORD_TYPE,keywordType)
            return intent
        }
    }
}
