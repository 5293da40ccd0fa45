/*
 * Shows a paged list of store bond records, together with the store's remaining bond and any
 * amount still owed. initView wires pull-to-refresh and load-more to onLoadData, then fires both
 * requests once, and all requests share the single mRequest. Paging state lives in mPage: a
 * refresh resets it to 0, load-more raises it, and a failed list request rolls it back. Each list
 * response ends in setRefreshState, which stops the indicators and picks the content or empty view
 * from the adapter's item count. Tapping the owed-amount label opens StoreBondPayActivity with the
 * amount kept in mPrice.
 */
package com.sydato.module.riskcontrol.courier.activity

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.request.bean.PPResponse
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.module.riskcontrol.courier.adapter.StoreBondRecordListAdapter
import com.sydato.module.riskcontrol.courier.model.StoreBondInfoModel
import com.sydato.module.riskcontrol.courier.model.StoreBondRecordListModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class StoreBondRecordListActivity : PPBaseActivity(), OnRefreshListener, OnLoadMoreListener {
    lateinit var mMultiStatusLayout: PUIMultiStatesLayout
    lateinit var mAdapter: StoreBondRecordListAdapter
    lateinit var mRecyclerView: RecyclerView
    lateinit var mRefreshLayout: SmartRefreshLayout
    /**
     * Zero-based page index, multiplied by limit to give the request offset.
     */
    var mPage = 0
    lateinit var mTvRemainBond: TextView
    lateinit var mTvNeedToPaymentBond: TextView

    /**
     * Page size sent as pointer.limit, so with 10 the third page (mPage 2) asks for offset 20.
     */
    var limit = 10
    var mRequest = PPRequest()
    /**
     * Owed amount from the last bond info response, left empty until a non-"0.00" amount arrives.
     */
    var mPrice = ""

    override fun attachLayoutRes(): Int {
        return R.layout.activity_store_bondrecord_list
    }

    override fun initView() {
        initImmersionBar()

        mMultiStatusLayout = findViewById(R.id.multistatus_layout)
        mRefreshLayout = findViewById(R.id.refreshlayout)
        mRefreshLayout.setOnRefreshListener(this).setOnLoadMoreListener(this)
        mRecyclerView = findViewById(com.sydato.app.lib.R.id.recyclerview)
        mTvNeedToPaymentBond = findViewById(R.id.tv_needToPaymentBond)

        //初始化recyclerview
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = StoreBondRecordListAdapter()
        mRecyclerView.adapter = mAdapter

        onLoadData()

        mTvRemainBond = findViewById(com.sydato.app.biz.home.R.id.tv_price)
        // The asset font is applied only to the remaining bond figure.
        var tf = Typeface.createFromAsset(this.assets, "fonts/Akrobat-Black.ttf")
        mTvRemainBond.typeface = tf
        onLoadStoreBondInfoData()

        // Stays hidden until bond info reports an amount other than "0.00".
        mTvNeedToPaymentBond.visibility = View.GONE
        mTvNeedToPaymentBond.setOnClickListener {
            startActivity(StoreBondPayActivity.getPrice(this, mPrice))
        }

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Back to the first page, so the callback replaces the adapter data instead of appending.
        mPage = 0
        onLoadData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Advanced before the request; on error the callback lowers it again, so the next
        // load-more asks for the same page.
        mPage++
        onLoadData()
    }

    private fun onLoadStoreBondInfoData() {
        val param = PPParamSet.JavaParam(
            JavaUrl.STORE_BONDINFO, StoreBondInfoModel::class.java
        )

        param.method(PPParamSet.Method.GET)
        mRequest.excute(PPParamSet(param)
        ) { result: PPResponse ->
            when {
                result.hasException() -> {
                    PPToast.show(result.headExceptionMsg)
                    mTvNeedToPaymentBond.visibility = View.GONE

                }
                else -> {
                    val model = result.getData(JavaUrl.STORE_BONDINFO) as StoreBondInfoModel?
                    if (model != null) {
                        mTvRemainBond.text = model.getRemainBond()
                        // Only the exact text "0.00" hides the label; any other text, including
                        // "0", shows it.
                        if ("0.00".equals(model.getNeedToPaymentBond())) {
                            mTvNeedToPaymentBond.visibility = View.GONE
                        } else {
                            mTvNeedToPaymentBond.visibility = View.VISIBLE
                            val need =
                                String.format("需补交%s元", model.getNeedToPaymentBond())
                            mTvNeedToPaymentBond.text = need
                            // Kept for the click handler, which passes it to the pay screen.
                            mPrice = model.getNeedToPaymentBond()
                        }
                    }

                }
            }
        }

        setRefreshState();
    }

    private fun onLoadData() {
        // The TypeToken keeps the generic list type, so the response is parsed as a list of record
        // models.
        val type = object : TypeToken<ArrayList<StoreBondRecordListModel?>?>() {}.type
        val param = PPParamSet.JavaParam(
            JavaUrl.STORE_BONDRECORD_LIST, type
        )

        param.method(PPParamSet.Method.GET)
        // The offset comes from page times size, for example mPage 3 and limit 10 give offset 30.
        param.put("pointer.offset", limit * mPage)
        param.put("pointer.limit", limit)

        mRequest.excute(PPParamSet(param)
        ) { result: PPResponse ->
            when {
                result.hasException() -> {
                    PPToast.show(result.headExceptionMsg)
                    // The guard keeps the page from dropping below 0 when the first page fails.
                    if (mPage > 0) mPage--
                    setRefreshState()
                }
                else -> {
                    val model =
                        result.getData(
                            JavaUrl.STORE_BONDRECORD_LIST
                        ) as ArrayList<StoreBondRecordListModel>?

                    when (mPage) {
                        0 -> {
                            // The first page replaces the whole list, so a refresh drops earlier
                            // pages.
                            mAdapter.setNewData(model)
                        }
                        else -> {
                            // Later pages append only when the response holds a list.
                            if (model != null) {
                                mAdapter.addData(model)
                            }

                        }
                    }
                    setRefreshState()
                }
            }

        }
    }

    private fun setRefreshState() {
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadMore()

        // Empty view when no records are loaded, so a failed first load with nothing cached shows
        // the empty state.
        if (mAdapter.getData().size > 0) mMultiStatusLayout.showContentLayout() else mMultiStatusLayout.showEmptyLayout()
        mAdapter.notifyDataSetChanged()
    }
}
