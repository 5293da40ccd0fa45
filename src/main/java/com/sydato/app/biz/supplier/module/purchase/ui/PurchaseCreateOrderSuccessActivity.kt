/*
 * A success screen shown after purchase orders are created. It reads a PurchaseOrderResultModel
 * from the Intent that getIntent builds and lists each created purchase under a fixed header view.
 * Each row opens the purchase detail route for its purchaseId. initView fills the lateinit fields
 * and mResultData in a fixed order that the later steps depend on.
 */
package com.sydato.app.biz.supplier.module.purchase.ui

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.sydato.app.biz.supplier.R
import com.sydato.app.biz.supplier.module.purchase.model.PurchaseOrderResultModel
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder

class PurchaseCreateOrderSuccessActivity : PPBaseActivity() {

    companion object {
        private const val KEY_RESULT_DATA = "KEY_RESULT_DATA"

        @JvmStatic
        fun getIntent(context: Context, data: PurchaseOrderResultModel): Intent {
            // The model is read back in initExtra with getSerializableExtra, so it travels in the
            // Intent as a Serializable.
            return Intent(context, PurchaseCreateOrderSuccessActivity::class.java).also {
                it.putExtra(KEY_RESULT_DATA, data)
            }
        }
    }

    private lateinit var mStatusBarV: View
    private lateinit var mRecyclerView: RecyclerView
    private var mResultData: PurchaseOrderResultModel? = null
    private lateinit var mAdapter: SupplierAdapter
    override fun attachLayoutRes(): Int {
        return R.layout.activity_purchase_create_order_success_layout
    }

    override fun initView() {
        // Views are looked up first because setImmersionBar needs mStatusBarV. The extra is read
        // before initRecyclerView because the adapter is filled from mResultData.
        initViewData()
        initExtra()
        setImmersionBar()
        initRecyclerView()
    }

    private fun initExtra() {
        // When the extra is absent, mResultData stays null and the list shows only the header.
        if (intent != null && intent.hasExtra(KEY_RESULT_DATA)) {
            mResultData =
                intent.getSerializableExtra(KEY_RESULT_DATA) as PurchaseOrderResultModel?
        }
    }

    private fun initViewData() {
        mStatusBarV = findViewById(R.id.v_status_bar)
        mRecyclerView = findViewById(R.id.recyclerView)
    }

    private fun setImmersionBar() {
        // An existing mImmersionBar is reused, and a new one is built only when none exists. The
        // tagged configuration is then applied through init.
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this).transparentStatusBar()
                .statusBarView(mStatusBarV).addTag(TAG)
        }
        if (mImmersionBar!!.getTag(TAG) != null) {
            mImmersionBar!!.getTag(TAG).init()
        }
    }

    private fun initRecyclerView() {
        mAdapter = SupplierAdapter()
        mRecyclerView.adapter = mAdapter
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        val headerV = LayoutInflater.from(this)
            .inflate(R.layout.item_purchase_create_order_success_head_layout, null)
        mAdapter.addHeaderView(headerV)

        // A null or empty createPurchaseList skips setNewData, so the adapter shows only the
        // header view.
        if (mResultData?.createPurchaseList?.isNotEmpty() == true) {
            mAdapter.setNewData(mResultData?.createPurchaseList)
        }
    }

    class SupplierAdapter :
        PPBaseAdapter<PurchaseOrderResultModel.CreatePurchaseList>(R.layout.item_order_success_supplier_layout) {
        override fun convert(
            holder: PPBaseViewHolder,
            item: PurchaseOrderResultModel.CreatePurchaseList
        ) {
            holder.setText(R.id.tv_supplier_name, item.supplierName)
            holder.setText(R.id.tv_order_sn, "采购单编号：${item.purchaseId}")
            holder.setText(R.id.tv_count, "数量：${item.purchaseCount}")
            // Amount is given in cents
            holder.setText(
                R.id.tv_amount,
                String.format("采购总价：¥%.2f", item.purchaseAmount?.toDouble()?.div(100))
            )
            // The whole row is clickable, but a row whose purchaseId is null does nothing when
            // tapped. Otherwise the id is passed to the detail route as purchase_id.
            holder.getView<View>(R.id.cl_container).setOnClickListener {
                item.purchaseId?.let { id ->
                    ARouter.getInstance()
                        .build("/purchase/detail")
                        .withString("purchase_id", id)
                        .navigation()
                }
            }
        }
    }

}
