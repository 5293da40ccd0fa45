/*
 * Shows one supplier's purchase orders as a paged list with pull-to-refresh and load-more.
 * initView reads the supplier id from the fragment arguments and hands it to the presenter, then
 * wires the recycler view and refresh layout, then requests the first page. The presenter answers
 * through onShowPurchaseData, which either replaces the list or appends a page. EventBus messages
 * arrive on the main thread and either patch matching rows to the invalid state or reload the
 * whole list. The nested adapter binds each order row and resets every view it may change, so
 * recycled rows never keep an earlier order's state.
 */
package com.sydato.app.biz.supplier.module.purchase.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sydato.app.biz.supplier.R
import com.sydato.app.biz.supplier.eventbus.PurchaseEventMsg
import com.sydato.app.biz.supplier.module.purchase.model.PurchaseItemModel
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpFragment
import com.sydato.app.lib.uikit.alpha.PUIAlphaTextView
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PurchaseListFragment : PPBaseMvpFragment<PurchaseListContract.Presenter>(), PurchaseListContract.IView {

    companion object {

        /**
         * Argument key shared by newInstance and initView. Both must use the same string or the
         * supplier id is never read back.
         */
        private const val KEY_SUPPLIER_ID = "supplier_id"

        /**
         * Puts the supplier id in the arguments Bundle rather than a field, because the framework
         * restores arguments when it recreates the fragment through its no-argument constructor.
         */
        @JvmStatic
        fun newInstance(supplierId: String): PurchaseListFragment {
            return PurchaseListFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_SUPPLIER_ID, supplierId)
                }
            }
        }
    }

    /**
     * These views and the adapter are assigned only in initView, so every method that touches them
     * relies on initView having run first.
     */
    private lateinit var mMultiStatusLayout: PUIMultiStatesLayout
    private lateinit var mContentRv: RecyclerView
    private lateinit var mAdapter: PurchaseItemAdapter

    private lateinit var mRefreshLayout: SmartRefreshLayout

    override fun attachLayoutRes(): Int = R.layout.fragment_supplier_common_list_layout

    override fun initView(rootView: View) {
        registerEventBus()

        // The supplier id must reach the presenter before the refreshData call at the end of this
        // method. If the argument is missing, the presenter gets no id at all.
        arguments?.let {
            it.getString(KEY_SUPPLIER_ID)?.let { supplierId ->
                mPresenter.attachSupplierId(supplierId)
            }
        }

        mMultiStatusLayout = rootView.findViewById(R.id.multistates_layout)
        mContentRv = rootView.findViewById(R.id.rv_content)

        mContentRv.layoutManager = LinearLayoutManager(context)
        mAdapter = PurchaseItemAdapter()
        mContentRv.adapter = mAdapter

        mRefreshLayout = rootView.findViewById(R.id.refresh_layout)

        // Pull-down restarts from the first page and pull-up asks for the next one. Both requests
        // end in onShowPurchaseData, which closes the matching indicator.
        mRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPresenter.refreshData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPresenter.loadData()
            }
        })

        mAdapter.setOnItemClickListener(object : PPBaseAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                // The cast holds because the adapter is typed to PurchaseItemModel. Orders without
                // an id do nothing when tapped.
                val item = adapter.getItem(position) as PurchaseItemModel
                item.id?.let {
                    ARouter.getInstance().build("/purchase/detail")
                        .withString("purchase_id", it).navigation()
                }
            }
        })

        // Initial load. Its answer comes back with replace set, which also dismisses the loading
        // dialog.
        mPresenter.refreshData()
    }

    override fun attachPresenter(): PurchaseListContract.Presenter {
        return PurchaseListContract.Presenter(this)
    }

    /**
     * replace is true for a fresh first page and false for an extra page. For example, a refresh
     * returning 20 orders replaces the rows and shows content. A later load-more returning nothing
     * only marks paging finished and keeps those 20 rows.
     */
    override fun onShowPurchaseData(replace: Boolean, list: List<PurchaseItemModel>?) {
        if (replace) {
            dismissLoadingDialog()
            mRefreshLayout.finishRefresh()
            mAdapter.setNewData(list)

            // An empty first page also marks load-more as exhausted, so pulling up on the empty
            // view sends no further request.
            if (list.isNullOrEmpty()) {
                mRefreshLayout.finishLoadMoreWithNoMoreData()
                mMultiStatusLayout.showEmptyLayout()
            } else {
                mMultiStatusLayout.showContentLayout()
            }
        } else {
            // A null or empty extra page ends paging. Only a non-empty page is appended.
            if (list.isNullOrEmpty()) {
                mRefreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                mRefreshLayout.finishLoadMore()
                mAdapter.addData(list)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPurchaseEvent(event: PurchaseEventMsg) {
        when (event.type) {
            PurchaseEventMsg.TYPE_PURCHASE_ABANDON -> {
                // Mark the matching order as invalid ("20") and refresh its row
                event.data?.let {
                    // Every row whose id matches is updated, not just the first one. Adapter
                    // positions count header views before data rows, so with one header, data
                    // index 3 is refreshed at position 4.
                    mAdapter.data.forEachIndexed { index, model ->
                        if (it == model.id) {
                            model.status = "20"
                            mAdapter.notifyItemChanged(index + mAdapter.headerLayoutCount)
                        }
                    }
                }
            }
            // A new order can belong anywhere in the list, so the list is reloaded from the first
            // page instead of inserting a row.
            PurchaseEventMsg.TYPE_PURCHASE_NEW_ORDER_SUCCESS -> {
                mPresenter.refreshData()
            }
        }
    }

    /**
     * Rows are recycled, so convert sets the visibility and enabled state of every view it may
     * change on each bind.
     */
    private class PurchaseItemAdapter : PPBaseAdapter<PurchaseItemModel>(R.layout.item_supplier_purchase_list_layout) {

        override fun convert(holder: PPBaseViewHolder, item: PurchaseItemModel) {
            val headerContainer = holder.getView<View>(R.id.ll_header_container)
            val footerContainer = holder.getView<View>(R.id.ll_footer_container)
            val dividerContainer = holder.getView<View>(R.id.fl_divider_container)
            // Footer and divider are mutually exclusive: each row shows exactly one of them.
            headerContainer.isVisible = item.isShowHeader
            if (item.isShowFooter) {
                footerContainer.isVisible = true
                dividerContainer.isVisible = false
            } else {
                footerContainer.isVisible = false
                dividerContainer.isVisible = true
            }

            val monthTv = holder.getView<TextView>(R.id.tv_month)
            monthTv.text = item.yearMonthText
            // Every text view is re-enabled here because the invalid-status branch below disables
            // them.
            monthTv.isEnabled = true

            val operateTv = holder.getView<PUIAlphaTextView>(R.id.tv_operate_name)
            operateTv.text = String.format("开单人：%s", item.operatorName ?: "")
            operateTv.setDisableAlpha(0.4f)
            operateTv.isEnabled = true

            val detailCreateTimeTv = holder.getView<PUIAlphaTextView>(R.id.tv_detail_create_time)
            detailCreateTimeTv.text = item.detailsTimeText
            detailCreateTimeTv.setDisableAlpha(0.4f)
            detailCreateTimeTv.isEnabled = true

            val purchaseCountSpanTv = holder.getView<PUISpanTextView>(R.id.tv_purchase_count)
            // Span settings are cleared before the new text is set, so a return-count span left by
            // a recycled row is not carried over.
            purchaseCountSpanTv.clearSpanConfig()
            purchaseCountSpanTv.text = String.format("采购数量 %d", item.purchaseCount ?: 0)
            purchaseCountSpanTv.setDisableAlpha(0.4f)
            purchaseCountSpanTv.isEnabled = true

            // A null return count counts as 0. Only a positive count appends the red return suffix
            // after the quantity text.
            val returnCount = item.purchaseReturnCount ?: 0
            if (returnCount > 0) {
                val returnSpan = "" + String.format(" (退货%d)", returnCount)
                purchaseCountSpanTv.setSpan(returnSpan, ContextCompat.getColor(mContext, R.color.color_FF2727), purchaseCountSpanTv.text.length)
            }

            val tag01LabelTv = holder.getView<PUIRoundTextView>(R.id.tv_tag01)
            // Hidden first, so a null printTags or one outside 0 to 2 leaves the tag hidden.
            tag01LabelTv.isVisible = false
            // printTags: 0 = none printed, 1 = partially printed, 2 = all printed
            when (item.printTags) {
                0 -> {
                    tag01LabelTv.isVisible = true
                    tag01LabelTv.text = "未打标签"
                    tag01LabelTv.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_EC4040))
                }
                1 -> {
                    tag01LabelTv.isVisible = true
                    tag01LabelTv.text = "部分打印"
                    tag01LabelTv.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_667EF8))
                }
                2 -> {
                    tag01LabelTv.isVisible = true
                    tag01LabelTv.text = "已打标签"
                    tag01LabelTv.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_CFCFCF))
                }
            }
            // Set after the when, so the disabled alpha applies whatever tag was chosen, including
            // a hidden one.
            tag01LabelTv.setDisableAlpha(0.4f)
            tag01LabelTv.isEnabled = true

            val tag02LabelTv = holder.getView<PUIRoundTextView>(R.id.tv_tag02)
            val invalidTagIv = holder.getView<ImageView>(R.id.iv_invalid_tag)
            // Both are hidden first, so a status other than the three handled values shows
            // neither.
            tag02LabelTv.isVisible = false
            invalidTagIv.isVisible = false

            // status: "20" = invalid, "10" = purchase finished, "0" = in progress
            when (item.status) {
                "20" -> {
                    // Invalid orders show the invalid image and grey out the text views and the
                    // print tag, while the second tag stays hidden.
                    invalidTagIv.isVisible = true
                    monthTv.isEnabled = false
                    operateTv.isEnabled = false
                    detailCreateTimeTv.isEnabled = false
                    purchaseCountSpanTv.isEnabled = false
                    tag01LabelTv.isEnabled = false
                }
                "10" -> {
                    tag02LabelTv.isVisible = true
                    tag02LabelTv.text = "采购完毕"
                    tag02LabelTv.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_F1F1F1))
                    tag02LabelTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999))
                }
                "0" -> {
                    // Outstanding quantity is ordered minus arrived, with nulls as 0. For example,
                    // 10 ordered and 7 arrived shows 3. If 10 or more have arrived, the difference
                    // is zero or negative and the tag stays hidden.
                    val purchaseCount = item.purchaseCount ?: 0
                    val purchaseArrivalCount = item.purchaseArrivalCount ?: 0
                    if (purchaseCount - purchaseArrivalCount > 0) {
                        tag02LabelTv.isVisible = true
                        tag02LabelTv.text = String.format("未到:%d", purchaseCount - purchaseArrivalCount)
                        tag02LabelTv.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_FFA02C))
                        tag02LabelTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_FFFFFF))
                    }
                }
            }

            val lastRemarkTitleTv = holder.getView<TextView>(R.id.tv_last_remark_title)
            val lastRemarkTv = holder.getView<TextView>(R.id.tv_last_remark)
            val remarkList = item.remarkList
            // Only the first remark is shown. A null first entry shows empty text while the title
            // stays visible.
            if (remarkList.isNullOrEmpty()) {
                lastRemarkTitleTv.isVisible = false
                lastRemarkTv.isVisible = false
            } else {
                lastRemarkTitleTv.isVisible = true
                lastRemarkTv.isVisible = true
                lastRemarkTv.text = remarkList[0] ?: ""
            }
        }
    }

}
