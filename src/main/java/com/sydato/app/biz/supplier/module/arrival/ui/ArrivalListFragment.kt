/*
 * Shows one supplier's arrival records as a paged, pull-to-refresh list grouped by month, and
 * opens a detail screen when a record is tapped. initView passes the supplier id from the fragment
 * arguments to the presenter and then requests page zero. Pull-to-refresh calls refreshData and
 * load-more calls loadData. The presenter answers through onShowArrivalData, whose replace flag
 * chooses between resetting the adapter and appending to it, and a matching EventBus purchase
 * event triggers a fresh reload. The adapter turns each model's header and footer flags into the
 * month heading and the group footer.
 */
package com.sydato.app.biz.supplier.module.arrival.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydato.app.biz.supplier.R
import com.sydato.app.biz.supplier.eventbus.PurchaseEventMsg
import com.sydato.app.biz.supplier.module.purchase.model.PurchaseItemModel
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpFragment
import com.sydato.app.lib.uikit.alpha.PUIAlphaTextView
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 到货列表
 */
class ArrivalListFragment : PPBaseMvpFragment<ArrivalListContract.Presenter>(), ArrivalListContract.IView {

    companion object {
        @JvmStatic
        fun newInstance(supplierId: String): ArrivalListFragment {
            val fragment = ArrivalListFragment()
            val bundle = Bundle()
            bundle.putString(KEY_SUPPLIER_ID, supplierId)
            fragment.arguments = bundle
            return fragment
        }

        private const val KEY_SUPPLIER_ID = "supplier_id"
    }

    private lateinit var mMultiStatusLayout: PUIMultiStatesLayout
    private lateinit var mRefreshLayout: SmartRefreshLayout
    private lateinit var mContentRv: RecyclerView
    private lateinit var mAdapter: ArrivalItemAdapter

    /**
     * Copy of the supplier id passed on to the detail screen. It stays null when the arguments
     * carry none.
     */
    private var mSupplierId: String? = null


    override fun attachPresenter(): ArrivalListContract.Presenter {
        return ArrivalListContract.Presenter(this)
    }

    override fun attachLayoutRes() = R.layout.fragment_supplier_common_list_layout

    override fun initView(rootView: View) {
        registerEventBus()

        this.arguments?.let { bundle ->
            val supplierId = bundle.getString(KEY_SUPPLIER_ID)
            // Without an id, neither the presenter nor mSupplierId is set, yet the list is still
            // requested below.
            supplierId?.let {
                mPresenter.attachSupplierId(it)
                mSupplierId = it
            }
        }

        mMultiStatusLayout = rootView.findViewById(R.id.multistates_layout)
        mContentRv = rootView.findViewById(R.id.rv_content)
        mContentRv.layoutManager = LinearLayoutManager(context)
        mAdapter = ArrivalItemAdapter()
        mContentRv.adapter = mAdapter

        mRefreshLayout = rootView.findViewById(R.id.refresh_layout)
        // Both gestures go to the presenter. It drops a load-more while a request is running and
        // defers a refresh until that request ends.
        mRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPresenter.refreshData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPresenter.loadData()
            }

        })

        // Opens the detail screen only for records with an id, and only while the fragment is
        // attached to an activity. A missing operator name is sent as an empty string.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as PurchaseItemModel
            item.id?.let {
                activity?.let { activity ->
                    activity.startActivity(ArrivalDetailActivity.getIntent(activity, mSupplierId, it, item.operatorName ?: ""))
                }
            }
        }

        // First load. The presenter already holds the supplier id here, because it was attached
        // above.
        mPresenter.refreshData()
    }

    override fun onShowArrivalData(replace: Boolean, list: List<PurchaseItemModel>?) {
        // A replace response also closes the loading dialog and ends the pull-to-refresh
        // animation. An empty or null first page shows the empty layout and turns off further
        // load-more.
        if (replace) {
            dismissLoadingDialog()
            mRefreshLayout.finishRefresh()
            mAdapter.setNewData(list)
            if (list.isNullOrEmpty()) {
                mRefreshLayout.finishLoadMoreWithNoMoreData()
                mMultiStatusLayout.showEmptyLayout()
            } else {
                mMultiStatusLayout.showContentLayout()
            }
        } else {
            // For appended pages, an empty or null list ends paging and leaves the adapter
            // untouched. A failed request on a later page also arrives here as null.
            if (list.isNullOrEmpty()) {
                mRefreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                mRefreshLayout.finishLoadMore()
                mAdapter.addData(list)
            }
        }
    }

    /**
     * Binds one record per row. Every visibility and enabled state is set on each bind, in both
     * branches, so a recycled row never keeps another record's state.
     */
    private class ArrivalItemAdapter : PPBaseAdapter<PurchaseItemModel>(R.layout.item_supplier_arrival_list_layout) {
        override fun convert(holder: PPBaseViewHolder, item: PurchaseItemModel) {
            val llHeaderContainer = holder.getView<View>(R.id.ll_header_container)
            val llFooterContainer = holder.getView<View>(R.id.ll_footer_container)
            val flDividerContainer = holder.getView<View>(R.id.fl_divider_container)

            llHeaderContainer.visibility = if (item.isShowHeader) View.VISIBLE else View.GONE
            // A row shows either the month footer or the plain divider, never both. Only the last
            // row of a month group ends with the footer.
            if (item.isShowFooter) {
                llFooterContainer.visibility = View.VISIBLE
                flDividerContainer.visibility = View.GONE
            } else {
                llFooterContainer.visibility = View.GONE
                flDividerContainer.visibility = View.VISIBLE
            }

            val tvYearMonth = holder.getView<TextView>(R.id.tv_month)
            tvYearMonth.text = item.yearMonthText

            val tvOperateName = holder.getView<PUIAlphaTextView>(R.id.tv_operate_name)
            tvOperateName.text = String.format("开单人：%s", item.operatorName ?: "")
            tvOperateName.setDisableAlpha(0.4f)
            tvOperateName.isEnabled = true

            val tvDetailCreateTime = holder.getView<PUIAlphaTextView>(R.id.tv_detail_create_time)
            tvDetailCreateTime.text = item.detailsTimeText
            tvDetailCreateTime.setDisableAlpha(0.4f)
            tvDetailCreateTime.isEnabled = true

            val tvPurchaseCount = holder.getView<PUIAlphaTextView>(R.id.tv_purchase_count)
            tvPurchaseCount.text = String.format("采购数量 %d", item.purchaseCount ?: 0)
            tvPurchaseCount.setDisableAlpha(0.4f)
            tvPurchaseCount.isEnabled = true

            val tvRefundCount = holder.getView<PUIAlphaTextView>(R.id.tv_refund_count)
            val refundCount = item.purchaseReturnCount ?: 0
            tvRefundCount.setDisableAlpha(0.4f)
            // The return count appears only when it is positive. For example, 2 shows "(退货2)",
            // while 0 or null hides the view.
            if (refundCount > 0) {
                tvRefundCount.visibility = View.VISIBLE
                tvRefundCount.text = String.format("(退货%d)", refundCount)
            } else {
                tvRefundCount.visibility = View.GONE
            }

            val tvArrivalNumber = holder.getView<PUIRoundTextView>(R.id.tv_arrival_number)
            tvArrivalNumber.text = String.format("到货：%d", item.purchaseArrivalCount ?: 0)
        }
    }

    /**
     * 采购事件类型为3时刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPurchaseEvent(event: PurchaseEventMsg) {
        // Other event types are ignored. A matching event restarts the list from page zero through
        // refreshData, which waits if a request is still running.
        if (event.type == PurchaseEventMsg.TYPE_PURCHASE_NEW_ORDER_SUCCESS) {
            mPresenter.refreshData()
        }
    }
}
