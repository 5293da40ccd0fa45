/*
 * Lists the packages of one order and runs the actions offered on each package. initView reads the
 * order id and user type from the launching intent, shows the loading state and asks the presenter
 * for the package list. The view callbacks onShowContentLayout, onShowEmptyLayout and
 * onShowErrorLayout then switch the states layout and fill the adapter. Row taps either fold a row
 * by its position or open a logistics page, and onHandleEvent turns a package button code into a
 * confirm dialog, a presenter call or a send-number page opened with request code 100. Any
 * RESULT_OK return reloads the list.
 */
package com.sydato.app.biz.order.unpack.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sydato.app.biz.order.R
import com.sydato.app.biz.order.unpack.contract.OrderPackInfoContract
import com.sydato.app.biz.order.unpack.model.OrderManager
import com.sydato.app.biz.order.unpack.model.OrderPackModel
import com.sydato.app.biz.order.unpack.ui.adapter.OrderPackAdapter
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.dialog.builder.MessageDialogBuilder
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout

/**
 * 拆包信息页面
 */
class OrderPackInfoActivity : PPBaseMvpActivity<OrderPackInfoContract.Presenter>(),
    OrderPackInfoContract.IView,
    PPBaseAdapter.OnItemChildClickListener {

    /**
     * Nullable because it is only created in initRecyclerView, so the calls on it use safe calls.
     */
    private var mAdapter: OrderPackAdapter? = null
    private var mOrderId: String? = null
    private var mUserType: Int = 0
    /**
     * Row positions currently folded, and the same list object is handed to OrderPackAdapter.
     * Entries are indices and are not cleared when loadData runs again, so they apply to whichever
     * rows sit at those positions after a reload.
     */
    private var mCloseItemList: ArrayList<Int> = ArrayList()

    override fun attachPresenter(): OrderPackInfoContract.Presenter {
        return OrderPackInfoContract.Presenter(this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_order_pack_info
    }

    override fun initView() {

        initImmersionBar()
            .statusBarColor(R.color.color_FFFFFF)
            .addTag(getTAG())
            .init()

        // The order matters: the adapter must exist before results can reach onShowContentLayout,
        // and initExtra must set mOrderId before loadData reads it.
        initRecyclerView()
        initExtra()
        loadData()
    }


    private fun initRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.rvOrderPack)
        mAdapter = OrderPackAdapter(mCloseItemList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        mAdapter?.setOnItemChildClickListener(this)
    }


    private fun initExtra() {
        mOrderId = intent.getStringExtra("order_id")
        // Defaults to 0 when absent; only the value 1 is passed on as isSeller to the express
        // page.
        mUserType = intent.getIntExtra("user_type", 0)
    }


    private fun loadData() {
        // A null id shows a toast and the error layout without any request, while an empty string
        // still counts as an id and is sent.
        if (mOrderId != null) {
            findViewById<PUIMultiStatesLayout>(R.id.statesLayout).showLoadingLayout()
            mPresenter.loadPackData(mOrderId!!, mUserType)
        } else {
            PPToast.show("订单Id为空")
            findViewById<PUIMultiStatesLayout>(R.id.statesLayout).showErrorLayout()
        }

    }

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Assumes every adapter item is an OrderPackModel; a different item type would throw here.
        val item = adapter.data[position] as OrderPackModel
        when (view.id) {
            R.id.clPackTopView -> {
                // Toggles the position: tapping row 2 once adds 2, tapping it again removes it.
                // For an ArrayList<Int>, Kotlin's remove takes the element, so the value 2 is
                // removed and not the entry at index 2.
                if (mCloseItemList.contains(position)) {
                    mCloseItemList.remove(position)
                } else {
                    mCloseItemList.add(position)
                }
                // Redraws every row, so the adapter re-reads the folded positions for all rows.
                adapter.notifyDataSetChanged()
            }
            R.id.tvExPressTrace -> {
                // With no proof image the express trace page opens with the invoice id and type
                // "3"; with an image the logistics detail page shows that image instead.
                if (item.invoiceProof.isNullOrBlank()) {
                    ARouter.getInstance()
                        .build("/seller/order/express")
                        .withString("businessId", item.invoiceId)
                        .withString("logistics_type", "3")
                        .withString("invoiceName", item.expressName)
                        .withString("invoiceNo", item.invoiceNo)
                        .withBoolean("isSeller", mUserType == 1)
                        .navigation()
                } else {
                    ARouter.getInstance()
                        .build("/order_app/logistics_detail")
                        .withString(
                            "invoice_image",
                            item.invoiceProof
                        )
                        .withString("invoiceName", item.expressName)
                        .withString("invoiceNo", item.invoiceNo)
                        .navigation()
                }
            }

        }
    }


    /**
     * The button type arrives as a string and is parsed to an Int. A null or non-numeric value
     * matches no branch, so nothing happens.
     */
    fun onHandleEvent(buttonType: String?, item: OrderPackModel) {
        when (buttonType?.toIntOrNull()) {
            OrderManager.PACK_BTN_DELIVERY -> { //一键发货
                // Before the delivery dialog, the package id is wrapped in a one-element list for
                // matchSameExpress, or passed as null when packageId is null. The dialog is shown
                // only when that call invokes onNext.
                OrderManager.matchSameExpress(
                    context = this@OrderPackInfoActivity,
                    ordersId = item.packageId?.let {
                        ArrayList<String>().apply {
                            add(it)
                        }
                    },
                    isOrder = false,
                    callback = object : OrderManager.MatchSameExpressCallback {
                        override fun onNext() {
                            // A null packageId skips the dialog even after onNext.
                            item.packageId?.let {
                                showDeliveryDialog(it)
                            }
                        }
                    })
            }
            OrderManager.PACK_BTN_CLEAN_EXPRESS -> {//清除物流信息
                item.packageId?.let {
                    showClearExpressDialog(it)
                }
            }
            // Request code 100 lets onActivityResult reload the packages once the send-number page
            // finishes with RESULT_OK.
            OrderManager.PACK_BTN_MANUAL_DELIVERY -> {//发号
                //订单发号
                ARouter.getInstance().build("/order_app/send_signal")
                    .withString("order_id", item.orderId)
                    .withString("package_id", item.packageId)
                    .navigation(this@OrderPackInfoActivity, 100)
            }
            // Runs the same matchSameExpress check as delivery, then opens the send-number page
            // with the package's current express name, number, code, id and proof image.
            OrderManager.PACK_BTN_CHANGE_EXPRESS -> {//无需物流发号
                OrderManager.matchSameExpress(
                    context = this,
                    ordersId = item.packageId?.let {
                        ArrayList<String>().apply {
                            add(it)
                        }
                    },
                    isOrder = false,
                    callback = object : OrderManager.MatchSameExpressCallback {
                        override fun onNext() {
                            ARouter.getInstance().build("/order_app/send_signal")
                                .withString("order_id", item.orderId)
                                .withString("package_id", item.packageId)
                                .withString("invoiceName", item.expressName)
                                .withString("invoiceNo", item.invoiceNo)
                                .withString("invoice_id", item.invoiceId)
                                .withString("invoiceCode", item.expressCode)
                                .withString(
                                    "invoice_image",
                                    item.invoiceProof
                                )
                                .navigation(this@OrderPackInfoActivity, 100)
                        }
                    })
            }
        }

    }

    internal fun showDeliveryDialog(orderPackageId: String) {
        PPDialog.MessageBuilder(this)
            .setTitle("确认把包裹发货吗？")
            .setLeftBtn("取消")
            .setRightBtn("确认")
            .setOnClickListener(object :
                MessageDialogBuilder.OnClickListener {
                override fun onClick(
                    dialog: PPDialog,
                    text: String
                ) {
                    // The listener receives the text of the tapped button, so only the right-hand
                    // "确认" button triggers delivery and "取消" just closes.
                    if (text == "确认") {
                        mPresenter.orderPackageDeliver(orderPackageId)
                    }
                }
            }).show()
    }

    private fun showClearExpressDialog(orderPackageId: String) {
        PPDialog.MessageBuilder(this)
            .setTitle("清除物流后，需要重新找到对应包裹打单发货")
            .setLeftBtn("取消")
            .setRightBtn("确认")
            .setOnClickListener(object : MessageDialogBuilder.OnClickListener {
                override fun onClick(
                    dialog: PPDialog,
                    text: String
                ) {
                    if (text == "确认") {
                        // Clearing runs only after the same "确认" text match as the delivery
                        // dialog.
                        mPresenter.orderClearOrderPrintExpress(orderPackageId)
                    }
                }
            }).show()
    }


    override fun onShowErrorLayout() {
        findViewById<PUIMultiStatesLayout>(R.id.statesLayout).showErrorLayout()
    }

    override fun onShowEmptyLayout() {
        findViewById<PUIMultiStatesLayout>(R.id.statesLayout).showEmptyLayout()
    }

    /**
     * Switches to the content state before handing the new list to the adapter.
     */
    override fun onShowContentLayout(packList: ArrayList<OrderPackModel>) {
        findViewById<PUIMultiStatesLayout>(R.id.statesLayout).showContentLayout()
        mAdapter?.setNewData(packList)
    }

    override fun onRefreshData() {
        loadData()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked, so any child page that returns RESULT_OK triggers a
        // reload, while a cancelled return leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            loadData()
        }
    }

}
