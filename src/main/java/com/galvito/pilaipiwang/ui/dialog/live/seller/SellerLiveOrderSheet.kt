/*
 * Shows a seller's live-room order list in a dialog, with two status tabs, pull-to-refresh and
 * paged load-more. Opening the dialog, switching tabs, pulling and scrolling all end in
 * loadOrderData, which requests the current orderType and page for mRoomId and fills
 * LiveOrderAdapter. Rows can cancel an order, change its price or open its detail screen. The
 * mIsDataLoading flag is shared by these paths, so tab switches and pulls are ignored while a page
 * request is running.
 */
package com.galvito.pilaipiwang.ui.dialog.live.seller

import android.content.Context
import android.view.MotionEvent
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.buyer.OrderGoods
import com.galvito.pilaipiwang.model.live.SellerLiveOrderCountModel
import com.galvito.pilaipiwang.model.shopcar.Order
import com.galvito.pilaipiwang.ui.activity.seller.SellerOrderDetailActivity
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.dialog.builder.MessageDialogBuilder
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.utils.PriceFormatUtil
import com.sydato.net.LiveApi
import com.sydato.ppbase.utils.PPSafeDialogUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class SellerLiveOrderSheet(context: Context, val mRoomId: String) : PPDialog(context, R.layout.dialog_seller_live_order, true), BaseQuickAdapter.RequestLoadMoreListener {
    private val mTvOrderWait: TextView = findViewById(R.id.tv_order_wait)
    private val mTvOrderSuccess: TextView = findViewById(R.id.tv_order_success)
    private val mRvOrder: RecyclerView = findViewById(R.id.rv_live_order)
    private val mStatusLayout: PUIMultiStatesLayout = findViewById(R.id.multi_status_layout)
    private val mRefreshLayout: SmartRefreshLayout = findViewById(R.id.refresh_layout)
    /**
     * One request object carries both list loads and cancel calls, so dismiss() stops whichever of
     * them is in flight.
     */
    private val mRequest: PPRequest = PPRequest()
    /**
     * Next page to request. It is reset to 1 by refreshList and only advances after a page returns
     * orders.
     */
    private var page = 1
    /**
     * Sent as the list filter. The wait tab sets 11 and the success tab sets 20, and the initial
     * 11 matches the wait tab's bold default styling.
     */
    private var orderType = 11
    /**
     * Set before each list request and cleared in its callback or in dismiss(). The tab clicks and
     * the pull listener check it.
     */
    private var mIsDataLoading = false
    private val mAdapter: LiveOrderAdapter = LiveOrderAdapter()

    init {
        mRvOrder.layoutManager = LinearLayoutManager(context)
        mRvOrder.adapter = mAdapter

        mTvOrderWait.setTextColor(ContextCompat.getColor(context, R.color.color_333333))
        mTvOrderWait.paint.isFakeBoldText = true

        // Switching tabs swaps the bold and colour styling, then reloads from page 1 with the full
        // loading layout.
        mTvOrderWait.setOnClickListener {
            if (mIsDataLoading) return@setOnClickListener

            orderType = 11
            mTvOrderWait.setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            mTvOrderWait.paint.isFakeBoldText = true
            mTvOrderSuccess.setTextColor(ContextCompat.getColor(context, R.color.color_666666))
            mTvOrderSuccess.paint.isFakeBoldText = false

            refreshList(true)
        }
        mTvOrderSuccess.setOnClickListener {
            if (mIsDataLoading) return@setOnClickListener

            orderType = 20
            mTvOrderWait.setTextColor(ContextCompat.getColor(context, R.color.color_666666))
            mTvOrderWait.paint.isFakeBoldText = false
            mTvOrderSuccess.setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            mTvOrderSuccess.paint.isFakeBoldText = true

            refreshList(true)
        }
        mRefreshLayout.setOnRefreshListener {
            // A pull while a load-more is running only stops the spinner, so page stays fixed.
            if (mIsDataLoading) {
                mRefreshLayout.finishRefresh()
                return@setOnRefreshListener
            }
            refreshList()
        }
        mAdapter.setOnLoadMoreListener(this, mRvOrder)
        // Child ids only reach here if the row bound them with addOnClickListener in
        // LiveOrderAdapter.convert.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val order = adapter.data[position] as Order
            when (view.id) {
                R.id.tv_cancel_order -> {  // 取消用户订单
                    // The order is cancelled only from the confirm button; the left button just
                    // closes the prompt.
                    PPDialog.MessageBuilder(context)
                            .setThemeStyle(PPDialog.ThemeStyle.SELLER_PINK)
                            .setTitle("提示")
                            .setMessage("您确定要取消用户的订单吗？")
                            .setLeftBtn("取消")
                            .setRightBtn("确定", object : MessageDialogBuilder.OnClickListener {
                                override fun onClick(dialog: PPDialog, text: String) {
                                    onCancelOrder(order.orderId)
                                }
                            })
                            .show()
                }
                R.id.tv_change_price -> {  // 修改价格
                    onShowChangePriceDialog(order.orderId)
                }
                R.id.v_container -> {
                    context.startActivity(SellerOrderDetailActivity.getIntent(context, order.orderId, false))
                }
            }
        }
    }

    /**
     * autoRefresh fires the refresh listener, so each opening reloads page 1 with the pull spinner
     * rather than the loading layout.
     */
    override fun show() {
        super.show()
        mStatusLayout.showContentLayout()
        mRefreshLayout.autoRefresh()
    }

    /**
     * When the price sheet reports a change, the matching row's amount is patched locally instead
     * of reloading the list.
     */
    private fun onShowChangePriceDialog(orderId: String) {
        val dialog = LiveModifyOrderPriceSheet(context, orderId)
        dialog.setOnModifyPriceListener(object : LiveModifyOrderPriceSheet.OnModifyPriceListener {
            override fun onModify(price: String, freight: String) {  // 修改列表数据
                for (it in mAdapter.data) {
                    if (it.orderId == orderId) {
                        // The amount is stored as price plus freight with two decimals. For
                        // example, "99.5" and "10" become "109.50".
                        it.orderAmount = String.format("%.2f", price.toDouble() + freight.toDouble())
                        break
                    }
                }
                mAdapter.notifyDataSetChanged()

                // 神策
                SensorsDataUtil.taskPushLiveOperation("修改价格")
            }
        })
        PPSafeDialogUtils.showDialogSafely(dialog)
    }

    /**
     * A null model leaves the tab labels as they were.
     */
    fun setOrderCount(data: SellerLiveOrderCountModel?) {
        if (data != null) {
            mTvOrderWait.text = "待付款(${data.orderPending})"
            mTvOrderSuccess.text = "已付款(${data.orderAccepted})"
        }
    }

    override fun onLoadMoreRequested() {
        loadOrderData()
    }

    /**
     * Restarting at page 1 makes loadOrderData replace the adapter data rather than append to it.
     */
    private fun refreshList(showLoad: Boolean = false) {
        page = 1
        loadOrderData(showLoad)
    }

    /**
     * showLoad only adds the full loading layout; the content layout is restored in the callback
     * whatever the result.
     */
    private fun loadOrderData(showLoad: Boolean = false) {
        if (showLoad) mStatusLayout.showLoadingLayout()
        mIsDataLoading = true
        val param = LiveApi.createLiveOrderList(mRoomId, orderType, page)
        mRequest.excute(PPParamSet(param)) { result ->
            mIsDataLoading = false
            mStatusLayout.showContentLayout()
            mRefreshLayout.finishRefresh()
            // A failed first page shows the empty layout, while a failed later page keeps the
            // loaded rows and marks load-more as failed.
            if (result.hasException()) {
                if (page == 1) {
                    mStatusLayout.showEmptyLayout()
                } else {
                    mAdapter.loadMoreFail()
                }
            } else {
                // 订单列表
                val orderList = result.getData(param.tag) as ArrayList<Order>?
                if (orderList.isNullOrEmpty()) {
                    // An empty first page clears old rows, so a tab with no orders does not keep
                    // showing the other tab's list.
                    if (page == 1) {
                        mAdapter.setNewData(null)
                        mStatusLayout.showEmptyLayout()
                    } else {
                        mAdapter.loadMoreEnd()
                    }
                } else {
                    if (page == 1) {
                        mAdapter.setNewData(orderList)
                    } else {
                        mAdapter.addData(orderList)
                    }
                    mAdapter.loadMoreComplete()
                    // Example: page 1 returns orders, so page becomes 2 and the next load-more
                    // asks for page 2. If that page is empty, loadMoreEnd is called and page stays
                    // 2.
                    page++
                }
            }
        }
    }

    /**
     * Errors are toasted. The list reloads only when the server returns true, and a false or null
     * result changes nothing.
     */
    private fun onCancelOrder(orderId: String) {
        val param = LiveApi.createLiveCancelOrder(orderId)
        mRequest.excute(PPParamSet(param)) { result ->
            if (result.hasException()) {
                PPToast.show(result.headExceptionMsg)
            } else {
                result.getData<Boolean>(param.tag).let { status ->
                    if (status != null && status as Boolean) {
                        // 神策
                        SensorsDataUtil.taskPushLiveOperation("取消订单")

                        refreshList(true)
                    }
                }
            }
        }
    }

    /**
     * Clearing the flag here means tab clicks and pulls after the dialog is opened again are not
     * ignored because of a request that was cancelled.
     */
    override fun dismiss() {
        super.dismiss()
        mRequest.cancel()
        mIsDataLoading = false
    }

    /**
     * Binds one order row: buyer name, a nested goods list, total count, formatted amount and
     * status-dependent action buttons.
     */
    private class LiveOrderAdapter : PPBaseAdapter<Order>(R.layout.item_seller_live_order_layout) {
        override fun convert(helper: PPBaseViewHolder, item: Order) {
            helper.setText(R.id.tv_store_name, item.userName)

            // A new layout manager and goods adapter are attached on every bind, because recycled
            // rows hold another order's goods.
            helper.getView<RecyclerView>(R.id.rv_order_goods).apply {
                layoutManager = LinearLayoutManager(mContext)
                adapter = ListGoodsAdapter(item.orderGoods)
                isFocusableInTouchMode = false
                requestFocus()
                // Returning false leaves the touch to the inner list. ACTION_UP is also forwarded
                // to the row's performClick so the parent row still reacts.
                setOnTouchListener { _, event ->
                    if (event.action == MotionEvent.ACTION_UP) {
                        helper.itemView.performClick() // 同时处理父布局事件
                    }
                    false
                }
            }

            helper.setText(R.id.tv_all_goods_count, "共${item.count}件商品")
            helper.setText(R.id.tv_order_amount, PriceFormatUtil.getFormatPrice(item.orderAmount, 18, 12))
            // Only rows whose status parses to 11 get the bottom bar toggled on and the cancel and
            // change-price views registered, so other rows cannot trigger those actions.
            if (item.status.toInt() == 11) {
                helper.setGone(R.id.ll_bottom, true)
                        .addOnClickListener(R.id.tv_cancel_order)
                        .addOnClickListener(R.id.tv_change_price)
            } else {
                helper.setGone(R.id.ll_bottom, false)
            }
            // The container is registered on every row, so any order can open its detail screen.
            helper.addOnClickListener(R.id.v_container)
        }
    }

    /**
     * 内层adapter，商品列表
     */
    private class ListGoodsAdapter(data: ArrayList<OrderGoods>) : PPBaseAdapter<OrderGoods>(R.layout.item_seller_live_order_goods_layout, data) {
        /**
         * Binds one goods line from the order: image, description, code, count, formatted price
         * and the goods info text.
         */
        override fun convert(helper: PPBaseViewHolder, item: OrderGoods) {
            Mario.with(mContext).url(item.image.imageSpec180).into(helper.getView(R.id.iv_goods_image))
            helper.setText(R.id.tv_goods_title, item.goodsDesc)
            // An empty or null code shows a blank label instead of the prefix with nothing after
            // it.
            helper.setText(R.id.tv_goods_code, if (item.code.isNullOrEmpty()) "" else "货号：${item.code}")
            helper.setText(R.id.tv_goods_count, "${item.count}件")
            helper.getView<TextView>(R.id.tv_goods_price).text = PriceFormatUtil.getFormatPrice(item.price, 16, 12)

            helper.setText(R.id.tv_goods_sku, item.orderGoodsInfo)
        }

    }
}
