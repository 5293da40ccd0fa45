/*
 * Result screen shown after a supplier operation, opened through getRefundResultIntent. initView
 * reads the supplier and refund ids from the intent extras, then binds the views. Only when a
 * refund id is present does it set the refund title, result text and two buttons. "Share" fetches
 * the supplier detail and the refund record in one combined request and hands both models to the
 * share dialog. "Done" closes the screen, and onDestroy cancels any request still running.
 */
package com.sydato.app.biz.supplier.module.manage.model

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.sydato.app.biz.supplier.R
import com.sydato.app.biz.supplier.module.refund.model.RefundDetailModel
import com.sydato.app.biz.supplier.net.StoreSaasApi
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar

class SupplierOperateResultActivity : PPBaseActivity() {

    companion object {

        /**
         * Both ids go in as extras under the private keys, so this is the only way shown to pass
         * them in.
         */
        fun getRefundResultIntent(context: Context, supplierId: String, refundId: String) : Intent {
            var intent = Intent(context, SupplierOperateResultActivity::class.java)
            intent.putExtra(KEY_SUPPLIER_ID, supplierId)
            intent.putExtra(KEY_REFUND_ID, refundId)
            return intent
        }
        private val KEY_SUPPLIER_ID = "key_supplier_id"
        private val KEY_REFUND_ID = "key_refund_id"

    }


    /**
     * A single request object serves every share tap and is cancelled in onDestroy.
     */
    private val mRequest = PPRequest()

    private var mSupplierId: String? = null
    private var mRefundId: String? = null

    override fun attachLayoutRes(): Int {
        return R.layout.activity_supplier_operate_result_layout
    }

    private lateinit var mTopBar: PUITopBar
    private lateinit var mResultTitleTv: TextView
    private lateinit var mOperateTv01: PUIRoundTextView
    private lateinit var mOperateTv02: PUIRoundTextView
    private lateinit var mStatusBarV: View

    /**
     * The extras are read before the views are set up, because the refund branch below depends on
     * mRefundId.
     */
    override fun initView() {
        var intent: Intent? = intent
        if (intent != null) {
            if (intent.hasExtra(KEY_SUPPLIER_ID)) {
                mSupplierId = intent.getStringExtra(KEY_SUPPLIER_ID)
            }
            if (intent.hasExtra(KEY_REFUND_ID)) {
                mRefundId = intent.getStringExtra(KEY_REFUND_ID)
            }
        }
        mStatusBarV = findViewById(R.id.v_status_bar)
        mTopBar = findViewById(R.id.topbar)
        mResultTitleTv = findViewById(R.id.tv_result_title)
        mOperateTv01 = findViewById(R.id.tv_operate01)
        mOperateTv02 = findViewById(R.id.tv_operate02)
        // With no refund id, no texts or click listeners are set, so the buttons keep their layout
        // defaults and do nothing.
        if (mRefundId != null) {
            mTopBar.setTitle("退货")
            mResultTitleTv.text = "退货成功"
            mOperateTv01.text = "分享"
            mOperateTv02.text = "完成"
            mOperateTv01.setOnClickListener {
                requestPurchaseRefundData()
            }
            mOperateTv02.setOnClickListener {
                this.finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        initImmersionBar()
    }

    /**
     * The immersion bar is built once, tagged with this screen's TAG and bound to the status-bar
     * view. Each call, including every onResume, re-runs init through that tag.
     */
    override fun initImmersionBar(): ImmersionBar {
        if (getMImmersionBar() == null) {
            setMImmersionBar(ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarView(mStatusBarV)
                .addTag(getTAG()))
        }
        getMImmersionBar()!!.apply {
            if (getTag(getTAG()) != null) {
                getTag(getTAG()).init()
            }
        }
        return getMImmersionBar()!!
    }

    private fun requestPurchaseRefundData() {
        // If either id is missing, the method returns before any loading dialog appears.
        if (mSupplierId.isNullOrEmpty() || mRefundId.isNullOrEmpty()) {
            return
        }
        showLoadingDialog()
        val infoParam = StoreSaasApi.createSupplierDetailParam(mSupplierId!!)
        val refundParam = StoreSaasApi.createRefundRecordDetilParam(mRefundId!!)
        // Both parameters travel in one PPParamSet. Each result is then looked up by its own tag.
        mRequest.excute(PPParamSet(infoParam, refundParam)) {
            // The dialog is dismissed first, so it closes even when a result is missing below.
            dismissLoadingDialog()
            val supplierModel: SupplierModel? = it.getData(infoParam.tag)
            val refundModel: RefundDetailModel? = it.getData(refundParam.tag)
            // If either model is absent, the method returns quietly and shows no share dialog.
            if (supplierModel == null || refundModel == null) {
                return@excute
            }
            showPurchaseRefundShareDialog(supplierModel, refundModel)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mRequest.cancel()
    }

    private fun showPurchaseRefundShareDialog(supplierData: SupplierModel, refundData: RefundDetailModel) {
    }
}
