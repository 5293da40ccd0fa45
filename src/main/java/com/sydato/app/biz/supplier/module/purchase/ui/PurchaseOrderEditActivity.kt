/*
 * Lets the user review the goods gathered from the chosen orders, give each one a supplier and
 * submit them as a purchase order. initView reads the order ids from the intent, builds the list
 * adapter and asks the presenter to load data. The presenter answers through the IView callbacks
 * with goods, suppliers, an empty state or an error. mGoodsList is the shared state: the supplier
 * dialog, the batch-supplier screen's result and the submit step all read or change it. Submitting
 * checks every item, shows a confirm dialog, builds a PurchaseOrderCreateModel and hands it to the
 * presenter; success closes this screen.
 */
package com.sydato.app.biz.supplier.module.purchase.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sydato.app.biz.supplier.R
import com.sydato.app.biz.supplier.eventbus.PurchaseEventMsg
import com.sydato.app.biz.supplier.module.manage.model.SupplierInfoModel
import com.sydato.app.biz.supplier.module.purchase.adapter.PurchaseOrderEditAdapter
import com.sydato.app.biz.supplier.module.purchase.dialog.SubmitPurchaseOrderDialog
import com.sydato.app.biz.supplier.module.purchase.model.PurchaseOrderCreateModel
import com.sydato.app.biz.supplier.module.purchase.model.PurchaseOrderResultModel
import com.sydato.app.biz.supplier.module.purchase.model.PurchasePreviewGoodsModel
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.dialog.builder.SelectDialogBuilder
import com.sydato.app.lib.uikit.widget.dialog.model.PPSelectItemData
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar
import com.sydato.ppbase.utils.ButtonClickUtils

import org.greenrobot.eventbus.EventBus

class PurchaseOrderEditActivity:
    PPBaseMvpActivity<PurchaseOrderEditContract.Presenter>(),
    PurchaseOrderEditContract.IView,
    BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Sent as-is to the presenter in loadData; initExtra sets it before that call.
     */
    private var mOrderIdList: ArrayList<String> = ArrayList() //订单
    /**
     * Swapped out whole by onShowGoodsList and onActivityResult, and each time handed to the
     * adapter, so edits made by index here show in the list after a notify.
     */
    private var mGoodsList: ArrayList<PurchasePreviewGoodsModel> = ArrayList() //商品
    /**
     * Stays empty until onShowSupplierData runs; while it is empty the supplier dialog only shows
     * a toast.
     */
    private var mSupplierList: ArrayList<SupplierInfoModel> = ArrayList() //供应商

    /**
     * Set in initRecyclerView; onActivityResult and the presenter callbacks touch it, so they rely
     * on initView having run first.
     */
    lateinit var mAdapter: PurchaseOrderEditAdapter

    override fun attachPresenter(): PurchaseOrderEditContract.Presenter {
        return PurchaseOrderEditContract.Presenter(this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_purchase_order_edit_layout
    }

    /**
     * initExtra and initRecyclerView must come before loadData, because loadData sends
     * mOrderIdList and the presenter's reply writes into mAdapter.
     */
    override fun initView() {
        initImmersionBar(R.color.color_FFFFFF)
        initViewData()
        initExtra()
        initRecyclerView()
        loadData()
    }

    private fun initViewData() {
        findViewById<PUITopBar>(R.id.topBar)
            .addRightTextView("批量设置供应商").apply {
                setTextColor(ContextCompat.getColor(this@PurchaseOrderEditActivity, R.color.color_4057EC))
                setOnClickListener {
                    // The goods and suppliers are passed to the batch screen, and the edited goods
                    // list comes back in onActivityResult under request code 100.
                    ARouter.getInstance().build("/purchase/batch_add_supplier")
                        .withSerializable("purchase_order_goods", mGoodsList)
                        .withSerializable("purchase_supplier_list", mSupplierList)
                        .navigation(this@PurchaseOrderEditActivity, 100)
                }
            }
        findViewById<PUIRoundTextView>(R.id.tvConfirmOrder)
            .setOnClickListener {
                onShowConfirmDialog()
            }
    }

    private fun initExtra() {
        val intentId = intent.getSerializableExtra("purchase_select_order_id")
        // A missing extra makes this cast throw, since null cannot become the non-null ArrayList.
        mOrderIdList = intentId as ArrayList<String>
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode is checked, so any RESULT_OK reply must carry the goods extra, or the
        // cast below throws on null.
        if (resultCode == Activity.RESULT_OK) {
            val intent = data?.getSerializableExtra("purchase_order_goods")
            mGoodsList = intent as ArrayList<PurchasePreviewGoodsModel>
            // Only the list is refreshed here; the goods count and total amount text are not
            // recomputed.
            mAdapter.setNewData(mGoodsList)
        }
    }

    private fun initRecyclerView() {
        mAdapter = PurchaseOrderEditAdapter()
        mAdapter.setOnItemChildClickListener(this)
        findViewById<RecyclerView>(R.id.recyclerView).run {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(this@PurchaseOrderEditActivity)
        }

        // The adapter calls this when an item's amount changes, and the total is then summed again
        // over the whole list.
        mAdapter.setOnAmountChangeListener(object : PurchaseOrderEditAdapter.OnAmountChangeListener {
            override fun onChange() {
                onTotalAmount()
            }

        })
    }

    /**
     * Items with a null purchasePrice are skipped. For example, price 1250.0 with spec quantities
     * 2 and 3 adds 1250.0 / 100 * 5 = 62.5, shown as "¥62.50".
     */
    private fun onTotalAmount() {
        var amount = 0.0
        mGoodsList.forEach {
            val price = it.purchasePrice
            if (price != null) {
                var count = 0
                // Goods with a null specList add nothing; quantities must be non-null here, or the
                // !! throws.
                for(i in 0 until (it.specList?.size ?: 0)) {
                    count += it.specList!![i].quantity!!
                }
                amount += price / 100 * count
            }
        }
        // The two-decimal text is built with String.format in the default locale.
        findViewById<TextView>(R.id.tvAmount).text = "¥${String.format("%.2f", amount)}"
    }

    private fun loadData() {
        findViewById<PUIMultiStatesLayout>(R.id.statusLayout).showLoadingLayout()
        mPresenter.loadData(mOrderIdList)
    }

    override fun onShowErrorLayout() {
        findViewById<PUIMultiStatesLayout>(R.id.statusLayout).showErrorLayout()
    }

    override fun onShowEmptyLayout() {
        findViewById<PUIMultiStatesLayout>(R.id.statusLayout).showEmptyLayout()
    }

    /**
     * Presenter callback: it shows the content state, then fills the list, the item count and the
     * total from the same list.
     */
    override fun onShowGoodsList(goodsList: ArrayList<PurchasePreviewGoodsModel>) {
        mGoodsList = goodsList
        findViewById<PUIMultiStatesLayout>(R.id.statusLayout).showContentLayout()
        mAdapter.setNewData(mGoodsList)
        onShowGoodsCount()
        onTotalAmount()
    }

    /**
     * Counts the quantities of all items, priced or not, so it can include items the total skips;
     * for example specs of 2 and 3 on one item and 1 on another give "共采购6件".
     */
    private fun onShowGoodsCount() {
        var count = 0
        mGoodsList.forEach {
            if (!it.specList.isNullOrEmpty()) {
                for (i in 0 until it.specList!!.size) {
                    count += it.specList!![i].quantity!!
                }
            }
        }
        findViewById<TextView>(R.id.tvGoodsCount).text = "共采购${count}件"
    }

    override fun onCreateOrderSuccess(data: PurchaseOrderResultModel) {
        // finish() only marks the screen to close, so the success screen still starts and the
        // event is still posted.
        finish()
        startActivity(PurchaseCreateOrderSuccessActivity.getIntent(this, data))
        // Tells EventBus subscribers that a new order was created; no payload is sent.
        EventBus.getDefault().post(PurchaseEventMsg(PurchaseEventMsg.TYPE_PURCHASE_NEW_ORDER_SUCCESS, null))
    }

    override fun onShowSupplierData(supplierList: ArrayList<SupplierInfoModel>) {
        mSupplierList = supplierList
    }

    /**
     * position indexes mGoodsList straight away, which relies on the adapter showing that list in
     * the same order.
     */
    private fun onShowSupplierDialog(position: Int) {
        if (mSupplierList.isEmpty()) {
            PPToast.show("获取供应商失败")
            return
        }
        val list = ArrayList<PPSelectItemData>()
        (0 until mSupplierList.size).forEach {
            // The supplier name is the shown value and its id is the key; a null name or id turns
            // into the text "null".
            list.add(PPSelectItemData(mSupplierList[it].name.toString(), mSupplierList[it].id.toString()))
        }
        PPDialog.SelectBuilder(this)
            .setTitle("选择供应商")
            .setData(list)
            .setThemeStyle(PPDialog.ThemeStyle.SELLER)
            .setSelectListener(object : SelectDialogBuilder.OnSelectListener {
                override fun onSelect(dialog: PPDialog, listData: List<PPSelectItemData>) {
                    // Only the first selected entry is used; its value and id are written to the
                    // item, and the whole list is then redrawn.
                    val data = listData[0]
                    mGoodsList[position].supplierName = data.value
                    mGoodsList[position].supplierId = data.id
                    mAdapter.notifyDataSetChanged()
                }
            })
            .show()
    }

    /**
     * The first item with a blank goodsSn or supplierId shows a toast, and the return ends the
     * whole method from inside the inline forEach. A null or zero price does not block; it only
     * turns on the hint in the dialog. An empty list passes the checks.
     */
    private fun onShowConfirmDialog() {
        //校验
        var isHintPrice = false
        mGoodsList.forEach {
            if (it.goodsSn.isNullOrBlank()) {
                PPToast.show("部分商品没有填写货号，请检查")
                return
            }
            if (it.supplierId.isNullOrBlank()) {
                PPToast.show("部分商品没有填写供应商，请检查")
                return
            }
            if (it.purchasePrice == null || it.purchasePrice == 0.0) {
                isHintPrice = true
            }
        }

        val dialog = SubmitPurchaseOrderDialog(this)
        dialog.setIsShowHintView(isHintPrice)
        dialog.setOnConfirmListener(object : SubmitPurchaseOrderDialog.OnConfirmListener {
            override fun onConfirm(desc: String) {
                onConfirmData(desc)
            }
        })
        dialog.show()
    }

    /**
     * Builds one OrderList per item, each with its own copy of orderIdList (empty when that is
     * null). The price is sent as an integer string: 1250.7 becomes "1250", and null becomes "0".
     */
    fun onConfirmData(desc: String) {
        val model = PurchaseOrderCreateModel()
        model.remark = desc
        val list = ArrayList<PurchaseOrderCreateModel.OrderList>()
        mGoodsList.forEach {
            val orderId = ArrayList<String>()
            if (it.orderIdList != null) {
                orderId.addAll(it.orderIdList!!)
            }
            val goodsInfo = PurchaseOrderCreateModel.GoodsInfo(
                it.goodsId,
                if (it.purchasePrice == null) "0" else it.purchasePrice?.toInt().toString(),
                it.supplierId,
                it.goodsSn
            )
            list.add(PurchaseOrderCreateModel.OrderList(orderId, goodsInfo))
        }
        model.orderList = list

        mPresenter.createOrder(model)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Clicks go on only when isFastDoubleClick(300) returns true; otherwise the method returns
        // at once.
        if (!ButtonClickUtils.isFastDoubleClick(300)) {
            return
        }

        val data = adapter.data[position] as PurchasePreviewGoodsModel
        when(view.id) {
            R.id.iv_goods_img -> {
                // A null goodsImage passes a null list instead of a one-element list.
                ARouter.getInstance().build("/goods/bigImage")
                    .withStringArrayList("photoList", data.goodsImage?.let { arrayListOf(it) })
                    .navigation()
            }
            R.id.v_container -> {
                ARouter.getInstance().build("/goods/detail")
                    .withString("goodsId", data.goodsId)
                    .navigation()
            }
            R.id.tv_supplier -> {
                // The adapter position is passed on and used as the index into mGoodsList.
                onShowSupplierDialog(position)
            }
        }
    }
}
