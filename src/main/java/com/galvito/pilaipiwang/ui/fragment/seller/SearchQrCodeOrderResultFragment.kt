/*
 * Shows the orders found by a seller's QR-code search and lets the seller ship them, send signals,
 * report stockouts or clear logistics. The host activity pushes rows in through updateData, which
 * appends them to orderGoods and merges buyerOrders; both collections are shared by reference with
 * SalesNewOrderAdapter, so a notify is enough to redraw. The send button opens a confirmation
 * dialog that checks for split-package orders and then posts one send-goods EventBus message for
 * the host to act on. Clearing logistics goes through a confirmation dialog and then a network
 * request. onLoadView must run before updateData or any dialog, since it creates the adapter,
 * views and request helper.
 */
package com.galvito.pilaipiwang.ui.fragment.seller

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.buyer.OrderGoods
import com.galvito.pilaipiwang.model.eventbus.PPEventMessage
import com.galvito.pilaipiwang.model.shopcar.Order
import com.galvito.pilaipiwang.ui.activity.order.RefundFreightActivity
import com.galvito.pilaipiwang.ui.activity.seller.SearchQrCodeOrderResultActivity
import com.galvito.pilaipiwang.ui.activity.seller.SellerOrderDetailActivity
import com.galvito.pilaipiwang.ui.activity.seller.SellerStockoutActivity
import com.galvito.pilaipiwang.ui.activity.seller.SendSignalActivity
import com.galvito.pilaipiwang.ui.adapter.search.SalesNewOrderAdapter
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog
import com.galvito.pilaipiwang.ui.fragment.SalesOrderFragment
import com.galvito.pilaipiwang.ui.fragment.main.LazyFragment
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.dialog.builder.MessageDialogBuilder
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.ArrayUtil
import com.sydato.app.lib.utils.StringUtil
import com.sydato.ppbase.base.net.ApiURLConfig
import com.sydato.ppbase.base.net.param.MapServerValue
import com.sydato.ppbase.base.net.param.ServerValue
import com.sydato.ppbase.base.net.parse.PPApi
import com.sydato.ppbase.base.net.request.OkGoRequestUtil
import com.sydato.ppbase.base.ui.view.loadview.LoadingLayout
import org.greenrobot.eventbus.EventBus

class SearchQrCodeOrderResultFragment : LazyFragment(), BaseQuickAdapter.OnItemClickListener {

    companion object {
        private const val PARAM_TYPE = "type"
        /**
         * The type is read back in onLoadView; only type 0 can show the bulk send button.
         */
        fun newInstance(type: Int): SearchQrCodeOrderResultFragment {
            val fragment = SearchQrCodeOrderResultFragment()
            val bundle = Bundle()
            bundle.putInt(PARAM_TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var type: Int = 0

    private lateinit var recycleView: RecyclerView
    private lateinit var adapter: SalesNewOrderAdapter
    /**
     * Backing list of the adapter rows, one entry per goods line; several entries can share one
     * orderId.
     */
    private val orderGoods = ArrayList<OrderGoods>()
    /**
     * Orders keyed by orderId, looked up from each OrderGoods.orderId; insertion order is kept.
     */
    private val buyerOrders = LinkedHashMap<String, Order>()
    private lateinit var loadingLayout: LoadingLayout
    private lateinit var emptyLayout: View
    private lateinit var mTvSendOrder: PUIRoundTextView

    /**
     * Passed to startActivityForResult when launching SendSignalActivity.
     */
    private val REQUEST_CODE_UPDATE = 1

    private fun createEmpptyView(inflater: LayoutInflater) {
        emptyLayout = inflater.inflate(R.layout.empty_center_layout, null)
        val iv_empty = emptyLayout.findViewById<ImageView>(R.id.iv_empty)
        iv_empty.setImageResource(R.drawable.icon_empty_order)
        val tv_empty = emptyLayout.findViewById<TextView>(R.id.tv_empty)
        tv_empty.text = "暂无订单"
    }

    /**
     * Wraps the inflated content in a LoadingLayout that starts in the loading state and stays
     * there until updateData switches it to content or empty.
     */
    override fun onLoadView(inflater: LayoutInflater?): View {
        arguments?.let { type = it.getInt(PARAM_TYPE) }
        loadingLayout = LoadingLayout(context)

        if (inflater != null) {
            createEmpptyView(inflater)
            // The empty view is only attached when an inflater is given.
            loadingLayout.setEmptyView(emptyLayout)
        }

        val view = inflater?.inflate(R.layout.fragment_search_qrcode_order_result, null, false)
        loadingLayout.setContentView(view)

        recycleView = view?.findViewById<RecyclerView>(R.id.ex_pull_recycle_view)!!
        val manager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recycleView.layoutManager = manager

        // The host must be SearchQrCodeOrderResultActivity, otherwise this cast throws.
        val searchQrCodeOrderActivity = context as SearchQrCodeOrderResultActivity
        adapter = SalesNewOrderAdapter(searchQrCodeOrderActivity, orderGoods, buyerOrders)
        // The per-row send button is hidden because shipping here goes through the single bottom
        // button.
        adapter.setNeedSendBtn(false)
        recycleView.adapter = adapter

        mTvSendOrder = view.findViewById(R.id.pui_tv_send_goods)
        mTvSendOrder.setOnClickListener(View.OnClickListener {
            showDefaultDialog()
        })
        initListener()
        mOkGoRequestUtil = OkGoRequestUtil()

        loadingLayout.showLoading()

        return loadingLayout
    }

    private fun initListener() {
        adapter.setOnItemClickListener(this)
        // The freight screen always receives position 0, whichever row was tapped.
        val position = 0
        adapter.setOnSalesOrderListener(object : SalesNewOrderAdapter.OnSalesOrderListener {
            override fun setLoadOrderDetail(orderId: String) {
            }

            override fun setSortingStype(storeId: String, orderId: String) {
                startActivity(
                        RefundFreightActivity.getFreight(
                                this@SearchQrCodeOrderResultFragment.activity,
                                storeId,
                                orderId,
                                position
                        )
                )
            }

            override fun setPrint(order: Order) {}

            // Asks for confirmation before clearing, since a cleared order goes back to the
            // awaiting-print list; the dialog is skipped when the fragment is detached.
            override fun onClearLogistics(orderId: String?) {
                if (this@SearchQrCodeOrderResultFragment.activity != null) {
                    val dialog = DefaultDialog(this@SearchQrCodeOrderResultFragment.activity)
                    dialog.setTitle("是否确认清除物流？")
                    dialog.setMessage("清除后订单将回到“待打单”列表需要重新打单发货")
                    dialog.setCancelButton("取消") {
                        dialog.dismiss()
                    }
                    dialog.setOkButton("确定") {
                        dialog.dismiss()
                        requestClearLogistics(orderId)
                    }
                    dialog.show()
                }
            }

            override fun setStockout(orderGoods: OrderGoods, order: Order) {
                // Sets static flags on SalesOrderFragment before opening the stockout screen, so
                // that fragment can tell the stockout came from a click.
                SalesOrderFragment.isTag = true
                SalesOrderFragment.isClickStockout = true
                startActivity(
                        SellerStockoutActivity.getIntent(
                                this@SearchQrCodeOrderResultFragment.activity,
                                orderGoods,
                                order
                        )
                )
            }

            override fun setSendSignal(orderId: String) {
                val intent: Intent = SendSignalActivity.getIntent(this@SearchQrCodeOrderResultFragment.activity, orderId, true, false)
                startActivityForResult(intent, REQUEST_CODE_UPDATE)
            }
        })
    }

    /**
     * The message depends on getOtherSize from the host activity; for example, 2 abnormal orders
     * give a red message containing [2] and the button reads 仍然发货, while 0 gives a plain
     * confirmation with 确定.
     */
    private fun showDefaultDialog() {
        // 有异常订单时按钮显示为 仍然发货，否则显示为 确定
        var msg: CharSequence = ""
        var button = ""

        if (activity is SearchQrCodeOrderResultActivity) {
            val otherSize = (activity as SearchQrCodeOrderResultActivity).getOtherSize()
            if (otherSize > 0) {
                val content = String.format("该物流单号有[%d]张异常状态订单<br>您可以选择等待异常订单结束后再发货<br>您可以先发待发货的订单，待异常订单恢复正常后再重新打单发货", otherSize)
                msg = StringUtil.formatColor(content, "#FF4B60")
                button = "仍然发货"
            } else {
                msg = "是否确认发货"
                button = "确定"
            }
        }
        val dialog = DefaultDialog(context)
        dialog.setMessage(msg)
        dialog.setOkButton(button) {
            dialog.dismiss()
            // The split-package check runs before anything is sent: if any row's order has
            // splitPackage set, the warning dialog replaces the send and nothing is posted from
            // here.
            if (!ArrayUtil.isEmpty(orderGoods)) {
                val length = orderGoods.size
                for (i in 0 until length) {
                    val goods = orderGoods[i]
                    val order = buyerOrders.get(goods.orderId)
                    if (order != null && order.splitPackage) {
                        showHasUnpackOrderDialog()
                        return@setOkButton
                    }
                }

                // 取第一个订单发货
                val goods = orderGoods[0]
                // Only one message is posted, carrying the order of the first row; rows without a
                // matching order in buyerOrders post nothing.
                val order = buyerOrders.get(goods.orderId)
                if (order != null) {
                    val goodsMessage = PPEventMessage(SearchQrCodeOrderResultActivity.MESSAGE_EVENT_TYPE_SEND_GOODS, order)
                    EventBus.getDefault().post(goodsMessage)
                }
            }
        }
        dialog.setCancelButton("取消") {
            dialog.dismiss()
        }

        dialog.hideTitle()
        dialog.show()
    }

    /**
     * Offers to ship the normal orders only, because split-package orders must be shipped from the
     * order detail screen.
     */
    private fun showHasUnpackOrderDialog() {
        PPDialog.MessageBuilder(requireContext())
                .setTitle("温馨提示")
                .setMessage("已拆包裹订单和普通订单无法同时发货，已拆包裹订单需进入订单详情操作发货")
                .setLeftBtn("取消")
                .setRightBtn("确认发货")
                .setOnClickListener(object : MessageDialogBuilder.OnClickListener {
                    override fun onClick(dialog: PPDialog, text: String) {
                        // Only the right button text triggers a send; the left button has no
                        // branch here.
                        when (text) {
                            "确认发货" -> {
                                val length = orderGoods.size
                                for (i in 0 until length) {
                                    val goods = orderGoods[i]
                                    val order = buyerOrders.get(goods.orderId)
                                    // Posts a send event for the first order that is not split and
                                    // stops, so at most one event goes out per click.
                                    if (order != null && !order.splitPackage) {
                                        val goodsMessage = PPEventMessage(SearchQrCodeOrderResultActivity.MESSAGE_EVENT_TYPE_SEND_GOODS, order)
                                        EventBus.getDefault().post(goodsMessage)
                                        return
                                    }
                                }
                            }
                        }
                    }
                })
                .show()
    }


    /**
     * Calls made while the fragment is not added are ignored. New rows are appended and never
     * cleared, so repeated calls accumulate.
     */
    fun updateData(list: ArrayList<OrderGoods>, orderMap: Map<String, Order>) {
        if (!isAdded) {
            return
        }
        var isAllBagOrder = true
        if (ArrayUtil.isEmpty(list)) {
            loadingLayout.showEmptyView()
        } else {
            orderGoods.addAll(list)
            loadingLayout.showContent()
        }
        // isAllBagOrder ends true only when every order is split or the map is empty; the loop
        // stops at the first normal order. For example, orders [split, normal] give false, so with
        // type 0 the send button is shown.
        for (order in orderMap.values) {
            isAllBagOrder = order.splitPackage
            if (!isAllBagOrder) {
                break
            }
        }
        mTvSendOrder.visibility = if (type == 0 && !isAllBagOrder) View.VISIBLE else View.GONE
        // The orders are merged after the button check, so lookups by orderId also cover rows from
        // earlier calls.
        buyerOrders.putAll(orderMap)
        adapter.notifyDataSetChanged()
    }

    private lateinit var mOkGoRequestUtil: OkGoRequestUtil

    /**
     * Does nothing without a logged-in user. The request sends the store id, token and order id
     * under a fixed command code.
     */
    private fun requestClearLogistics(orderId: String?) {
        val user = AccountManager.getInstance().user ?: return
        showLoadingDialog("加载中，请稍后...", true, true)
        val value = ServerValue()
        value.setCmd("21200")
        value.addParam("store_id", user.userId)
        value.addParam("token", user.token)
        value.addParam("order_id", orderId)
        val value1 = MapServerValue()
        value1.addValue(value)
        mOkGoRequestUtil.postRequest(ApiURLConfig.goodsUrl(), value1, PPApi { data ->
            dismissLoadingDialog()
            // Only errors that carry a message are shown; a success gives no feedback and does not
            // refresh the list.
            if (data.hasError() && !TextUtils.isEmpty(data.errorMsg)) {
                PPToast.show(data.errorMsg)
            }
        })
    }

    /**
     * Nothing is fetched here; data arrives only through updateData.
     */
    override fun lazyLoad() {
    }

    /**
     * The position indexes orderGoods directly, since that list backs the adapter; the order
     * passed on can be null when buyerOrders has no entry for the row's orderId.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val goods = this.orderGoods[position]
        val order = buyerOrders.get(goods.orderId)
        startActivity(SellerOrderDetailActivity.getIntent(context, order))
    }
}
