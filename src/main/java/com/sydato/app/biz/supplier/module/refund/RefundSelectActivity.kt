/*
 * Lets the user pick which goods of one purchase to return to a supplier. The launching intent,
 * built by getIntent, must carry both a supplier id and a purchase id. initView reads them, builds
 * the list with a header for supplier details, and asks the presenter for data, which comes back
 * through onShowData. Tapping a row flips that goods' selection flag and recounts the selection,
 * which sets the submit button's label and enabled state. Submit passes the selected goods ids to
 * RefundEditActivity, and a refund-success event on the event bus closes this screen.
 */
package com.sydato.app.biz.supplier.module.refund

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.sydato.app.biz.supplier.R
import com.sydato.app.biz.supplier.eventbus.PurchaseEventMsg
import com.sydato.app.biz.supplier.module.manage.model.SupplierModel
import com.sydato.app.biz.supplier.module.refund.model.RefundGoodsModel
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView
import com.sydato.app.lib.utils.PriceFormatUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 功能：采购退货商品选择
 */
class RefundSelectActivity : PPBaseMvpActivity<RefundSelectContract.Presenter>(), RefundSelectContract.IView {

    private lateinit var mStatusBarV: View

    /**
     * These are nullable because they live in the inflated list header, which initHeaderView
     * creates, rather than in the activity layout.
     */
    private var mSupplierNameTv: TextView? = null
    private var mSupplierAddressTv: PUISpanTextView? = null
    private var mSupplierPhoneTv: PUISpanTextView? = null

    private lateinit var mMultiStatusLayout: PUIMultiStatesLayout
    private lateinit var mContentRv: RecyclerView
    private lateinit var mSubmitTv: TextView

    /**
     * Both are read from the intent in initView and must be non-empty, or the screen closes before
     * any view is set up.
     */
    private var mSupplierId: String? = null
    private var mPurchaseId: String? = null

    private lateinit var mAdapter: RefundGoodsAdapter

    override fun attachPresenter(): RefundSelectContract.Presenter {
        return RefundSelectContract.Presenter(this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_supplier_refund_goods_select_layout
    }

    override fun initView() {
        // This is registered first so that onPurchaseEvent can receive the refund-success event
        // while this screen is open.
        registerEventBus()

        if (intent.hasExtra(KEY_SUPPLIER_ID)) {
            mSupplierId = intent.getStringExtra(KEY_SUPPLIER_ID)
        }

        if (intent.hasExtra(KEY_PURCHASE_ID)) {
            mPurchaseId = intent.getStringExtra(KEY_PURCHASE_ID)
        }

        // A missing extra leaves the field null, so an intent built by getIntent with a null id
        // ends here: the screen finishes with a toast, and the return skips all view setup.
        if (mSupplierId.isNullOrEmpty() || mPurchaseId.isNullOrEmpty()) {
            showToast("id不可为空")
            finish()
            return
        }

        mSubmitTv = findViewById(R.id.tv_submit)

        mStatusBarV = findViewById(R.id.v_status_bar)

        mMultiStatusLayout = findViewById(R.id.msl_content)
        mContentRv = findViewById(R.id.rv_content)

        // The adapter must exist before initHeaderView, because that method attaches the header to
        // it.
        mAdapter = RefundGoodsAdapter()
        initHeaderView()

        mContentRv.layoutManager = LinearLayoutManager(this)
        mContentRv.adapter = mAdapter

        // position indexes the adapter's data list, so the header count is added to reach the
        // row's adapter position for the refresh. For example, with one header, data item 0 is
        // adapter row 1.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val goodsModel = adapter.data[position] as RefundGoodsModel
            goodsModel.mIsSelected = !goodsModel.mIsSelected
            mAdapter.notifyItemChanged(position + mAdapter.headerLayoutCount)
            checkGoodsSelectedStatus()
        }

        // This runs on the still-empty list, so the button starts as "已选0件，下一步" and stays disabled
        // until a row is picked.
        checkGoodsSelectedStatus()

        //加载初始数据
        mMultiStatusLayout.showLoadingLayout()
        // The !! operators are backed by the empty check above.
        mPresenter.loadInitData(mSupplierId!!, mPurchaseId!!)


        // Goods that are selected but have a null or empty id are skipped, so the passed list can
        // be shorter than the count shown on the button.
        mSubmitTv.setOnClickListener {
            val idList = ArrayList<String>()
            for (item in mAdapter.data) {
                if (item.mIsSelected) {
                    if (!item.id.isNullOrEmpty()) {
                        idList.add(item.id!!)
                    }
                }
            }
            startActivity(
                RefundEditActivity.getIntent(
                    this,
                    mSupplierId,
                    mPurchaseId,
                    idList
                )
            )
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    private fun initHeaderView() {
        val headerView = LayoutInflater.from(this)
                .inflate(R.layout.include_supplier_select_refund_goods_header_layout, null)
        mSupplierNameTv = headerView.findViewById(R.id.tv_supplier_name)
        mSupplierAddressTv = headerView.findViewById(R.id.tv_supplier_address)
        mSupplierPhoneTv = headerView.findViewById(R.id.tv_supplier_phone)

        headerView.findViewById<TextView>(R.id.tv_title).text = "请选择要退货的货物"

        mAdapter.setHeaderView(headerView)
        mAdapter.setHeaderAndEmpty(true)
    }

    override fun onResume() {
        super.onResume()
        initImmersionBar()
    }

    /**
     * The error layout appears only when both results are null. If either one arrived, content is
     * shown and only the non-null part is applied, so a missing supplier leaves the header empty
     * while the goods still list.
     */
    override fun onShowData(supplierModel: SupplierModel?, refundGoodsList: List<RefundGoodsModel>?) {
         if (supplierModel == null && refundGoodsList == null) {
             mMultiStatusLayout.showErrorLayout()
             return
         }
        mMultiStatusLayout.showContentLayout()

        if (supplierModel != null) {
            mSupplierNameTv?.text = supplierModel.name ?: ""

            mSupplierAddressTv?.clearSpanConfig()
            mSupplierAddressTv?.setSpan(R.drawable.base_ic_address_white, android.text.style.DynamicDrawableSpan.ALIGN_BOTTOM)
            mSupplierAddressTv?.text = supplierModel.address ?: ""

            mSupplierPhoneTv?.clearSpanConfig()
            mSupplierPhoneTv?.setSpan(R.drawable.base_ic_phone_white, android.text.style.DynamicDrawableSpan.ALIGN_BOTTOM)
            mSupplierPhoneTv?.text = supplierModel.phoneMob ?: ""
        }

        if (refundGoodsList != null) {
            // A null goods list keeps whatever rows the adapter already holds.
            mAdapter.setNewData(refundGoodsList)
        }
    }

    // 检查货物选中状态
    private fun checkGoodsSelectedStatus() {
        // This counts over the whole data list, not just the visible rows. For example, 3 of 5
        // goods selected gives "已选3件，下一步" with the button enabled, while 0 selected disables it.
        var selectedCount = 0

        for (item in mAdapter.data) {
            if (item.mIsSelected) {
                selectedCount += 1
            }
        }

        mSubmitTv.text = String.format("已选%d件，下一步", selectedCount)
        mSubmitTv.isEnabled = selectedCount > 0
    }

    /**
     * The builder is created once and kept in mImmersionBar under TAG, and every onResume applies
     * it again. It uses mStatusBarV as the status bar view, which initView must have set first.
     */
    override fun initImmersionBar(): ImmersionBar {
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarView(mStatusBarV)
                .statusBarColor(android.R.color.transparent)
                .statusBarDarkFont(true, 0.2f)
                .addTag(TAG)
        }

        mImmersionBar!!.getTag(TAG).init()
        return mImmersionBar!!
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPurchaseEvent(event: PurchaseEventMsg) {
        // Only the refund-success type closes the screen; other purchase events are ignored.
        if (event.type == PurchaseEventMsg.TYPE_PURCHASE_REFUND_SUCCESS) {
            finish()
        }
    }



    companion object {
        /**
         * These keys are shared by getIntent for writing and initView for reading.
         */
        private const val KEY_SUPPLIER_ID = "key_supplier_id"
        private const val KEY_PURCHASE_ID = "key_purchase_id"

        @JvmStatic
        fun getIntent(
                context: Context,
                supplierId: String?,
                purchaseId: String?
        ) : Intent {
            val intent = Intent(context, RefundSelectActivity::class.java)
            // Null ids are left out rather than stored, which makes the hasExtra checks in
            // initView fail and close the screen.
            if (supplierId != null) {
                intent.putExtra(KEY_SUPPLIER_ID, supplierId)
            }
            if (purchaseId != null) {
                intent.putExtra(KEY_PURCHASE_ID, purchaseId)
            }
            return intent
        }
    }

    /**
     * Binds one goods row. The selected or normal icon comes from the model's mIsSelected, which
     * the activity's click listener toggles.
     */
    private class RefundGoodsAdapter : PPBaseAdapter<RefundGoodsModel>(R.layout.item_supplier_select_refund_goods_layout) {
        override fun convert(holder: PPBaseViewHolder, item: RefundGoodsModel) {
            holder.getView<TextView>(R.id.tv_goods_name).text = item.goodsName ?: ""
            holder.getView<TextView>(R.id.tv_goods_no).text = String.format("货号：%s", item.goodsSn ?: "")
            holder.getView<TextView>(R.id.tv_goods_spec).text = String.format("规格：%s", item.specName ?: "")
            Mario.with(mContext)
                .url(item.goodsImage ?: "")
                .into(holder.getView(R.id.iv_conver))

            val selectedIv  =  holder.getView<ImageView>(R.id.iv_selected)
            if (item.mIsSelected) {
                selectedIv.setImageResource(R.drawable.ic_selector_blue_select)
            } else {
                selectedIv.setImageResource(R.drawable.ic_selector_style01_normal)
            }
            // A null price is shown as the formatted value of 0.
            holder.getView<TextView>(R.id.tv_goods_price).text = PriceFormatUtil.getFormatPercentPrice(item.purchasePrice ?: 0L, false)

            val buyCount = item.purchaseCount ?: 0
            val refundCount = item.purchaseReturnCount ?: 0

            // The returned count appears only when it is positive. For example, 5 bought and 2
            // returned gives "采购:5  已退:2", while 5 bought and 0 returned gives "采购:5".
            val builder = StringBuilder(String.format("采购:%d", buyCount))
            if (refundCount > 0) {
                builder.append(String.format("  已退:%d", refundCount))
            }

            holder.getView<TextView>(R.id.tv_goods_count).text = builder.toString()
        }
    }
}
