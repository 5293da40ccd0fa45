/*
 * Shows a dialog listing one store's unpaid live-stream orders. The list loads page by page
 * through a single PPRequest, and the dialog owns the page counter `mPage`. `refreshData` resets
 * the counter and reloads. Load-more continues from the counter. Each successful response either
 * replaces the list (first page) or appends to it, then advances the counter. Each order row
 * carries its own goods adapter and a payment countdown measured from when the page arrived.
 * Tapping pay opens PayActivity; tapping the row or a goods item opens a Flutter order-detail
 * route.
 */
package com.galvito.pilaipiwang.ui.dialog.live

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.live.LiveOrderModel
import com.galvito.pilaipiwang.net.OrderApi
import com.galvito.pilaipiwang.ui.activity.shopcar.PayActivity
import com.sydato.app.biz.flutter.PPFlutterEngineBuilder
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.utils.PriceFormatUtil
import com.sydato.widget.textview.CountDownTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 直播间 直播中 待付款订单
 */
class PPLiveWaitPayOrderSheet(
    context: Context,
    private val mStoreId: String
) : PPDialog(context, R.layout.dialog_live_unpaid_order, true) {

    /**
     * Property initializers run before the init block, so these views are already resolved when
     * the listeners are wired below.
     */
    private val mCloseIv = findViewById<ImageView>(R.id.tv_close)
    private val mTitleTv = findViewById<TextView>(R.id.tv_dialog_title)
    private val mRefreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
    private val mMultiStatusLayout = findViewById<PUIMultiStatesLayout>(R.id.multistatus_layout)
    private val mContentRv = findViewById<RecyclerView>(R.id.rv_live_order)

    private val mRequest = PPRequest()
    private var mAdapter: OrderAdapter? = null
    /**
     * Index of the next page to request. 0 means the first page. It only advances after a
     * successful response, so a failed load-more retries the same page.
     */
    private var mPage = 0

    init {
        mContentRv.layoutManager = LinearLayoutManager(this.context)
        mAdapter = OrderAdapter()
        mContentRv.adapter = mAdapter

        mCloseIv.setOnClickListener {
            dismiss()
        }

        mRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadOrderList()
            }
        })

        // These ids are registered as clickable children in OrderAdapter.convert. The pay button
        // pays for the order, and the rest of the row opens its details.
        mAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as LiveOrderModel
            when (view.id) {
                R.id.tv_pay_order -> {
                    toOrderPay(item.id, item.payAmount)
                }
                R.id.ll_live_order -> {
                    toOrderDetails(item.id)
                }
            }
        }

        // Only this first load shows the full loading layout. Pull-to-refresh calls refreshData()
        // with no argument, so existing rows stay visible.
        refreshData(true)
    }

    /**
     * A null count gives the bare title. Otherwise the count goes in parentheses, e.g. "3" gives
     * "待付款订单(3)".
     */
    fun updateOrderCount(unPayOrderNum: String?) {
        mTitleTv.text = if (unPayOrderNum == null) {
            "待付款订单"
        } else {
            "待付款订单(${unPayOrderNum})"
        }
    }

    fun refreshData(showLoading: Boolean = false) {
        if (showLoading) {
            mMultiStatusLayout.showLoadingLayout()
        }
        // Resetting to page 0 makes the response replace the adapter data instead of appending to
        // it.
        mPage = 0
        loadOrderList()
    }

    /**
     * The amount is divided by 100.0 before being passed, e.g. 1999 becomes 19.99. A missing id or
     * amount silently does nothing.
     */
    private fun toOrderPay(orderId: String?, amount: Long?) {
        if (orderId == null || amount == null) return
        val intent = PayActivity.getIntent(
            context, 0, null, null,
            amount / 100.0,
            arrayListOf(orderId), "", ""
        )
        context.startActivity(intent)
    }

    private fun toOrderDetails(orderId: String?) {
        if (orderId == null) return
        // Order details open as a Flutter route keyed by the order id.
        PPFlutterEngineBuilder.build("/flutter/order/detail")
            .withString("orderId", orderId)
            .navigation(context)
    }

    private fun loadOrderList() {
        val param = OrderApi.createLiveOrderParam(mStoreId, mPage)
        // The content layout is shown first in every outcome, which clears the initial loading
        // state. The error branch may then switch to the error layout.
        mRequest.excute(PPParamSet(param)) { res ->
            mMultiStatusLayout.showContentLayout()
            if (res.hasException()) {
                PPToast.show(res.headExceptionMsg)
                // A failure on the first page ends the refresh and shows the error layout. A
                // failure on a later page only ends load-more, leaving the rows already loaded.
                if (mPage == 0) {
                    mRefreshLayout.finishRefresh()
                    mMultiStatusLayout.showErrorLayout()
                } else {
                    mRefreshLayout.finishLoadMore()
                }
                return@excute
            }

            // The result is looked up by the request's tag and may be null.
            var list = res.getData(param.tag) as ArrayList<LiveOrderModel>?
            val currentTime = System.currentTimeMillis()
            // Every order is stamped with the arrival time, so a row bound later can subtract the
            // time elapsed since then from its timeout.
            list?.forEach {
                it.initTimeStamp = currentTime
            }
            if (mPage == 0) {
                mAdapter?.setNewData(list)
                mRefreshLayout.finishRefresh(true)
            } else {
                // An empty or null later page ends paging. The counter still advances below.
                if (list.isNullOrEmpty()) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    mAdapter?.addData(list)
                    mRefreshLayout.finishLoadMore()
                }
            }
            mPage++
        }
    }

    /**
     * It is an inner class so its click handler can call the dialog's toOrderDetails.
     */
    inner class OrderAdapter : PPBaseAdapter<LiveOrderModel>(R.layout.item_live_wait_paid_order) {
        override fun convert(helper: PPBaseViewHolder, item: LiveOrderModel) {
            helper.addOnClickListener(R.id.tv_pay_order)
            helper.addOnClickListener(R.id.ll_live_order)

            val orderGoodsRv = helper.getView<RecyclerView>(R.id.rv_order_goods)
            // A recycled holder already has a goods adapter, so one is created only on first bind.
            // Later binds just swap its data.
            val adapter = if (orderGoodsRv.adapter == null) {
                GoodsItemAdapter().apply {
                    orderGoodsRv.adapter = this
                    orderGoodsRv.layoutManager = LinearLayoutManager(mContext)
                }
            } else {
                orderGoodsRv.adapter as GoodsItemAdapter
            }

            adapter.setNewData(item.orderGoodsList)
            // The listener is re-set on every bind so it captures the order currently shown in
            // this holder.
            adapter.setOnItemClickListener { _, _, _ ->
                        toOrderDetails(item.id)
            }

            val orderGoodsNumTv = helper.getView<TextView>(R.id.tv_order_goods_num)
            // A null total shows "-".
            orderGoodsNumTv.text = "共${item.total ?: "-"}件"

            val orderAmountTv = helper.getView<TextView>(R.id.tv_order_amount)
            orderAmountTv.text = PriceFormatUtil.getFormatPercentPrice(item.payAmount ?: 0L, 18, 12)

            val countDownLayout = helper.getView<View>(R.id.ll_order_count_down)
            val orderCloseTv = helper.getView<TextView>(R.id.tv_order_close)
            val countDownTv = helper.getView<CountDownTextView>(R.id.tv_order_count_down)

            // The remaining time is the timeout minus the time elapsed since the page arrived. For
            // example, a timeout of 900000 with the row bound 60000 ms after loading gives 840000
            // ms.
            val offsetTime = System.currentTimeMillis() - item.initTimeStamp
            val timeout = (item.timeout ?: 0L) - offsetTime
            if (timeout > 0) {
                countDownTv.setOnTickListener(object : CountDownTextView.OnTickListener {
                    override fun onFinish() {
                        countDownTv.cancel()
                        countDownLayout.visibility = View.GONE
                        orderCloseTv.visibility = View.VISIBLE
                    }
                })
                countDownTv.startCountDown(timeout)
                countDownLayout.visibility = View.VISIBLE
                orderCloseTv.visibility = View.GONE
            } else {
                // Cancelling stops a countdown that may still be running from the order this
                // recycled holder showed before.
                countDownTv.cancel()
                countDownLayout.visibility = View.GONE
                orderCloseTv.visibility = View.VISIBLE
            }
        }
    }

    /**
     * It is private and not inner, so it has no access to the dialog.
     */
    private class GoodsItemAdapter : PPBaseAdapter<LiveOrderModel.GoodsItem>(R.layout.item_live_wait_paid_order_goods) {
        override fun convert(helper: PPBaseViewHolder, item: LiveOrderModel.GoodsItem) {
            val goodsAvatarIv = helper.getView<ImageView>(R.id.iv_goods_avatar)
            Mario.with(mContext).url(item.goodsImage ?: "")
                .into(goodsAvatarIv)

            val goodsTitleTv = helper.getView<TextView>(R.id.tv_goods_title)
            goodsTitleTv.text = item.goodsName ?: ""

            val goodsCodeTv = helper.getView<TextView>(R.id.tv_goods_code)
            // The item number is hidden when goodsSn is null or empty.
            if (item.goodsSn.isNullOrEmpty()) {
                goodsCodeTv.visibility = View.GONE
            } else {
                goodsCodeTv.visibility = View.VISIBLE
                goodsCodeTv.text = "货号：${item.goodsSn}"
            }

            val goodsPriceTv = helper.getView<TextView>(R.id.tv_goods_price)
            goodsPriceTv.text = PriceFormatUtil.getFormatPercentPrice(item.goodsPrice ?: 0L, 18, 12)

            val goodsSpecTv = helper.getView<TextView>(R.id.tv_goods_spec_desc)
            val specSb = StringBuilder()
            // Joins each spec as name*quantity followed by "；". A quantity that is non-numeric,
            // null or ≤0 is skipped, and so is an empty name. For example, Red/"2", Blue/"0",
            // L/"1" gives "Red*2；L*1；".
            item.orderSpecList?.forEach {
                val num = it.quantity?.toIntOrNull() ?: 0
                val name = it.specName
                if (num <= 0) return@forEach
                if (!name.isNullOrEmpty()) {
                    specSb.append(name + "*" + num + "；")
                }
            }
            // Drops only the final separator, so the example above ends as "Red*2；L*1".
            val specDesc = specSb.removeSuffix("；")
            goodsSpecTv.text = specDesc
        }
    }
}
