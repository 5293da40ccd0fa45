/*
 * Shows the negotiation records of one exchange after-sale in a refreshable list. Callers build
 * the launch intent with the companion builders, and initIntent copies the extras into mBuyerId
 * and mReturnId and then starts loadData; onNewIntent repeats that step for a reused instance.
 * loadData chooses the buyer or seller request by whether mBuyerId is empty and runs it through
 * the shared mRequest. Its callback switches mMultiStatusLayout to the empty or content state and
 * passes the list to mAdapter.
 */
package com.sydato.module.saas.cmr.ui.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galvito.pilaipiwang.R
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar
import com.sydato.module.saas.cmr.ui.adapte.ExchangeConsultationRecordAdapter
import com.sydato.net.AfterSaleApi
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 换货协商记录
 */
class ExchangeConsultationRecordActivity : PPBaseActivity() {

    companion object {//意图-参数
        var RETURN_ID = "return_id"
        var BUYER_ID = "buyer_id"
        /**
         * Leaves BUYER_ID unset, so mBuyerId keeps its current value (empty on a fresh instance)
         * and loadData sends the buyer-side request.
         */
        fun getReturnId(context: Context, returnId: String) =
            Intent(context, ExchangeConsultationRecordActivity::class.java)
                .apply {
                    putExtra(RETURN_ID, returnId)
                }

        /**
         * Carrying a buyer id makes loadData send the seller request, e.g. ("B1", "R9") leads to
         * createSellerNegotiationRecord("B1", "R9").
         */
        fun getReturnId(context: Context, buyerId: String, returnId: String) =
            Intent(context, ExchangeConsultationRecordActivity::class.java)
                .apply {
                    putExtra(BUYER_ID, buyerId)
                    putExtra(RETURN_ID, returnId)
                }
    }

    lateinit var mTopBar: PUITopBar //标题头部UI
    lateinit var mMultiStatusLayout: PUIMultiStatesLayout //空状态布局UI
    lateinit var mRefreshLayout: SmartRefreshLayout //刷新头部UI
    lateinit var mRecyclerView: RecyclerView //数据列表UI

    var mBuyerId = "" //买家ID，买家查看时为空字符串
    var mReturnId = "" //售后ID

    var mRequest = PPRequest() //网络请求

    lateinit var mAdapter: ExchangeConsultationRecordAdapter //适配器

    override fun attachLayoutRes() = R.layout.activity_exchange_consultation_record


    override fun initView() {
        initImmersionBar()

        // 获取售后ID
        initIntent(intent)

        mTopBar = findViewById(R.id.top_bar)

        mMultiStatusLayout = findViewById(R.id.multistatus_layout)

        mRefreshLayout = findViewById(R.id.refresh_replacemert)
        // Only pull-down refresh is enabled; the request takes no page argument and each response
        // replaces the whole list via setNewData.
        mRefreshLayout.setEnableLoadMore(false)

        mRecyclerView = findViewById(R.id.recycler_view)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = ExchangeConsultationRecordAdapter()
        mRecyclerView.adapter = mAdapter

        //显示加载中布局
        mMultiStatusLayout.showLoadingLayout()
        //下拉刷新时重新请求服务器数据
        mRefreshLayout.setOnRefreshListener {
            // The refresh header is closed at once rather than when the response arrives, and
            // loadData's callback then sets the list state.
            mRefreshLayout.finishRefresh()
            loadData(mBuyerId, mReturnId)
        }

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        initIntent(intent)
    }

    /**
     * 意图固化id参数
     */
    private fun initIntent(intent: Intent?) {
        intent?.run {
            // Each field is overwritten only when its extra is present, so an intent without
            // BUYER_ID keeps the buyer id from an earlier intent instead of resetting it.
            if (getStringExtra(BUYER_ID) != null) {
                mBuyerId = getStringExtra(BUYER_ID) ?: ""
            }
            if (getStringExtra(RETURN_ID) != null) {
                mReturnId = getStringExtra(RETURN_ID) ?: ""
            }
        }

        //加载服务器数据
        loadData(mBuyerId, mReturnId)
    }

    /**
     * 加载服务器数据
     * @param mBuyerId 买家id
     * @param mReturnId 售后id
     */
    fun loadData(mBuyerId: String, mReturnId: String) {
        // 卖家 = 传买家id +售后id
        val param = if (TextUtils.isEmpty(mBuyerId))
            // TextUtils.isEmpty is true for both null and an empty string, so an empty mBuyerId
            // picks the buyer-side request built from the return id alone.
            AfterSaleApi.createBuyerNegotiationRecord(mReturnId) //买家
        else
            AfterSaleApi.createSellerNegotiationRecord(mBuyerId, mReturnId) //卖家

        mRequest.excute(PPParamSet(param)) {
            // On failure only a toast is shown, and the multi-state layout keeps whatever state it
            // had.
            if (it.hasException()) {
                PPToast.show(it.headExceptionMsg)
            } else {
                // A null result shows the empty layout. A non-null but zero-item list takes the
                // content branch and shows an empty list.
                val data = it.getData(param.tag) as ArrayList<com.sydato.module.saas.cmr.model.ExchangeConsultationRecordBean>?

                if (data == null) {
                    //空数据页面
                    mMultiStatusLayout.showEmptyLayout()
                } else {
                    mMultiStatusLayout.showContentLayout()
                    mAdapter.setNewData(data)
                }
            }
        }
    }
}
