/*
 * Lists a supplier's payment records with pull-to-refresh and load-more, and opens a detail dialog
 * when a record is tapped. The fragment reads the supplier id from the arguments set by
 * newInstance and passes it to the presenter. It then wires up the list, adapter and refresh
 * layout before asking for the first page. The presenter answers through onShowPaymentData, which
 * replaces the list for the first page and appends for later ones, and through
 * onShowPaymentDetailDialog. An event bus message about a newly added payment record triggers a
 * full refresh.
 */
package com.sydato.app.biz.supplier.module.payment.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sydato.app.biz.supplier.R
import com.sydato.app.biz.supplier.eventbus.SupplierEventMsg
import com.sydato.app.biz.supplier.module.payment.dialog.SupplierPayDetailSheet
import com.sydato.app.biz.supplier.module.payment.model.SupplierPaymentModel
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpFragment
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.ppbase.utils.PPSafeDialogUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SupplierPayListFragment : PPBaseMvpFragment<SupplierPayListContract.Presenter>(), SupplierPayListContract.IView {

    /**
     * 多功能状态布局
     */
    private lateinit var mMultiStatusLayout: PUIMultiStatesLayout

    /**
     * 内容列表
     */
    private lateinit var mContentRv: RecyclerView

    private lateinit var mRefreshLayout: SmartRefreshLayout

    /**
     * 支付列表
     */
    private lateinit var mAdapter: PaymentItemAdapter

    override fun attachPresenter(): SupplierPayListContract.Presenter {
        return SupplierPayListContract.Presenter(this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_supplier_common_list_layout
    }

    override fun initView(rootView: View) {

        // Must run before the refreshData call at the end of this method, because the presenter
        // builds its request from the attached id. Without an argument the presenter keeps its
        // initial id.
        arguments?.getString(KEY_SUPPLIER_ID)?.let {
            mPresenter.attachSupplierId(it)
        }

        registerEventBus()

        mMultiStatusLayout = rootView.findViewById(R.id.multistates_layout)
        mContentRv = rootView.findViewById(R.id.rv_content)

        mContentRv.layoutManager = LinearLayoutManager(context)
        mAdapter = PaymentItemAdapter()
        mContentRv.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, _, position ->
            when (val item = adapter.getItem(position)) {
                is SupplierPaymentModel -> {

                    val paymentId = item.id

                    // Rows without an id are ignored. The detail is fetched first, and the dialog
                    // opens from the presenter's callback.
                    if (paymentId.isNullOrEmpty().not()) {
                        mPresenter.requestPaymentDetail(paymentId!!)
                    }

                }
            }

        }

        mRefreshLayout = rootView.findViewById(R.id.refresh_layout)
        mRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPresenter.refreshData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPresenter.loadData()
            }
        })

        mPresenter.refreshData()
    }

    override fun onShowPaymentData(replace: Boolean, paymentList: List<SupplierPaymentModel>?) {
        if(replace) {
            // The first page closes the loading dialog that onEventMessage shows before
            // refreshing, and it ends the pull-to-refresh animation.
            dismissLoadingDialog()

            mRefreshLayout.finishRefresh()

            mAdapter.setNewData(paymentList)

            // An empty or null first page shows the empty state and stops further load-more. This
            // includes the null the presenter sends after a request error.
            if(paymentList.isNullOrEmpty()) {
                mRefreshLayout.finishLoadMoreWithNoMoreData()
                mMultiStatusLayout.showEmptyLayout()
            } else {
                mMultiStatusLayout.showContentLayout()

            }

        } else {

            // For later pages, an empty or null list means there is no more data, so a failed
            // load-more also ends paging. Otherwise the rows are appended after the existing ones.
            if (paymentList.isNullOrEmpty()){
                mRefreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                mRefreshLayout.finishLoadMore()
                mAdapter.addData(paymentList)
            }

        }
    }

    override fun onShowPaymentDetailDialog(detailItem: SupplierPaymentModel?) {
        context?.let {
            // Skipped when the fragment has no context. The dialog is built from whatever detail
            // came back, including null.
            PPSafeDialogUtils.showDialogSafely(SupplierPayDetailSheet(it, detailItem))
        }
    }

    /**
     * 订阅者
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(event: SupplierEventMsg) {
        //刷新支付记录
        if (event.type == SupplierEventMsg.TYPE_PURCHASE_ADD_PAYMENT_RECORD) {
            // Shown here and closed by onShowPaymentData once the refreshed first page arrives.
            showLoadingDialog()
            mPresenter.refreshData()
        }
    }

    companion object {

        private const val KEY_SUPPLIER_ID = "supplier_id"

        @JvmStatic
        fun newInstance(supplierId: String): SupplierPayListFragment {
            // The id is stored in the arguments bundle under KEY_SUPPLIER_ID and read back in
            // initView.
            return SupplierPayListFragment().apply {
                val bundle = Bundle()
                bundle.putString(KEY_SUPPLIER_ID, supplierId)
                arguments = bundle
            }
        }

    }

    /**
     * 支付历史列表适配器
     */
    private class PaymentItemAdapter : PPBaseAdapter<SupplierPaymentModel>(R.layout.item_supplier_payment_list_layout) {
        /**
         * Each row is bound from the flags the presenter set. A row that starts a year-month group
         * shows the month header. A row that ends a group shows the footer and hides the divider,
         * while a row followed by the same month shows only the divider.
         */
        override fun convert(holder: PPBaseViewHolder, item: SupplierPaymentModel) {

            //  年月头部
            val headerContainer = holder.getView<View>(R.id.ll_header_container)
            //  处理年月
            headerContainer.visibility = if (item.isShowHeader) View.VISIBLE else View.GONE

            // 分割线
            val footerContainer = holder.getView<View>(R.id.ll_footer_container)
            //  最后一个item的分割线不需要透明色部分
            val dividerContainer = holder.getView<View>(R.id.fl_divider_container)
            if (item.isShowFooter) {
                footerContainer.visibility = View.VISIBLE
                dividerContainer.visibility = View.GONE
            } else {
                footerContainer.visibility = View.GONE
                dividerContainer.visibility = View.VISIBLE
            }

            holder.getView<TextView>(R.id.tv_month).text = item.yearMonthText
            holder.getView<TextView>(R.id.tv_operate_name).text = (item.operatorName ?: "")
            holder.getView<TextView>(R.id.tv_pay_amount).text = item.displayAmount ?: "-"
            holder.getView<TextView>(R.id.tv_detail_create_time).text = item.detailsTimeText
            holder.getView<TextView>(R.id.tv_pay_channel).text = item.paymentString

        }

    }

}
