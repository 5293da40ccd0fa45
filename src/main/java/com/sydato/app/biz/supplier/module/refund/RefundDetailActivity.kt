/*
 * Shows the detail of one refund record for a supplier. An Intent from getIntent carries the
 * supplier and refund ids. initView reads them, builds a RecyclerView whose header holds the
 * purchase id, the creation time and an optional remark, shows the loading state and asks the
 * presenter to load both records. The presenter answers through onShowData, which switches the
 * multi-state layout to error or content, fills the header and hands the returned goods to the
 * inner adapter. The adapter marks the first row with the total count and the last row with a
 * bottom block.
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
import com.sydato.app.biz.supplier.module.manage.model.SupplierModel
import com.sydato.app.biz.supplier.module.refund.model.RefundDetailModel
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.utils.DateUtils
import com.sydato.app.lib.utils.PriceFormatUtil

import java.util.Date

class RefundDetailActivity : PPBaseMvpActivity<RefundDetailContract.Presenter>(), RefundDetailContract.IView {

    companion object {
        private const val KEY_SUPPLIER_ID = "key_supplier_id"
        private const val KEY_REFUND_ID = "key_refund_id"

        /**
         * Each id is added only when it is non-null, so a null id leaves its extra absent and
         * initView then closes the screen.
         */
        @JvmStatic
        fun getIntent(context: Context, supplierId: String?, returnRecordId: String?): Intent {
            val intent = Intent(context, RefundDetailActivity::class.java)
            if (supplierId != null) {
                intent.putExtra(KEY_SUPPLIER_ID, supplierId)
            }
            if (returnRecordId != null) {
                intent.putExtra(KEY_REFUND_ID, returnRecordId)
            }
            return intent
        }
    }

    override fun attachLayoutRes(): Int = R.layout.activity_supplier_refund_detail_layout

    override fun attachPresenter(): RefundDetailContract.Presenter = RefundDetailContract.Presenter(this)

    private var mRemarkContenTv: TextView? = null
    private lateinit var mRefundCreateTimeTv: TextView
    private lateinit var mPurchaseIdTv: TextView
    private var mRemarkLl: View? = null
    private lateinit var mContentRv: RecyclerView
    private lateinit var mMultiStatusLayout: PUIMultiStatesLayout
    private lateinit var mAdapter: RefundGoodsAdapter
    private var mSupplierId: String? = null
    private var mRefundId: String? = null
    private lateinit var mStatusBarV: View

    override fun initView() {
        if (intent.hasExtra(KEY_SUPPLIER_ID)) {
            mSupplierId = intent.getStringExtra(KEY_SUPPLIER_ID)
        }
        if (intent.hasExtra(KEY_REFUND_ID)) {
            mRefundId = intent.getStringExtra(KEY_REFUND_ID)
        }
        // An absent, null or empty id shows a toast and finishes before any view or lateinit field
        // is assigned, so no request is sent.
        if (mSupplierId.isNullOrEmpty() || mRefundId.isNullOrEmpty()) {
            showToast("id不可为空")
            finish()
            return
        }
        // The status-bar view must be assigned before initImmersionBar, which passes it to
        // ImmersionBar; reading this lateinit field before assignment would throw.
        mStatusBarV = findViewById(R.id.v_status_bar)
        initImmersionBar()
        mMultiStatusLayout = findViewById(R.id.msl_content)
        mContentRv = findViewById(R.id.rv_content)
        mContentRv.layoutManager = LinearLayoutManager(this)
        mAdapter = RefundGoodsAdapter()
        mContentRv.adapter = mAdapter
        // The header is inflated without a parent and attached to the adapter, and its TextViews
        // are kept in fields so onShowData can fill them later.
        val headerView = LayoutInflater.from(this).inflate(R.layout.item_supplier_refund_detail_header_layout, null, false)
        mPurchaseIdTv = headerView.findViewById(R.id.tv_purchase_id)
        mRefundCreateTimeTv = headerView.findViewById(R.id.tv_refund_create_time)
        mRemarkLl = headerView.findViewById(R.id.ll_refund_remark_container)
        mRemarkContenTv = headerView.findViewById(R.id.tv_refund_remark_content)
        mAdapter.setHeaderView(headerView)
        // The loading state stays until onShowData switches to error or content; the non-null
        // assertions below rely on the emptiness check above.
        mMultiStatusLayout.showLoadingLayout()
        mPresenter.loadInitData(mSupplierId!!, mRefundId!!)
    }

    override fun onShowData(supplierModel: SupplierModel?, refundInfo: RefundDetailModel?) {
        // The error layout appears only when both results are null; if either arrived, content is
        // shown, and only refundInfo fills it.
        if (supplierModel == null && refundInfo == null) {
            mMultiStatusLayout.showErrorLayout()
            return
        }
        mMultiStatusLayout.showContentLayout()
        refundInfo?.let {
            mPurchaseIdTv.text = "采购单：${it.purchaseId}"
            // A null or non-positive time gives an empty string, so the label shows no value; any
            // other value is passed to Date as epoch milliseconds.
            val createTime = it.createTime ?: 0L
            val createTimeStr = if (createTime > 0) {
                DateUtils.dateToString(Date(createTime), "yyyy-MM-dd HH:mm")
            } else {
                ""
            }
            mRefundCreateTimeTv.text = "退单时间：$createTimeStr"
            // The count is set before setNewData so rows bound from the new list show the current
            // total; a null quantity shows 0.
            mAdapter.mRefundTotalCount = it.returnQuantity ?: 0
            mAdapter.setNewData(it.returnGoodsList)
            // The remark container is hidden for a null or blank remark and shown with the text
            // otherwise; the null check covers a header that has no such container.
            mRemarkLl.let { ll ->
                if (ll == null) return@let
                val remark = it.remark
                if (remark.isNullOrBlank()) {
                    ll.visibility = View.GONE
                } else {
                    mRemarkContenTv?.text = remark
                    ll.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * The ImmersionBar is built once and tagged with TAG; each call then restores the tagged
     * settings, applies them and returns the same instance.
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

    /**
     * The class is inner so onShowData can set mRefundTotalCount, which only the first row
     * displays.
     */
    private inner class RefundGoodsAdapter : PPBaseAdapter<RefundDetailModel.RefundGoodsItem>(R.layout.item_supplier_refund_detail_goods_layout) {

        var mRefundTotalCount: Int = 0

        override fun convert(holder: PPBaseViewHolder, item: RefundDetailModel.RefundGoodsItem) {
            // Adapter positions include the header, so subtracting headerLayoutCount gives the
            // index in data. With one header and three items, adapter positions 1, 2 and 3 map to
            // 0, 1 and 2, and index 2 is the last. A single item is both first and last, so it
            // shows both blocks and hides its divider.
            val position = holder.adapterPosition - headerLayoutCount
            // The first item carries the total count; the last item shows the bottom block instead of a divider
            holder.getView<View>(R.id.ll_top_container).visibility = if (position == 0) {
                holder.getView<TextView>(R.id.tv_total_refund_count).text = String.format("退货数量：%d", mRefundTotalCount)
                View.VISIBLE
            } else {
                View.GONE
            }
            holder.getView<View>(R.id.ll_bottom_container).visibility = if (position == data.size - 1) {
                holder.getView<View>(R.id.fl_divider_container).visibility = View.GONE
                View.VISIBLE
            } else {
                holder.getView<View>(R.id.fl_divider_container).visibility = View.VISIBLE
                View.GONE
            }

            // Null fields are shown as empty text, a null image URL is passed as an empty string,
            // and a null price is formatted as 0.
            Mario.with(mContext)
                    .url(item.goodsImage ?: "")
                    .into(holder.getView<ImageView>(R.id.iv_goods_avatar))
            holder.getView<TextView>(R.id.tv_goods_name).text = item.goodsName ?: ""
            holder.getView<TextView>(R.id.tv_goods_number).text = "货号：${item.goodsSn ?: ""}"
            holder.getView<TextView>(R.id.tv_goods_spec).text = "规格：${item.specInfo ?: ""}"
            holder.getView<TextView>(R.id.tv_goods_price).text = PriceFormatUtil.getFormatPercentPrice(item.purchasePrice ?: 0L, false)
            holder.getView<TextView>(R.id.tv_goods_status).text = item.goodsStatusRemark ?: ""
        }
    }
}
