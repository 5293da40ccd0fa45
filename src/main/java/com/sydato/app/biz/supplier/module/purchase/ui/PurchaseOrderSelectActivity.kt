/*
 * Shows a pageable list of purchase orders that can be picked, lets the user tick single orders or
 * all of them, and passes the ids of the ticked orders to the presenter. Pages reach the screen
 * through onShowChoosableOrderListData, whose replace flag tells a fresh first page from an
 * appended one. Each row's selection lives on its OrderItemModel.isChoose field, and
 * onChangeConfirmText rebuilds the check-all box and the count label from the adapter data after
 * each change. Sort and filter values are held by the presenter: the popups read them, write them
 * back and then call refreshData.
 */
package com.sydato.app.biz.supplier.module.purchase.ui

import android.view.Gravity
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sydato.app.biz.supplier.R
import com.sydato.app.biz.supplier.eventbus.PurchaseEventMsg
import com.sydato.app.biz.supplier.module.purchase.dialog.PurchaseOrderScreenPopup
import com.sydato.app.biz.supplier.module.purchase.dialog.PurchaseOrderSortPopup
import com.sydato.app.biz.supplier.module.purchase.model.ChoseGoodsModel
import com.sydato.app.biz.supplier.module.purchase.model.ChoseOrderModel
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.utils.PriceFormatUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implementing RequestLoadMoreListener lets the adapter call onLoadMoreRequested when the list
 * scrolls to its end.
 */
class PurchaseOrderSelectActivity :
    PPBaseMvpActivity<PurchaseOrderSelectContract.Presenter>(),
    PurchaseOrderSelectContract.IView, BaseQuickAdapter.RequestLoadMoreListener {

    private lateinit var mStatusLayout: PUIMultiStatesLayout
    private lateinit var mRefreshLayout: SmartRefreshLayout
    private lateinit var mContentRv: RecyclerView
    private lateinit var mCheckAllLl: LinearLayout
    private lateinit var mCheckAllCb: CheckBox
    private lateinit var mConfirmTv: TextView
    private lateinit var mOrderSortTv: TextView
    private lateinit var mOrderScreenTv: TextView
    private lateinit var mAdapter: OrderAdapter
    /**
     * The position of each label is the pos the sort popup reports: 0 sets the presenter's
     * pay-time sort flag to true and 1 sets it to false.
     */
    private val sortList = arrayListOf("支付时间倒序", "支付时间正序")
    /**
     * Remembers the last picked sort entry so the popup reopens with it marked. It starts at 0 to
     * match the first label.
     */
    private var mSortSelectPos = 0

    override fun attachPresenter(): PurchaseOrderSelectContract.Presenter {
        return PurchaseOrderSelectContract.Presenter(this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_purchase_order_select_layout
    }

    override fun initView() {
        initImmersionBar(R.color.color_FFFFFF)
        // Registration is needed for onPurchaseEvent to receive events.
        registerEventBus()
        mStatusLayout = findViewById(R.id.statusLayout)
        mRefreshLayout = findViewById(R.id.refresh_layout)
        mContentRv = findViewById(R.id.rv_content)
        mCheckAllLl = findViewById(R.id.ll_check_all)
        mCheckAllCb = findViewById(R.id.cb_check_all)
        mConfirmTv = findViewById(R.id.tv_confirm)
        mOrderSortTv = findViewById(R.id.tv_order_sort)
        mOrderScreenTv = findViewById(R.id.tv_order_screen)

        mAdapter = OrderAdapter()
        mAdapter.setOnLoadMoreListener(this, mContentRv)
        // This fires for the ll_order_select child that OrderAdapter.convert registers. It flips
        // only the tapped row, redraws the whole list and then recounts so the check-all box stays
        // in step.
        mAdapter.setOnItemChildClickListener { adapter, _, position ->
            val item = adapter.data[position] as ChoseOrderModel.OrderItemModel
            item.isChoose = !item.isChoose
            adapter.notifyDataSetChanged()
            onChangeConfirmText()
        }

        mContentRv.layoutManager = LinearLayoutManager(this)
        mContentRv.adapter = mAdapter
        mContentRv.isFocusableInTouchMode = false
        mContentRv.requestFocus()

        mRefreshLayout.setOnRefreshListener {
            mPresenter.refreshData()
        }

        mCheckAllLl.setOnClickListener {
            onCheckAll()
        }

        mOrderSortTv.setOnClickListener {
            onShowSortDialog()
        }

        mOrderScreenTv.setOnClickListener {
            onShowScreenDialog()
        }

        mConfirmTv.setOnClickListener {
            onConfirmOrder()
        }

        // The loading state is replaced once onShowChoosableOrderListData receives the first page.
        mStatusLayout.showLoadingLayout()
        mPresenter.refreshData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPurchaseEvent(event: PurchaseEventMsg) {
        // Only the new-order-success type reloads the list. Any other PurchaseEventMsg type is
        // ignored. MAIN thread mode lets the view calls run directly.
        if (event.type == PurchaseEventMsg.TYPE_PURCHASE_NEW_ORDER_SUCCESS) {
            mStatusLayout.showLoadingLayout()
            mPresenter.refreshData()
        }
    }

    override fun onLoadMoreRequested() {
        mPresenter.loadMoreData()
    }

    override fun onShowChoosableOrderListData(
        replace: Boolean,
        list: List<ChoseOrderModel.OrderItemModel>?
    ) {
        mStatusLayout.showContentLayout()
        // The load-more footer is cleared for both fresh and appended pages before either branch
        // runs.
        mAdapter.loadMoreComplete()
        if (replace) {
            mRefreshLayout.finishRefresh()
            if (list.isNullOrEmpty()) {
                // This runs after showContentLayout, so the empty layout is the state that
                // remains. Clearing the data also makes the label read zero orders.
                mStatusLayout.showEmptyLayout()
                mAdapter.loadMoreEnd()
                mAdapter.setNewData(null)
            } else {
                mAdapter.setNewData(list)
            }
            // Check-all is reset, and the recount then sets it from whatever isChoose values the
            // new rows hold.
            mCheckAllCb.isChecked = false
            onChangeConfirmText()
        } else {
            if (list.isNullOrEmpty()) {
                mAdapter.loadMoreEnd()
            } else {
                mAdapter.addData(list)
                // Appended rows clear check-all, but the count label is not recomputed in this
                // branch.
                mCheckAllCb.isChecked = false
            }
        }
    }

    /**
     * The container click handles the toggle itself: it flips the box and then copies the new
     * state onto every row. For example, with three rows, one ticked, and the box unchecked, the
     * box turns on, all three rows are ticked and the label shows 3.
     */
    private fun onCheckAll() {
        val checkState = mCheckAllCb.isChecked
        mCheckAllCb.isChecked = !checkState
        val list = mAdapter.data
        if (list.isNotEmpty()) {
            list.forEach {
                it.isChoose = mCheckAllCb.isChecked
            }
        }
        mAdapter.notifyDataSetChanged()
        onChangeConfirmText()
    }

    /**
     * Counts ticked rows and decides whether all are ticked. For example, rows ticked, unticked,
     * ticked give a count of 2 and leave check-all off.
     */
    private fun onChangeConfirmText() {
        val list = mAdapter.data
        var chooseCount = 0
        // This starts true only when rows exist, so an empty list leaves check-all unchecked and
        // the label reads zero orders.
        var isAllChoose = list.isNotEmpty()
        if (list.isNotEmpty()) {
            list.forEach {
                if (it.isChoose) {
                    chooseCount++
                } else {
                    isAllChoose = false
                }
            }
        }
        mCheckAllCb.isChecked = isAllChoose
        mConfirmTv.text = "已选${chooseCount}条订单，确定"
    }

    private fun onShowSortDialog() {
        PurchaseOrderSortPopup(this).run {
            setSortData(sortList)
            setSelectItem(mSortSelectPos)
            setOnItemClickListener(object : PurchaseOrderSortPopup.OnClickListener {
                override fun onClick(text: String, pos: Int) {
                    mSortSelectPos = pos
                    mOrderSortTv.text = text
                    // Any other pos leaves the presenter's sort flag as it was, but the label,
                    // highlight and refresh below still apply.
                    when (pos) {
                        0 -> mPresenter.setMPayTimeSortByOder(true)
                        1 -> mPresenter.setMPayTimeSortByOder(false)
                    }
                    mOrderSortTv.setTextColor(ContextCompat.getColor(this@PurchaseOrderSelectActivity, R.color.color_4057EC))
                    mOrderSortTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_blue, 0)
                    // No loading layout is shown here, unlike the filter path, so the current rows
                    // stay visible until the refreshed page arrives.
                    mPresenter.refreshData()
                }
            })
            showAtLocation(mOrderSortTv, Gravity.NO_GRAVITY, 0)
        }
    }

    private fun onShowScreenDialog() {
        PurchaseOrderScreenPopup(this).run {
            // The popup is filled from the presenter's current filter values, so reopening it
            // shows the active filter.
            setGoodsTitle(mPresenter.getMSearchGoodsName())
            setGoodsSn(mPresenter.getMSearchGoodsSn())
            setStartTime(mPresenter.getMStartTime())
            setEndTime(mPresenter.getMEndTime())
            setOnItemClickListener(object : PurchaseOrderScreenPopup.OnClickListener {
                override fun onConfirm(
                    startTime: String?,
                    endTime: String?,
                    goodsTitle: String?,
                    goodsSn: String?
                ) {
                    mPresenter.setMStartTime(startTime)
                    mPresenter.setMEndTime(endTime)
                    mPresenter.setMSearchGoodsName(goodsTitle)
                    mPresenter.setMSearchGoodsSn(goodsSn)
                    // The filter counts as cleared only when all four values are null, which turns
                    // the gray icon back on. Any non-null value gives the blue highlight.
                    if (startTime == null && endTime == null && goodsTitle == null && goodsSn == null) {
                        mOrderScreenTv.setTextColor(ContextCompat.getColor(this@PurchaseOrderSelectActivity, R.color.color_333333))
                        mOrderScreenTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_screen_gray, 0)
                    } else {
                        mOrderScreenTv.setTextColor(ContextCompat.getColor(this@PurchaseOrderSelectActivity, R.color.color_4057EC))
                        mOrderScreenTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_screen_blue, 0)
                    }
                    mStatusLayout.showLoadingLayout()
                    mPresenter.refreshData()
                }
            })
            // The filter popup uses the sort label as its anchor, the same as the sort popup.
            showAtLocation(mOrderSortTv, Gravity.NO_GRAVITY, 0)
        }
    }

    /**
     * Gathers the ids of ticked rows as strings. If none are ticked, a toast asks the user to pick
     * an order and the presenter is not called.
     */
    private fun onConfirmOrder() {
        val orderList = mAdapter.data
        val orderIds = arrayListOf<String>()
        orderList.forEach {
            if (it.isChoose) {
                orderIds.add(it.id.toString())
            }
        }
        if (orderIds.isNotEmpty()) {
            mPresenter.getGoodsData(orderIds)
        } else {
            PPToast.show("请选择采购订单")
        }
    }

    /**
     * Opens the order-edit route with the ids under the "purchase_select_order_id" extra. The key
     * must match what the target screen reads.
     */
    override fun onStartEditActivity(orderIdList: ArrayList<String>) {
        ARouter.getInstance().build("/supplier/orderedit")
            .withStringArrayList("purchase_select_order_id", orderIdList)
            .navigation()
    }

    /**
     * Binds one row per order. Each row holds a nested list of that order's goods.
     */
    private class OrderAdapter :
        PPBaseAdapter<ChoseOrderModel.OrderItemModel>(R.layout.item_supplier_chooseable_order_layout) {

        override fun convert(helper: PPBaseViewHolder, item: ChoseOrderModel.OrderItemModel) {
            val checkBox = helper.getView<CheckBox>(R.id.cb_order)
            val buyerTv = helper.getView<TextView>(R.id.tv_buyer_name)

            checkBox.isChecked = item.isChoose
            buyerTv.text = item.buyerName ?: ""

            val goodsRv = helper.getView<RecyclerView>(R.id.rv_goods)
            val adapter: OrderGoodsAdapter
            // A recycled row view keeps its goods adapter, so the layout manager and adapter are
            // set up once per view. Later binds only swap the goods list.
            if (goodsRv.adapter == null) {
                adapter = OrderGoodsAdapter()
                goodsRv.layoutManager = LinearLayoutManager(mContext)
                goodsRv.adapter = adapter
            } else {
                adapter = goodsRv.adapter as OrderGoodsAdapter
            }
            adapter.setNewData(item.goodsList)

            // Routes taps on the selection area to the item-child click listener set in initView.
            helper.addOnClickListener(R.id.ll_order_select)
        }
    }

    private class OrderGoodsAdapter :
        PPBaseAdapter<ChoseGoodsModel>(R.layout.item_supplier_chooseable_order_goods_cell_layout) {

        override fun convert(helper: PPBaseViewHolder, item: ChoseGoodsModel) {
            val avatarIv = helper.getView<ImageView>(R.id.iv_goods_avatar)
            Mario.with(mContext)
                .url(item.goodsImage)
                .into(avatarIv)

            val nameTv = helper.getView<TextView>(R.id.tv_goods_name)
            nameTv.text = item.goodsName ?: ""

            val snTv = helper.getView<TextView>(R.id.tv_goods_number)
            snTv.text = item.goodsSn

            val priceTv = helper.getView<TextView>(R.id.tv_goods_price)
            // A null price is formatted as 0.
            priceTv.text = PriceFormatUtil.getFormatPercentPrice(
                item.price ?: 0L,
                16,
                12
            )

            val countTv = helper.getView<TextView>(R.id.tv_goods_count)
            // A null quantity is shown as "0" before the piece suffix.
            countTv.text = "${item.allQuantity ?: "0"}件"

            val detailTv = helper.getView<TextView>(R.id.tv_sku_detail)
            detailTv.text = item.specInfo
        }
    }
}
