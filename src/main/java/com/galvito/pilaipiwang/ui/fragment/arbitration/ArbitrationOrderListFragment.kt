/*
 * Shows a paged, pull-to-refresh list of arbitration orders for the user type and order type
 * passed in its arguments, loading data through the contract's presenter. initView copies both
 * values into the presenter and builds the adapter, and the first onResume starts the initial
 * load. The presenter reports back through the IView callbacks: an offset of 0 replaces the list
 * and any other offset appends to it. Pull-to-refresh and the ArbitrationMessage event reset the
 * presenter offset to 0, while load-more keeps it. Child clicks on a row open a score or revoke
 * dialog, or open a detail screen.
 */
package com.galvito.pilaipiwang.ui.fragment.arbitration

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.contract.order.arbitration.ArbitrationOrderInfoContract
import com.galvito.pilaipiwang.model.arbitration.ArbitrationOrderModel
import com.galvito.pilaipiwang.model.eventbus.ArbitrationMessage
import com.galvito.pilaipiwang.ui.activity.arbitration.ArbitrationDetailNewActivity
import com.galvito.pilaipiwang.ui.activity.seller.SellerOrderDetailActivity
import com.galvito.pilaipiwang.ui.adapter.arbitration.ArbitrationOrderListAdapter
import com.galvito.pilaipiwang.ui.dialog.arbitration.ArbitrationServiceMarkDialog
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog
import com.galvito.pilaipiwang.util.showVipService
import com.sydato.app.biz.flutter.PPFlutterEngineBuilder
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpFragment
import com.sydato.app.bundle.base.utils.PPCustomerUserType
import com.sydato.app.bundle.base.utils.PPWxShareUtils
import com.sydato.app.lib.common.PPBuildConfig
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ArbitrationOrderListFragment : PPBaseMvpFragment<ArbitrationOrderInfoContract.Presenter>(),
                                     ArbitrationOrderInfoContract.IView, BaseQuickAdapter.RequestLoadMoreListener,
    BaseQuickAdapter.OnItemChildClickListener, OnRefreshListener {
    @BindView(R.id.rv_order)
    lateinit var mRecyclerView: RecyclerView

    @BindView(R.id.multistatus_layout)
    lateinit var mStatesLayout: PUIMultiStatesLayout

    @BindView(R.id.refreshLayout)
    lateinit var mRefreshLayout: SmartRefreshLayout

    /**
     * 0 and 1 are the values handled below: 0 enables the VIP banner and opens the Flutter order
     * detail, 1 opens SellerOrderDetailActivity, and any other value opens no order detail.
     */
    private var mUserType = 0
    private var mOrderType = 0

    @BindView(R.id.iv_vip_service)
    lateinit var mVipServiceView: ImageView

    /**
     * A new dialog is built on each request in onShowCommentDialog, so this holds only the latest
     * one. Reading it before the first request throws.
     */
    lateinit var commentDialog: ArbitrationServiceMarkDialog
    lateinit var mAdapter: ArbitrationOrderListAdapter


    override fun attachPresenter(): ArbitrationOrderInfoContract.Presenter {
        return ArbitrationOrderInfoContract.Presenter(this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_arbitration_order_list
    }

    override fun initView(rootView: View) {
        registerEventBus()
        // getInt returns 0 when a key is absent, but the !! throws if the fragment was created
        // without arguments. The literal key must match the one written in newInstance.
        mUserType = arguments!!.getInt("KEY_USER_TYPE")
        mOrderType = arguments!!.getInt(KEY_ORDER_TYPE)
        // The presenter fields must be set before the first loadOrderData, which only runs from
        // onResume, after initView.
        mPresenter.userType = mUserType
        mPresenter.orderType = mOrderType
        // The order of these calls matters: the adapter reads mUserType, and initVipBannerView
        // adds a header to mAdapter, which is still uninitialised until initRecyclerView runs.
        initRecyclerView()
        initVipBannerView()
    }

    /**
     * This flag limits the automatic load to the first onResume of this instance, so returning to
     * the screen does not reload the list.
     */
    private var isFirstVisible = true

    override fun onResume() {
        super.onResume()
        if (isFirstVisible) {
            mStatesLayout.showLoadingLayout()
            mPresenter.loadOrderData()
        }
        isFirstVisible = false

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAuthenticateEvent(event: ArbitrationMessage) {
        // data is cast to Boolean once it is known to be non-null, so a non-Boolean payload throws
        // here. Only a true value triggers a reload.
        if (event.type == ArbitrationMessage.ARBITRATION_REFRESH && event.data != null) {
            if (event.data as Boolean) {
                // This Handler uses the main looper because the subscriber runs on MAIN. The
                // reload sets offset to 0, so onShowOrderData replaces the list instead of
                // appending.
                Handler().postDelayed({
                    mPresenter.offset = 0
                    mPresenter.loadOrderData()
                }, 1000)
            }
        }
    }


    private fun onShowCommentDialog(arbitrationId: String, buyerId: String) {
        // The callback refers to commentDialog, which is already assigned by the time the user can
        // submit a score.
        commentDialog = ArbitrationServiceMarkDialog(context) { score, desc ->
            mPresenter.arbitrationScore(arbitrationId, buyerId, score, desc)
            commentDialog.dismiss()
        }
        commentDialog.setCanceledOnTouchOutside(true)
        commentDialog.setCancelable(true)
        commentDialog.show()
    }

    private fun onShowConfirmDialog(arbitrationId: String, buyerId: String) {
        val dialog = DefaultDialog(context)
        dialog.setTitle("撤销平台介入")
        dialog.setMessage("撤销平台介入，退款取消")
        dialog.setCancelButton("取消") { view ->
            dialog.dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(
                view)
        }
        // Confirming only sends the revoke request. onRevokeArbitrationSuccess shows a toast and
        // does not reload the list.
        dialog.setOkButton("确认") { view ->
            mPresenter.revokeArbitration(
                arbitrationId,
                buyerId)
            dialog.dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(
                view)
        }
        dialog.show()
    }

    private fun initRecyclerView() {
        mRecyclerView.layoutManager = LinearLayoutManager(context,
            LinearLayoutManager.VERTICAL,
            false)
        // The adapter starts empty and is filled by onShowOrderData.
        mAdapter = ArbitrationOrderListAdapter(ArrayList(), mUserType)
        mAdapter.setOnLoadMoreListener(this, mRecyclerView)
        mAdapter.onItemChildClickListener = this
        mRecyclerView.adapter = mAdapter
        mRefreshLayout.setOnRefreshListener(this)

    }

    private var isShowVipService = false
    private fun initVipBannerView() {
        // The header banner appears only when the user type is 0 and showVipService() returns
        // true. The result is kept for onShowEmptyViewBannerView.
        isShowVipService = (mUserType == 0 && showVipService())
        if (isShowVipService) {
            val view = LayoutInflater.from(context).inflate(R.layout.header_refund, null)
            val recyclerViewHeaderVipServiceIv = view.findViewById<ImageView>(
                R.id.iv_vip_service)
            recyclerViewHeaderVipServiceIv.setBackgroundResource(R.drawable.ic_vip_service_of_arbitration)
            recyclerViewHeaderVipServiceIv.setOnClickListener { v ->
                if (activity != null) PPWxShareUtils.toWxCustomerPage(activity,
                    PPCustomerUserType.VIP.type,
                    PPBuildConfig.isRelease())
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            mAdapter.addHeaderView(view)
        }
    }

    /**
     * In the error and empty states the layout's own VIP image is shown, with the same click
     * target as the list header. When the banner is disabled, the image is hidden.
     */
    private fun onShowEmptyViewBannerView() {
        if (isShowVipService) {
            mVipServiceView.visibility = View.VISIBLE
            mVipServiceView.setOnClickListener { v ->
                if (activity != null) PPWxShareUtils.toWxCustomerPage(activity,
                    PPCustomerUserType.VIP.type,
                    PPBuildConfig.isRelease())
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        } else mVipServiceView.visibility = View.GONE
    }

    ///////////////////////////////////////////////////////////////////////////
    //  IView
    ///////////////////////////////////////////////////////////////////////////
    override fun onShowOrderData(orderList: ArrayList<ArbitrationOrderModel>, offest: Int) {
        // Both the load-more and refresh indicators are finished whichever one started the
        // request. For example, a refresh with offset 0 calls setNewData, while a later page with
        // a nonzero offset calls addData.
        mAdapter.loadMoreComplete()
        mRefreshLayout.finishRefresh()
        if (offest == 0) {
            mStatesLayout.showContentLayout()
            mAdapter.setNewData(orderList)
        } else {
            mAdapter.addData(orderList)
        }
    }

    override fun onShowErrorLayout() {
        mStatesLayout.showErrorLayout()
        onShowEmptyViewBannerView()
    }

    override fun onShowMoreErrorLayout() {
        mAdapter.loadMoreFail()
    }

    override fun onShowNoMore() {
        // loadMoreEnd stops the adapter from calling onLoadMoreRequested again until the data is
        // replaced.
        mAdapter.loadMoreEnd()
    }

    override fun onShowNoData() {
        // The adapter data is left as it is; only the shown state changes.
        mStatesLayout.showEmptyLayout()
        onShowEmptyViewBannerView()
    }

    override fun onCommentSuccess(arbitrationId: String) {
        showToast("感谢您的评价，我们会继续努力")
    }

    override fun onRevokeArbitrationSuccess(arbitrationId: String) {
        showToast("撤销成功")
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        mPresenter.offset = 0
        mPresenter.loadOrderData()
    }

    override fun onLoadMoreRequested() {
        // The offset is not reset here, so the presenter loads from its current offset.
        mPresenter.loadOrderData()
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // adapter!! and the cast assume every data item is an ArbitrationOrderModel from this
        // fragment's adapter.
        val model = adapter!!.data[position] as ArbitrationOrderModel
        when (view?.id) {
            R.id.tv_btn2 -> {
                val statusButton2 = view as PUIRoundTextView
                // The action is chosen by comparing the button's shown text with two literal
                // captions. Any other text does nothing, so captions set by the adapter must match
                // these strings exactly.
                if (statusButton2.text == "评价") {
                    onShowCommentDialog(model.arbitrationId, model.userId)
                } else if (statusButton2.text == "撤销介入") {
                    onShowConfirmDialog(model.arbitrationId, model.userId)
                }
            }
            // Button 1 and the row container both open the same arbitration detail screen.
            R.id.tv_btn1, R.id.cl_arbitration_order -> startActivity(
                ArbitrationDetailNewActivity.getIntent(context,
                    model.arbitrationId,
                    model.userId,
                    mUserType))
            R.id.tv_order_num -> when (mUserType) {
                0 -> {
                    PPFlutterEngineBuilder.build("/flutter/order/detail")
                        .withString("orderId", model.orderId).navigation(activity)
                }
                1 -> {
                    startActivity(SellerOrderDetailActivity.getIntent(context, model.orderId, true))
                }
                else -> {
                }
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the timers the adapter holds once the view is destroyed.
        mAdapter.cancelAllTimers()
    }

    companion object {
        const val KEY_ORDER_TYPE = "KEY_ORDER_TYPE"

        /**
         * The keys written here are the ones initView reads back, so both places must change
         * together.
         */
        @JvmStatic
        fun newInstance(userType: Int, orderType: Int): Fragment {
            val fragment = ArbitrationOrderListFragment()
            val bundle = Bundle()
            bundle.putInt("KEY_USER_TYPE", userType)
            bundle.putInt(KEY_ORDER_TYPE, orderType)
            fragment.arguments = bundle
            return fragment
        }
    }
}
