/*
 * Shows a supplier's refund records in a list that supports pull-to-refresh and load-more, driven
 * by RefundListContract.Presenter. initView reads the supplier id from the arguments, wires
 * refresh and load-more to refreshData and loadData, and starts the first refresh. Results come
 * back through onShowRefundListData, which either replaces or appends the adapter's data and sets
 * the empty, content and no-more-data states. Each row follows the month header and footer flags
 * set by the presenter and holds a nested list of returned goods, and tapping a row or any of its
 * goods opens the refund detail screen. A refund-success event reloads the list.
 */
package com.sydato.app.biz.supplier.module.refund

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sydato.app.biz.supplier.R
import com.sydato.app.biz.supplier.eventbus.PurchaseEventMsg
import com.sydato.app.biz.supplier.module.refund.model.RefundItemModel
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpFragment
import com.sydato.app.lib.uikit.alpha.PUIAlphaTextView
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RefundListFragment : PPBaseMvpFragment<RefundListContract.Presenter>(), RefundListContract.IView {

    companion object {
        private const val KEY_SUPPLIER_ID = "supplier_id"

        @JvmStatic
        fun newInstance(supplierId: String): RefundListFragment {
            val fragment = RefundListFragment()
            val bundle = Bundle()
            bundle.putString(KEY_SUPPLIER_ID, supplierId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var mMultiStatusLayout: PUIMultiStatesLayout
    private lateinit var mContentRv: RecyclerView
    private lateinit var mAdapter: RefundItemAdapter
    private lateinit var mRefreshLayout: SmartRefreshLayout
    /**
     * Used only to build detail intents; it stays null when no id was passed, and in that case the
     * presenter is never given one either.
     */
    private var mSupplierId: String? = null

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_supplier_common_list_layout
    }

    override fun initView(rootView: View) {
        registerEventBus()
        // The id reaches the presenter before the refresh at the end of this method, because the
        // presenter builds its request parameters from it.
        arguments?.getString(KEY_SUPPLIER_ID)?.let {
            mPresenter.attachSupplierId(it)
            mSupplierId = it
        }

        mMultiStatusLayout = rootView.findViewById(R.id.multistates_layout)
        mContentRv = rootView.findViewById(R.id.rv_content)
        mContentRv.layoutManager = LinearLayoutManager(context)
        mAdapter = RefundItemAdapter()
        mContentRv.adapter = mAdapter

        mRefreshLayout = rootView.findViewById(R.id.refresh_layout)
        mRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // loadData does nothing while a request is pending, while a refresh restarts from page
            // 0 even if a request is pending.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPresenter.loadData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPresenter.refreshData()
            }

        })

        mAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as RefundItemModel
            // A row without an id opens nothing, and neither does any tap once the fragment has no
            // activity.
            item.id?.let { id ->
                activity?.let {
                    startActivity(RefundDetailActivity.getIntent(it, mSupplierId, id))
                }
            }
        }
        mPresenter.refreshData()
    }

    override fun attachPresenter(): RefundListContract.Presenter {
        return RefundListContract.Presenter(this)
    }

    /**
     * replace is true for page 0 responses, including failed ones, which arrive with a null list.
     */
    override fun onShowRefundListData(replace: Boolean, list: List<RefundItemModel>?) {
        if (replace) {
            dismissLoadingDialog()
            mRefreshLayout.finishRefresh()
            mAdapter.setNewData(list)
            // An empty or failed first page shows the empty layout and also turns off load-more.
            if (list.isNullOrEmpty()) {
                mRefreshLayout.finishLoadMoreWithNoMoreData()
                mMultiStatusLayout.showEmptyLayout()
            } else {
                mMultiStatusLayout.showContentLayout()
            }
        } else {
            // For later pages a null list, which is also what a failed request sends, ends
            // load-more the same way an empty page does.
            if (list.isNullOrEmpty()) {
                mRefreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                mRefreshLayout.finishLoadMore()
                mAdapter.addData(list)
            }
        }
    }


    private inner class RefundItemAdapter : PPBaseAdapter<RefundItemModel>(R.layout.item_supplier_refund_list_layout) {
        override fun convert(holder: PPBaseViewHolder, item: RefundItemModel) {
            val headerContainerView = holder.getView<View>(R.id.ll_header_container)
            val footerContainerView = holder.getView<View>(R.id.ll_footer_container)
            val dividerContainerView = holder.getView<View>(R.id.fl_divider_container)

            // The presenter clears these flags inside a same-month run, so a month's header shows
            // only above its first row and its footer only below its last row.
            headerContainerView.isVisible = item.isShowHeader
            footerContainerView.isVisible = item.isShowFooter
            // The divider shows exactly when the footer is hidden, so it separates consecutive
            // rows of the same month.
            dividerContainerView.isGone = item.isShowFooter

            holder.getView<TextView>(R.id.tv_month).text = item.yearMonthText

            holder.getView<PUIAlphaTextView>(R.id.tv_detail_create_time).text = item.detailsTimeText

            holder.getView<TextView>(R.id.tv_refund_number).let {
                // A missing quantity is shown as 0.
                val returnQuantity = item.returnQuantity ?: 0
                it.text = String.format("退货:%d", returnQuantity)
            }

            val refundGoodsRv: RecyclerView = holder.getView(R.id.rv_refund_goods)
            var sonAdapter: RefundGoodsItemAdapter? = null
            // Row views are recycled, so the nested adapter is created once per view and reused on
            // later binds.
            if (refundGoodsRv.adapter == null) {
                sonAdapter = RefundGoodsItemAdapter()
                refundGoodsRv.layoutManager = LinearLayoutManager(mContext)
                refundGoodsRv.adapter = sonAdapter
            } else {
                sonAdapter = refundGoodsRv.adapter as RefundGoodsItemAdapter
            }

            // The listener is set again on every bind so that, on a recycled view, tapping a goods
            // line opens the record bound now rather than an earlier one.
            sonAdapter.setOnItemClickListener { _, _, _ ->
                item.id?.let { id ->
                    activity?.let {
                        startActivity(RefundDetailActivity.getIntent(it, mSupplierId, id))
                    }
                }
            }
            sonAdapter.setNewData(item.returnGoodsList)
        }
    }


    /**
     * Binds one returned goods line: a missing name or spec shows as empty text, and a missing
     * quantity shows as 0.
     */
    private class RefundGoodsItemAdapter : PPBaseAdapter<RefundItemModel.ReturnGoodsItem>(R.layout.item_supplier_refund_list_goods_cell_layout) {
        override fun convert(holder: PPBaseViewHolder, item: RefundItemModel.ReturnGoodsItem) {
            holder.getView<TextView>(R.id.tv_refund_goods_name).text = item.goodsName ?: ""
            holder.getView<TextView>(R.id.tv_refund_label).let {
                val quantity = item.quantity ?: 0
                it.text = String.format("退货:%d", quantity)
            }
            holder.getView<TextView>(R.id.tv_refund_specname).text = item.specInfo ?: ""
        }
    }

    /**
     * Delivered on the main thread; only the refund-success type reloads the list from page 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPurchaseEvent(event: PurchaseEventMsg) {
        if (event.type == PurchaseEventMsg.TYPE_PURCHASE_REFUND_SUCCESS) {
            mPresenter.refreshData()
        }
    }
}
