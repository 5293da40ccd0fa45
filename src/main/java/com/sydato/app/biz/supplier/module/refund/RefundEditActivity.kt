/*
 * Screen where the user sets, for each goods row chosen earlier, how many arrived and
 * not-yet-arrived units to return against one purchase, then submits the return. initView reads
 * the supplier id, purchase id and selected ids from the Intent built by getIntent, closes the
 * screen if any is missing, wires the list and asks the presenter to load data. The presenter
 * answers through onShowData, and later onSubmitComplete. Tapping a row's count area opens an
 * input sheet whose result is written into that row's model, redrawn, and folded into the totals
 * by checkGoodsSelectedStatus. submitData reads the same input counts from the adapter's list, so
 * that list is the shared state behind display, totals and request.
 */
package com.sydato.app.biz.supplier.module.refund

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.sydato.app.biz.supplier.R
import com.sydato.app.biz.supplier.eventbus.PurchaseEventMsg
import com.sydato.app.biz.supplier.module.manage.model.SupplierModel
import com.sydato.app.biz.supplier.module.manage.model.SupplierOperateResultActivity
import com.sydato.app.biz.supplier.module.refund.dialog.RefundEditInputSheet
import com.sydato.app.biz.supplier.module.refund.model.RefundGoodsModel
import com.sydato.app.biz.supplier.module.refund.model.RefundSubmitRequestBody
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView
import com.sydato.app.lib.utils.PriceFormatUtil
import com.sydato.ppbase.utils.ButtonClickUtils
import com.sydato.ppbase.utils.PPSafeDialogUtils

/**
 * View side of RefundEditContract; the presenter built in attachPresenter drives it through
 * onShowData, onShowInputDialog and onSubmitComplete.
 */
class RefundEditActivity : PPBaseMvpActivity<RefundEditContract.Presenter>(), RefundEditContract.IView {


    private lateinit var mRefundTotalAmountTv: TextView
    private lateinit var mRefundTotalCountTv: TextView
    private lateinit var mSubmitTv: TextView
    private lateinit var mStatusBarV: View
    private lateinit var mMultiStatusLayout: PUIMultiStatesLayout
    private lateinit var mContentRv: RecyclerView

    /**
     * These three come only from Intent extras in initView, which finishes the screen if any is
     * null or empty, so the later non-null assertions on them rest on that check.
     */
    private var mSupplierId: String? = null
    private var mPurchaseId: String? = null
    private var mHasSelectedIds: List<String>? = null

    private lateinit var mAdapter: RefundGoodsAdapter

    /**
     * Header and footer views are nullable because they are bound in initHeaderAndFooterView,
     * which runs only once the id check passes; onShowData and submitData reach them with safe
     * calls.
     */
    private var mSupplierNameTv: TextView? = null
    private var mSupplierAddressTv: PUISpanTextView? = null
    private var mSupplierPhoneTv: PUISpanTextView? = null

    private var mRemarkEt: EditText? = null

    override fun attachPresenter(): RefundEditContract.Presenter {
        return RefundEditContract.Presenter(this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_supplier_refund_goods_edit_layout
    }

    override fun initView() {
        if (intent.hasExtra(KEY_SUPPLIER_ID)) {
            this.mSupplierId = intent.getStringExtra(KEY_SUPPLIER_ID)
        }
        if (intent.hasExtra(KEY_PURCHASE_ID)) {
            this.mPurchaseId = intent.getStringExtra(KEY_PURCHASE_ID)
        }
        if (intent.hasExtra(KEY_HAS_SELECTED_IDS)) {
            this.mHasSelectedIds = intent.getStringArrayListExtra(KEY_HAS_SELECTED_IDS)
        }

        // An empty selection list counts the same as a missing id: a toast is shown and the
        // activity closes before any lateinit view is assigned.
        if (mSupplierId.isNullOrEmpty() || mPurchaseId.isNullOrEmpty() || mHasSelectedIds.isNullOrEmpty()) {
            showToast("id不可为空")
            finish()
            return
        }

        this.mRefundTotalAmountTv = findViewById(R.id.tv_refund_total_amount)
        this.mRefundTotalCountTv = findViewById(R.id.tv_refund_total_count)
        this.mSubmitTv = findViewById(R.id.tv_submit)
        this.mStatusBarV = findViewById(R.id.v_status_bar)
        this.mMultiStatusLayout = findViewById(R.id.msl_content)
        this.mContentRv = findViewById(R.id.rv_content)

        // The adapter must exist before initHeaderAndFooterView, which inflates against its header
        // and footer layouts.
        this.mAdapter = RefundGoodsAdapter()
        this.initHeaderAndFooterView()
        mContentRv.layoutManager = LinearLayoutManager(this)
        mContentRv.adapter = this.mAdapter
        // Only the count container registered in convert through addOnClickListener reaches this
        // branch; position is used as an index into the adapter's data list.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val model = adapter.getItem(position) as RefundGoodsModel
            if (view.id == R.id.ll_edit_count_container) {
                this.onShowInputDialog(model, position)
            }
        }
        mSubmitTv.setOnClickListener {
            if (ButtonClickUtils.isFastDoubleClick()) {
                this.submitData()
            }
        }

        // The loading state stays until the presenter calls onShowData, which switches to content
        // or error.
        this.mMultiStatusLayout.showLoadingLayout()
        mPresenter.loadInitData(mSupplierId!!, mPurchaseId!!, mHasSelectedIds!!)

    }

    /**
     * Header shows supplier name, address and phone; footer holds the remark field later read by
     * submitData. The same local variable holds the header first and then the footer.
     */
    private fun initHeaderAndFooterView() {
        var tempHeader = LayoutInflater.from(this)
            .inflate(
                R.layout.include_supplier_select_refund_goods_header_layout,
                mAdapter.headerLayout as ViewGroup?
            )
        this.mSupplierNameTv = tempHeader.findViewById(R.id.tv_supplier_name)
        this.mSupplierAddressTv = tempHeader.findViewById(R.id.tv_supplier_address)
        this.mSupplierPhoneTv = tempHeader.findViewById(R.id.tv_supplier_phone)
        val mTitleTv: TextView = tempHeader.findViewById(R.id.tv_title)
        mTitleTv.text = "请编辑要退货的货物"
        mAdapter.setHeaderView(tempHeader)

        //==== footer view ====
        tempHeader = LayoutInflater.from(this)
            .inflate(
                R.layout.include_supplier_edit_refund_goods_footer_layout,
                mAdapter.footerLayout as ViewGroup?
            )

        this.mRemarkEt = tempHeader.findViewById(R.id.et_content)

        mAdapter.setFooterView(tempHeader)

        this.mAdapter.setHeaderAndEmpty(true)

    }

    /**
     * Re-applied on every resume; initImmersionBar builds the bar once and afterwards only
     * reinitialises the tagged configuration.
     */
    override fun onResume() {
        super.onResume()
        this.initImmersionBar()
    }

    override fun onShowData(supplierModel: SupplierModel?, refundGoodsList: List<RefundGoodsModel>?) {
        // The error layout appears only when both parts are null; if either arrives, content is
        // shown and the missing part keeps whatever it showed before.
        if (supplierModel == null && refundGoodsList == null) {
            this.mMultiStatusLayout.showErrorLayout()
            return
        }
        this.mMultiStatusLayout.showContentLayout()

        if (supplierModel != null) {
            this.mSupplierNameTv?.text = supplierModel.name ?: ""
            // Each span view is cleared, given its leading icon, then given its text, with null
            // fields shown as empty strings.
            this.mSupplierAddressTv?.clearSpanConfig()
            this.mSupplierAddressTv?.setSpan(R.drawable.base_ic_address_white, 0)
            this.mSupplierAddressTv?.text = supplierModel.address ?: ""
            this.mSupplierPhoneTv?.clearSpanConfig()
            this.mSupplierPhoneTv?.setSpan(R.drawable.base_ic_phone_white, 0)
            this.mSupplierPhoneTv?.text = supplierModel.phoneMob ?: ""
        }

        if (refundGoodsList != null) {
            this.mAdapter.setNewData(refundGoodsList)
        }

        // Totals are recomputed after loading so the amount, count and submit button match the new
        // list.
        this.checkGoodsSelectedStatus()

    }

    /**
     * The listener writes both entered counts back into the model at the same data index, redraws
     * that row and refreshes the totals.
     */
    override fun onShowInputDialog(item: RefundGoodsModel, position: Int) {
        val dialog = RefundEditInputSheet(this, item)
        dialog.setOnInputListener(object : RefundEditInputSheet.OnInputCompleteListener {
            override fun onInputComplete(unArrivalCount: Int, arrivalCount: Int) {
                val updateModel = mAdapter.data[position]
                updateModel.inputUnArrivalCount = unArrivalCount
                updateModel.inputArrivalCount = arrivalCount
                // notifyItemChanged takes a RecyclerView position, which counts header rows, so
                // the data index is shifted by headerLayoutCount; with one header, data index 0 is
                // row 1.
                mAdapter.notifyItemChanged(position + mAdapter.headerLayoutCount)
                checkGoodsSelectedStatus()
            }

        })

        PPSafeDialogUtils.showDialogSafely(dialog)

    }

    /**
     * Opens the result screen for this supplier and refund, posts a refund-success event, then
     * closes this screen.
     */
    override fun onSubmitComplete(refundId: String) {
        startActivity(
            SupplierOperateResultActivity
                .getRefundResultIntent(this, mSupplierId!!, refundId)
        )
        postEventBus(PurchaseEventMsg(PurchaseEventMsg.TYPE_PURCHASE_REFUND_SUCCESS, null))
        finish()
    }

    /**
     * Adds only positive entered counts per row and multiplies them by the row price, e.g. arrived
     * 3 and not-arrived 2 at price 1500 give count 5 and amount 7500; rows with zero or negative
     * counts add nothing.
     */
    private fun checkGoodsSelectedStatus() {
        val srcList = mAdapter.data
        var totalCount = 0
        var totalAmount: Long = 0
        for (model in srcList) {
            var itemRefundCount = 0
            if (model.inputUnArrivalCount > 0) {
                itemRefundCount += model.inputUnArrivalCount
            }
            if (model.inputArrivalCount > 0) {
                itemRefundCount += model.inputArrivalCount
            }
            if (itemRefundCount > 0) {
                totalCount += itemRefundCount
                // A null price counts as 0, so such a row raises the total count but not the
                // amount.
                totalAmount += (itemRefundCount * (model.purchasePrice ?: 0L))
            }
        }

        // With nothing entered, both totals show zero and the submit button is disabled.
        if (totalCount > 0) {
            val formatPrice = PriceFormatUtil.getFormatPercentPrice(totalAmount, false)
            this.mRefundTotalAmountTv.text = String.format("退款金额: %s", formatPrice)
            this.mRefundTotalCountTv.text = String.format("%d", totalCount)
            this.mSubmitTv.isEnabled = true
        } else {
            this.mRefundTotalAmountTv.text =
                String.format("退款金额: %s", PriceFormatUtil.getFormatPercentPrice(0L, false))
            this.mRefundTotalCountTv.text = String.format("%d", 0)
            this.mSubmitTv.isEnabled = false
        }
    }

    /**
     * Builds the request from the purchase id and remark text, then adds one return entry for each
     * row with any positive count; a null goods id becomes an empty string.
     */
    private fun submitData() {
        val requestBody =
            RefundSubmitRequestBody(mPurchaseId ?: "", mRemarkEt?.text?.toString() ?: "")
        for (item in mAdapter.data) {
            val goodsId = item.id ?: ""
            val goodsArrivalCount = item.inputArrivalCount
            val goodsUnArrivalCount = item.inputUnArrivalCount
            if (goodsArrivalCount > 0 || goodsUnArrivalCount > 0) {
                requestBody.addReturnSpecItem(goodsId, goodsArrivalCount, goodsUnArrivalCount)
            }
        }
        mPresenter.submitData(requestBody)

    }

    /**
     * Created once and cached in mImmersionBar; later calls only reinitialise the configuration
     * stored under TAG.
     */
    override fun initImmersionBar(): ImmersionBar {
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarView(mStatusBarV)
                .statusBarColor(android.R.color.transparent)
                .statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true)
                .addTag(TAG)
        }
        mImmersionBar!!.getTag(TAG).init()
        return mImmersionBar!!
    }

    /**
     * Binds each RefundGoodsModel row: name, goods number, spec, image, price, purchased and
     * returned counts, and the counts entered on this screen.
     */
    private class RefundGoodsAdapter :
        PPBaseAdapter<RefundGoodsModel>(R.layout.item_supplier_edit_refund_goods_layout) {

        override fun convert(helper: PPBaseViewHolder, item: RefundGoodsModel) {
            helper.getView<TextView>(R.id.tv_goods_name).text = item.goodsName ?: ""
            helper.getView<TextView>(R.id.tv_goods_no).text =
                String.format("货号：%s", item.goodsSn ?: "")
            helper.getView<TextView>(R.id.tv_goods_spec).text =
                String.format("规格：%s", item.specName ?: "")

            Mario.with(mContext)
                .url(item.goodsImage ?: "")
                .into(helper.getView<ImageView>(R.id.iv_conver))

            helper.getView<TextView>(R.id.tv_goods_price).text =
                PriceFormatUtil.getFormatPercentPrice(item.purchasePrice ?: 0L, false)

            helper.addOnClickListener(R.id.ll_edit_count_container)

            // The returned count is appended only when positive, e.g. purchaseCount 10 and
            // purchaseReturnCount 2 give "采购:10  已退:2"; null counts are treated as 0.
            val purchaseCount = item.purchaseCount ?: 0
            val purchaseReturnCount = item.purchaseReturnCount ?: 0
            val countDescStrBuilder = StringBuilder(String.format("采购:%d", purchaseCount))
            if (purchaseReturnCount > 0) {
                countDescStrBuilder.append(String.format("  已退:%d", purchaseReturnCount))
            }

            helper.getView<TextView>(R.id.tv_goods_count).text =
                countDescStrBuilder.toString()

            // Entered counts are listed arrived first, joined by ";" only when both are positive,
            // e.g. 3 and 2 give "已到货*3;未到货*2"; the text is empty when neither is positive.
            val inputCountDescStrBuilder = StringBuilder()
            if (item.inputArrivalCount > 0) {
                inputCountDescStrBuilder.append(
                    String.format(
                        "已到货*%d",
                        item.inputArrivalCount
                    )
                )
            }
            if (item.inputUnArrivalCount > 0) {
                if (inputCountDescStrBuilder.isNotEmpty()) {
                    inputCountDescStrBuilder.append(";")
                }
                inputCountDescStrBuilder.append(
                    String.format(
                        "未到货*%d",
                        item.inputUnArrivalCount
                    )
                )
            }
            helper.getView<TextView>(R.id.tv_refund_content).text =
                inputCountDescStrBuilder.toString()


        }


    }


    companion object {

        private const val KEY_SUPPLIER_ID: String = "key_supplier_id"
        private const val KEY_PURCHASE_ID: String = "key_purchase_id"
        private const val KEY_HAS_SELECTED_IDS: String = "key_has_selected_ids"

        /**
         * Builds the launch Intent; a null supplier or purchase id is left out, which makes
         * initView close the screen, while the selected list is always put.
         */
        @JvmStatic
        fun getIntent(
            context: Context,
            supplierId: String?,
            purchaseId: String?,
            selectedIdList: ArrayList<String>
        ): Intent {
            return Intent(context, RefundEditActivity::class.java).apply {
                if (supplierId != null) {
                    putExtra(KEY_SUPPLIER_ID, supplierId)
                }
                if (purchaseId != null) {
                    putExtra(KEY_PURCHASE_ID, purchaseId)
                }
                putStringArrayListExtra(KEY_HAS_SELECTED_IDS, selectedIdList)
            }
        }
    }
}
