/*
 * Shows one purchase arrival record. The activity reads a supplier id, a record id and an optional
 * operator name from its intent extras, and closes at once if either id is missing. It then builds
 * the header and the goods list and asks the presenter to load both records together. The
 * presenter answers through onShowData, which picks the error or content state and fills the
 * header views and the adapter. The adapter reads two totals set on it in onShowData, drawing a
 * summary block on the first goods row and a bottom bar on the last.
 */
package com.sydato.app.biz.supplier.module.arrival.ui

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
import com.sydato.app.biz.supplier.module.arrival.model.ArrivalRecordDetailModel
import com.sydato.app.biz.supplier.module.manage.model.SupplierModel
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView
import com.sydato.app.lib.utils.DateUtils
import java.util.Date

/**
 * 采购到货详情页面
 */
class ArrivalDetailActivity : PPBaseMvpActivity<ArrivalDetailContract.Presenter>(), ArrivalDetailContract.IView {
    companion object {
        private const val KEY_SUPPLIER_ID = "key_supplier_id"
        private const val KEY_PURCHASE_ID = "key_purchase_id"
        private const val KEY_PURCHASE_OPERATE_NAME = "key_purchase_operate_name"


        /**
         * Builds the launch intent. Each null argument is left out of the extras, so initView sees
         * it as absent. The returnRecordId value is stored under the purchase id key.
         */
        @JvmStatic
        fun getIntent(
                context: Context,
                supplierId: String?,
                returnRecordId: String?,
                openOperateName: String?
        ): Intent {
            return Intent(context, ArrivalDetailActivity::class.java).apply {
                if (supplierId != null) {
                    putExtra(KEY_SUPPLIER_ID, supplierId)
                }

                if (returnRecordId != null) {
                    putExtra(KEY_PURCHASE_ID, returnRecordId)
                }

                if (openOperateName != null) {
                    putExtra(KEY_PURCHASE_OPERATE_NAME, openOperateName)
                }

            }
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_supplier_arrival_detail_layout
    }

    override fun attachPresenter(): ArrivalDetailContract.Presenter {
        return ArrivalDetailContract.Presenter(this)
    }

    /**
     * Filled from intent extras in initView. Both ids are required, while the operator name is
     * optional.
     */
    private var mSupplierId: String? = null
    private var mPurchaseId: String? = null
    private var mPurchaseOperateName: String? = null

    private lateinit var mStatusBarV: View
    private lateinit var mMultiStatusLayout: PUIMultiStatesLayout
    /**
     * Nullable because these views are looked up in the inflated header view, not in the activity
     * layout.
     */
    private var mSupplierNameTv: TextView? = null
    private var mSupplierAddressTv: PUISpanTextView? = null
    private var mSupplierPhoneTv: PUISpanTextView? = null
    private var mOperateNameTv: TextView? = null
    private var mCreateTimeTv: TextView? = null
    private lateinit var mContentRv: RecyclerView

    private lateinit var mAdapter: ArrivalGoodsAdapter

    override fun initView() {
        if (intent.hasExtra(KEY_SUPPLIER_ID)) {
            mSupplierId = intent.getStringExtra(KEY_SUPPLIER_ID)
        }

        if (intent.hasExtra(KEY_PURCHASE_ID)) {
            mPurchaseId = intent.getStringExtra(KEY_PURCHASE_ID)
        }

        if (intent.hasExtra(KEY_PURCHASE_OPERATE_NAME)) {
            mPurchaseOperateName = intent.getStringExtra(KEY_PURCHASE_OPERATE_NAME)
        }

        // A null or empty supplier id or purchase id shows a toast and closes the screen before
        // any view is looked up. This keeps the !! assertions in the presenter call below from
        // throwing.
        if (mSupplierId.isNullOrEmpty() || mPurchaseId.isNullOrEmpty()) {
            showToast("id不可为空")
            finish()
            return
        }

        // The status bar view must be found before initImmersionBar runs, because that method
        // passes it to statusBarView.
        mStatusBarV = findViewById(R.id.v_status_bar)
        initImmersionBar()

        mMultiStatusLayout = findViewById(R.id.msl_content)

        mContentRv = findViewById(R.id.rv_content)
        mContentRv.layoutManager = LinearLayoutManager(this)

        // The adapter must exist before initHeaderView, which attaches the header to it. The
        // adapter is set on the RecyclerView only after the header is in place.
        mAdapter = ArrivalGoodsAdapter()

        initHeaderView()

        mContentRv.adapter = mAdapter

        // The loading state stays up until onShowData switches it to content or error.
        mMultiStatusLayout.showLoadingLayout()

        mPresenter.loadInitData(mSupplierId!!, mPurchaseId!!)
    }

    private fun initHeaderView() {
        val headerView: View = LayoutInflater.from(this).inflate(R.layout.item_supplier_arrival_detail_header_layout, null)
        mSupplierNameTv = headerView.findViewById(R.id.tv_supplier_name)
        mSupplierAddressTv = headerView.findViewById(R.id.tv_supplier_address)
        mSupplierPhoneTv = headerView.findViewById(R.id.tv_supplier_phone)
        mOperateNameTv = headerView.findViewById(R.id.tv_operate_name)

        // The operator name comes only from the intent and is written once here. Without that
        // extra, the view keeps the text from its layout.
        if (mPurchaseOperateName != null && mOperateNameTv != null) {
            mOperateNameTv!!.text = String.format("开单人：%s", mPurchaseOperateName)
        }

        mCreateTimeTv = headerView.findViewById(R.id.tv_create_time)

        mAdapter.setHeaderView(headerView)
    }

    override fun initImmersionBar(): ImmersionBar {
        // Builds and tags the ImmersionBar only on the first call. Later calls reuse the stored
        // instance and re-apply its tagged settings through getTag(TAG).init().
        if (mImmersionBar == null) {
            ImmersionBar.with(this)
                    .transparentStatusBar()
                    .statusBarView(mStatusBarV)
                    .statusBarColor(android.R.color.transparent)
                    .statusBarDarkFont(true, 0.2f)
                    .addTag(TAG)
                    .also {
                        mImmersionBar = it
                    }
        }

        mImmersionBar!!.getTag(TAG)
                .init()

        return mImmersionBar!!
    }

    override fun onShowData(supplierModel: SupplierModel?, arrivalInfo: ArrivalRecordDetailModel?) {
        // The error layout appears only when both results are null. If either one arrived, the
        // content is shown and only that part is filled. For example, a failed supplier request
        // still lists the goods.
        if (supplierModel == null && arrivalInfo == null) {
            mMultiStatusLayout.showErrorLayout()
            return
        }

        mMultiStatusLayout.showContentLayout()

        if (supplierModel != null) {
            mSupplierNameTv?.text = supplierModel.name ?: ""

            // clearSpanConfig resets the earlier span setup before the icon drawable is set again,
            // so repeated calls start from the same state.
            mSupplierAddressTv?.apply {
                clearSpanConfig()

                setSpan(R.drawable.base_ic_address_white, 0)

                text = supplierModel.address ?: ""
            }

            mSupplierPhoneTv?.apply {
                clearSpanConfig()

                setSpan(R.drawable.base_ic_phone_white, 0)

                text = supplierModel.phoneMob ?: ""
            }

        }

        if (arrivalInfo != null) {
            mAdapter.setNewData(arrivalInfo.arrivalList)

            // Missing totals fall back to 0. The adapter prints them in the first goods row.
            mAdapter.mArrivalTotalCount = arrivalInfo.purchaseArrivalCount ?: 0
            mAdapter.mPurchaseTotalCount = arrivalInfo.purchaseCount ?: 0

            // createTime is treated as epoch milliseconds through Date(Long). A missing value
            // becomes 0, which is the epoch start formatted in local time.
            mCreateTimeTv?.text = DateUtils.dateToString(Date(arrivalInfo.createTime ?: 0), "yyyy-MM-dd HH:mm:ss")
        }

    }

    /**
     * Binds one row per arrival item. The header counts in adapterPosition, so convert subtracts
     * headerLayoutCount to get the data index. With one header, adapterPosition 1 becomes index 0.
     */
    private inner class ArrivalGoodsAdapter : PPBaseAdapter<ArrivalRecordDetailModel.ArrivalRecordItem>(R.layout.item_supplier_arrival_detail_goods_layout) {

        /**
         * These totals are shown only in the first row's summary block. They are assigned by
         * onShowData.
         */
        var mArrivalTotalCount: Int = 0
        var mPurchaseTotalCount: Int = 0

        override fun convert(holder: PPBaseViewHolder, item: ArrivalRecordDetailModel.ArrivalRecordItem) {
            val position: Int = holder.adapterPosition - headerLayoutCount

            //////////初始化 顶部Count/////////////////////
            (holder.getView<View>(R.id.ll_top_container)).apply {
                // Only data index 0 shows the totals block. Every other row sets it to GONE, so
                // the block takes no space there.
                visibility = if (position == 0) {
                    (holder.getView<TextView>(R.id.tv_total_arrival_count)).text = String.format("到货数量：%d", mArrivalTotalCount)
                    (holder.getView<TextView>(R.id.tv_total_purchase_count)).text = String.format("采购数：%d", mPurchaseTotalCount)

                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            //////////初始化 底部Bar/////////////////////
            (holder.getView<View>(R.id.ll_bottom_container)).apply {
                // The last data row shows the bottom bar and hides its divider, and every other
                // row shows a divider instead. For five items, index 4 is the last row. A single
                // item gets both the top block and the bottom bar.
                if (position == data.size - 1) {
                    visibility = View.VISIBLE
                    holder.getView<View>(R.id.fl_divider_container).visibility = View.GONE
                } else {
                    visibility = View.GONE
                    holder.getView<View>(R.id.fl_divider_container).visibility = View.VISIBLE
                }
            }

            ///////// 初始化商品数据 //////////////////
            (holder.getView<ImageView>(R.id.iv_goods_avatar)).apply {
                // A missing image URL is passed to the loader as an empty string rather than null.
                Mario.with(mContext).url(item.goodsImage ?: "").into(this)
            }

            (holder.getView<TextView>(R.id.tv_goods_name)).apply {
                text = item.goodsName ?: ""
            }

            (holder.getView<TextView>(R.id.tv_goods_spec)).apply {
                text = "规格：${item.specInfo ?: ""}"
            }

            (holder.getView<TextView>(R.id.tv_operate_name)).apply {
                text = "操作人：${item.operatorName ?: ""}"
            }

            (holder.getView<TextView>(R.id.tv_arrival_count)).apply {
                // A null quantity prints as 0.
                text = String.format("到货：%d件", item.quantity ?: 0)
            }
        }

    }
}
