/*
 * Shows a paged list of WeChat withdrawal records for one merchant id, filtered by three status
 * tabs. onCreate reads the merchant id from the launch intent, then initView wires up the list,
 * the refresh control and the tabs, and loads page 1 of status 1. loadData sends command 42003
 * using the shared page and mStatus fields. Tab switches and pull-to-refresh reset page to 1,
 * load-more advances it, and a failed response rolls that advance back. Every response ends in
 * setRefreshState, which stops both refresh animations and switches between the content and empty
 * views.
 */
package com.galvito.pilaipiwang.ui.activity.income

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.flyco.tablayout.listener.OnTabSelectListener
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.view.TabEntity
import com.galvito.pilaipiwang.model.incom.WxWithdrawRecordBean
import com.galvito.pilaipiwang.net.IncomeServerApi
import com.galvito.pilaipiwang.ui.BaseActivity
import com.galvito.pilaipiwang.ui.adapter.income.WxWithdrawRecordAdater
import com.galvito.pilaipiwang.ui.view.flycotablayout.CommonTabLayout
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.ppbase.base.net.ApiURLConfig
import com.sydato.ppbase.base.net.param.MapServerValue
import com.sydato.ppbase.base.net.parse.PPApi
import com.sydato.ppbase.base.net.parse.ResponseData
import com.sydato.ppbase.base.net.request.OkGoRequestUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 微信提现记录
 */

class WxWithdrawRecordActivity : BaseActivity(), OnRefreshLoadMoreListener {
    var okGoRequestUtil: OkGoRequestUtil = OkGoRequestUtil()
    lateinit var mRecyclerView: RecyclerView
    lateinit var mRefreshLayout: SmartRefreshLayout
    lateinit var mTabLayout: CommonTabLayout
    lateinit var mAdapter: WxWithdrawRecordAdater
    /**
     * Status sent to the server; it is always the selected tab index plus one, so it ranges from 1
     * to 3.
     */
    private var mStatus: Int = 1
    /**
     * Stays empty when the launch intent carries no merchant id.
     */
    var wechatMerchantId: String = ""  //微信商户号
    /**
     * 1-based page number shared by refresh, load-more and tab switches; loadData reads it when it
     * builds each request.
     */
    var page = 1
    var mTitles = arrayOf("提现成功", "提现失败", "银行处理中")
    lateinit var mMultiStatesLayout: PUIMultiStatesLayout
    companion object {
        private const val WECHAT_MERCHANT_ID = "wechat_merchant_id"
        /**
         * Builds the launch intent; a null id is stored as-is and later read back as an empty
         * string.
         */
        @JvmStatic
        fun getIntent(context: Context?, wechatMerchantId: String?): Intent {
            val intent = Intent(context, WxWithdrawRecordActivity::class.java)
            intent.putExtra(WECHAT_MERCHANT_ID, wechatMerchantId)
            return intent
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getImmersionBar()
        setContentView(R.layout.activity_wx_withdraw_record)
        initExtra()
        initView()

    }

    /**
     * Leaves wechatMerchantId empty when there is no intent or no extra.
     */
    fun initExtra(){
        if (intent == null){
            return
        }
        if (intent.hasExtra(WECHAT_MERCHANT_ID)){
            wechatMerchantId = intent.getStringExtra(WECHAT_MERCHANT_ID)?:""
        }
    }
    fun initView(){
        mTabLayout = findViewById(R.id.tab_layout)
        mRefreshLayout = findViewById(R.id.refresh_list)
        mMultiStatesLayout  = findViewById(R.id.multistatus_layout)
        mRecyclerView =  findViewById(R.id.content_layout)

        mRefreshLayout.setOnRefreshLoadMoreListener(this)
        mAdapter = WxWithdrawRecordAdater()
        // The footer is added only once, here, and is not added again on later loads.
        val footView = View.inflate(this, R.layout.item_wx_withdraw_foot_layout, null)
        mAdapter.addFooterView(footView)
        val layoutManager = LinearLayoutManager(this)
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = mAdapter
        val tabList = ArrayList<com.flyco.tablayout.listener.CustomTabEntity>()
        tabList.add(TabEntity(mTitles[0], 0,0))
        tabList.add(TabEntity(mTitles[1], 0,0))
        tabList.add(TabEntity(mTitles[2], 0,0))
        mTabLayout.setTabData(tabList)
        mTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Tab index 0 maps to status 1, so picking the third tab sends status 3; paging
                // restarts at 1 because the filter changed.
                mStatus = position + 1
                page = 1
                loadData()
            }

            // Reselecting the current tab does not reload the list.
            override fun onTabReselect(position: Int) {
            }
        })
        //加载历史记录
        mStatus = 1
        // Loads page 1 of status 1 so the first tab's records appear without any user action.
        loadData()
    }

    /**
     * Sends no request when no user is logged in. The response callback branches on page: page 1
     * replaces the adapter's data, and later pages append to it.
     */
    fun loadData(){
        val user = AccountManager.getInstance().user
        if (user == null) {
            return
        }
        val params = MapServerValue()
        params.addValue(IncomeServerApi.createCmd42003(user, page, mStatus, wechatMerchantId))
        okGoRequestUtil.getRequest(ApiURLConfig.goodsUrl(), params, object : PPApi {
            override fun onResponse(response: ResponseData) {
                if (response.hasError()) {
                    PPToast.show(response.errorMsg)
                    // Undoes the increment from onLoadMore so the next load-more asks for the same
                    // page again; for example, if page 3 fails, page drops back to 2 and the next
                    // pull requests 3.
                    if (page > 1) {
                        page--
                    }
                } else {
                    // The list under key 42003 may be null; on a later page a null list appends
                    // nothing.
                    val arrayList = response.getData("42003") as ArrayList<WxWithdrawRecordBean>?
                    if (page == 1) {
                        mAdapter.setNewData(arrayList)
                    } else {
                        if (arrayList != null) {
                            mAdapter.addData(arrayList)
                        }
                    }
                }
                // 处理刷新控件
                setRefreshState()
            }
        })

    }

    private fun setRefreshState() {
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadMore()
        // The empty or content view is chosen from the adapter's rows after the merge, so an empty
        // later page still shows content when earlier pages loaded rows.
        if (mAdapter.data.size > 0) {
            mMultiStatesLayout.showContentLayout()
        } else {
            mMultiStatesLayout.showEmptyLayout()
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        loadData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Advanced before the request is sent; loadData's error branch steps it back.
        page++
        loadData()
    }
}
