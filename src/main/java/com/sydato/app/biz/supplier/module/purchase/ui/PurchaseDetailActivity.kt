/*
 * Shows one purchase order. initView reads the injected mPurchaseId, builds the top bar, the goods
 * list and its header, then asks the presenter to load the order while a loading state shows. The
 * presenter answers through the IView callbacks, chiefly onShowPurchaseDetail, which fills the
 * header, remarks and goods and switches between the normal and abandoned layouts. Adding a
 * remark, abandoning and printing labels go through the remark sheet, a confirm dialog and the
 * top-bar popup, each handing requests back to the presenter. A refund-success event on the bus
 * reloads the order, and a successful abandon posts its own event.
 */
package com.sydato.app.biz.supplier.module.purchase.ui

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.sydato.app.biz.base.widget.popup.PPOperateListPopup
import com.sydato.app.biz.supplier.R
import com.sydato.app.biz.supplier.dialog.PPRemarkInputSheet
import com.sydato.app.biz.supplier.eventbus.PurchaseEventMsg
import com.sydato.app.biz.supplier.module.print.ui.PurchasePrintActivity
import com.sydato.app.biz.supplier.module.purchase.model.PurchaseDetailModel
import com.sydato.app.biz.supplier.module.refund.RefundSelectActivity
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.dialog.builder.MessageDialogBuilder
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar
import com.sydato.app.lib.utils.DateUtils
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.ppbase.utils.ButtonClickUtils
import com.sydato.ppbase.utils.PPSafeDialogUtils
import java.util.Date
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PurchaseDetailActivity : PPBaseMvpActivity<PurchaseDetailContract.Presenter>(), PurchaseDetailContract.IView {

    /**
     * Set by ARouter.inject in initView from the "purchase_id" extra; every presenter call below
     * uses it with !!, so it must be non-empty before any of them run.
     */
    @JvmField
    var mPurchaseId: String? = null

    private lateinit var mStatusBarV: View
    private lateinit var mTopBar: PUITopBar
    private lateinit var mMoreOperateView: View
    /**
     * Built on the first tap of the more button; the isInitialized check in onShowOperateListPopup
     * guards it.
     */
    private lateinit var mMoreOperateListPopup: PPOperateListPopup
    private lateinit var mMultiStatusLayout: PUIMultiStatesLayout
    private lateinit var mContentRv: RecyclerView
    private lateinit var mBtmOperateContainer: View

    // header view
    private var mPurchaseIdTv: TextView? = null
    private var mOperateNameTv: TextView? = null
    private var mCreateTimeTv: TextView? = null
    private var mInvalidIconIv: ImageView? = null
    private var mRemarkAdapter: RemarkAdapter? = null
    /**
     * Created on first use and reused on later taps, so its listener is attached only once.
     */
    private var mAddRemarkBtmSheet: PPRemarkInputSheet? = null

    // data
    private var mPurchaseData: PurchaseDetailModel? = null
    private lateinit var mAdapter: PurchaseGoodsAdapter

    override fun attachPresenter(): PurchaseDetailContract.Presenter {
        return PurchaseDetailContract.Presenter(this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_purchase_detail_layout
    }

    override fun initView() {
        // Injection must come before the id check below, because mPurchaseId is only filled by it.
        registerEventBus()
        ARouter.getInstance().inject(this)

        mStatusBarV = findViewById(R.id.v_status_bar)
        // Needs mStatusBarV assigned first, since the immersion bar uses it as its status bar
        // view.
        initImmersionBar()

        mTopBar = findViewById(R.id.topbar)
        mTopBar.removeAllRightViews()
        mMoreOperateView = mTopBar.addRightImageButton(R.drawable.ic_more_operate_white)
        // Stays invisible until an order loads; onUpdatePurchaseAbandoned then shows it only for
        // orders not treated as abandoned.
        mMoreOperateView.visibility = View.INVISIBLE
        mMoreOperateView.setOnClickListener {
            onShowOperateListPopup()
        }

        mMultiStatusLayout = findViewById(R.id.msl_content)

        mContentRv = findViewById(R.id.rv_content)
        mAdapter = PurchaseGoodsAdapter()
        // Each time a goods row is expanded or collapsed the adapter reports its list position,
        // header included, and the list scrolls there so the row stays in view.
        mAdapter.OnScrollListener(object : PurchaseGoodsAdapter.OnScrollListener {
            override fun onScrollPosition(position: Int) {
                mContentRv.smoothScrollToPosition(position)
            }
        })
        mContentRv.adapter = mAdapter
        mContentRv.layoutManager = LinearLayoutManager(this)

        // initHeaderView calls mAdapter.addHeaderView, so it has to run after mAdapter is created.
        initHeaderView()
        mAdapter.setHeaderAndEmpty(true)

        // With no id the screen keeps its initial state: no load is requested and the refund
        // button gets no handler.
        if (mPurchaseId.isNullOrEmpty()) {
            showToast("采购商id不可为空，请刷新重试")
            return
        }

        // 退货
        findViewById<View>(R.id.tv_refund).setOnClickListener {
            mPurchaseData?.let {
                startActivity(RefundSelectActivity.getIntent(this@PurchaseDetailActivity, it.supplierId, it.id))
            }
        }
        mBtmOperateContainer = findViewById(R.id.ll_bottom_operate_container)

        // The loading state stays until onShowPurchaseDetail replaces it with content or the error
        // layout.
        mMultiStatusLayout.showLoadingLayout()
        mPresenter.loadInitData(mPurchaseId!!)
    }

    private fun initHeaderView() {
        val inflater: LayoutInflater = LayoutInflater.from(this)
        // Inflated without a parent and added as an adapter header, so the order info and remarks
        // scroll together with the goods rows.
        val headerView = inflater.inflate(R.layout.include_purchase_detail_remark_content_layout, null)

        mPurchaseIdTv = headerView.findViewById(R.id.tv_purchase_id)
        mOperateNameTv = headerView.findViewById(R.id.tv_operate_name)
        mCreateTimeTv = headerView.findViewById(R.id.tv_create_time)
        mInvalidIconIv = headerView.findViewById(R.id.iv_invalid_icon)

        val remarkRv = headerView.findViewById<RecyclerView>(R.id.rv_remark)
        mRemarkAdapter = RemarkAdapter()
        remarkRv.layoutManager = LinearLayoutManager(this)
        remarkRv.adapter = mRemarkAdapter
        mAdapter.addHeaderView(headerView)

        // 添加备注
        headerView.findViewById<View>(R.id.tv_add_remark).setOnClickListener {
            onShowAddRemarkBtmSheet()
        }
    }

    override fun onShowPurchaseDetail(purchaseData: PurchaseDetailModel?) {
        // A null result is treated as a failed load: the error layout replaces content and any
        // earlier mPurchaseData is kept.
        if (purchaseData == null) {
            mMultiStatusLayout.showErrorLayout()
            return
        }
        mPurchaseData = purchaseData
        mMultiStatusLayout.showContentLayout()

        mPurchaseIdTv?.text = String.format("采购单：%s", purchaseData.id ?: "")
        mOperateNameTv?.text = String.format("开单人：%s", purchaseData.operatorName ?: "")
        // A missing createTime becomes 0, so the label shows the epoch time rather than staying
        // blank.
        mCreateTimeTv?.text = String.format("开单时间：%s", DateUtils.dateToString(Date(purchaseData.createTime
                ?: 0L), "yyyy-MM-dd HH:mm:ss"))
        // A null remark list leaves the previously shown remarks in place.
        purchaseData.remarkList?.let {
            mRemarkAdapter?.setNewData(it)
        }

        // 采购商品
        mAdapter.setPurchaseData(purchaseData.purchaseCount ?: 0, purchaseData.purchaseReturnCount
                ?: 0)
        purchaseData.goodsList?.let { mAdapter.setNewData(it) }

        // Only a status of exactly "20" shows the abandoned layout; any other value, null
        // included, shows the normal actions.
        onUpdatePurchaseAbandoned(purchaseData.status == "20")
    }

    /**
     * Called after the presenter adds a remark; replaces the whole remark list instead of
     * appending.
     */
    override fun onUpdateRemarkListData(list: List<PurchaseDetailModel.RemarkItem>) {
        mRemarkAdapter?.setNewData(list)
    }

    override fun onShowAddRemarkBtmSheet() {
        if (mAddRemarkBtmSheet == null) {
            mAddRemarkBtmSheet = PPRemarkInputSheet(this)
            mAddRemarkBtmSheet!!.setOnInputListener(object : PPRemarkInputSheet.OnRemarkInputListener {
                override fun onSubmit(dialog: Dialog, content: String) {
                    // Empty input keeps the sheet open with a hint; text made only of spaces is
                    // not empty and is sent.
                    if (content.isEmpty()) {
                        showToast("请输入备注内容")
                        return
                    }
                    mPresenter.requestAddPurchaseRemark(mPurchaseId!!, content)
                }
            })
        }
        PPSafeDialogUtils.showDialogSafely(mAddRemarkBtmSheet)
    }

    override fun onShowOperateListPopup() {
        if (!this::mMoreOperateListPopup.isInitialized) {
            mMoreOperateListPopup = PPOperateListPopup(this)
            // The click handler below maps positions 0, 1 and 2 to these labels in this order, so
            // reordering them changes which action runs.
            mMoreOperateListPopup.setNewData(mutableListOf<String>("打印商品标签", "作废采购单", "分享采购单"))
            mMoreOperateListPopup.setOnItemClickListener(object : PPOperateListPopup.OnItemClickListener {
                override fun onItemClick(popupWindow: PopupWindow, position: Int) {

                    if (!ButtonClickUtils.isFastDoubleClick()) {
                        return
                    }
                    when (position) {
                        0 -> startActivity(PurchasePrintActivity.getIntent(this@PurchaseDetailActivity, mPurchaseId!!))
                        1 -> onShowAbandonPurchaseDialog()
                        2 -> onShowShareDialog()
                    }
                }
            })
        }
        // Drops below the more button, shifted left by 60dp converted to pixels.
        mMoreOperateListPopup.showAsDropDown(mMoreOperateView, -DeviceUtil.dipToPx(this, 60f), 0)
    }

    private fun onShowShareDialog() {

    }

    override fun onShowAbandonPurchaseDialog() {
        PPDialog.MessageBuilder(this).setTitle("是否作废采购单")
                .setThemeStyle(PPDialog.ThemeStyle.SELLER)
                .setLeftBtn("取消")
                .setRightBtn("确认")
                .setOnClickListener(object : MessageDialogBuilder.OnClickListener {
                    override fun onClick(dialog: PPDialog, text: String) {
                        // The dialog closes on either button; the handler compares the pressed
                        // button's text with the right button's label, so both strings must stay
                        // the same.
                        dialog.dismiss()
                        if ("确认" == text) {
                            mPresenter.requestAbandonPurchase(mPurchaseId!!)
                        }
                    }
                })
                .show()
    }

    /**
     * On failure nothing changes on screen. On success other screens are told through the event
     * bus, and this screen shows the abandoned mark and hides its actions without reloading.
     */
    override fun onAbandonPurchaseComplete(success: Boolean) {
        if (success) {
            postEventBus(PurchaseEventMsg(PurchaseEventMsg.TYPE_PURCHASE_ABANDON, mPurchaseId))
            onUpdatePurchaseAbandoned(true)
        }
    }

    override fun initImmersionBar(): ImmersionBar {
        // The builder is made once and tagged; later calls reapply the tagged configuration.
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this).transparentStatusBar()
                    .statusBarView(mStatusBarV)
                    .statusBarColor(android.R.color.transparent)
                    .statusBarDarkFont(true, 0.2f)
                    .addTag(TAG)
        }
        mImmersionBar!!.getTag(TAG).init()
        return mImmersionBar!!
    }

    /**
     * INVISIBLE instead of GONE keeps the space of the more button and the bottom bar, so the
     * layout does not shift when they hide.
     */
    private fun onUpdatePurchaseAbandoned(isAbandoned: Boolean) {
        if (isAbandoned) {
            mInvalidIconIv?.visibility = View.VISIBLE
            mMoreOperateView.visibility = View.INVISIBLE
            mBtmOperateContainer.visibility = View.INVISIBLE
        } else {
            mInvalidIconIv?.visibility = View.GONE
            mMoreOperateView.visibility = View.VISIBLE
            mBtmOperateContainer.visibility = View.VISIBLE
        }
    }

    /**
     * Runs on the main thread; only refund-success events reload the order, which brings new
     * counts, remarks and status. Other event types, this screen's own abandon event included, are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPurchaseEvent(event: PurchaseEventMsg) {
        if (event.type == PurchaseEventMsg.TYPE_PURCHASE_REFUND_SUCCESS) {
            mPresenter.loadInitData(mPurchaseId!!)
        }
    }

    /**
     * Each remark row shows the operator name as a grey prefix span before the remark text, then
     * its time.
     */
    private class RemarkAdapter : PPBaseAdapter<PurchaseDetailModel.RemarkItem>(R.layout.item_purchase_detail_remark_cell_layout) {
        override fun convert(holder: PPBaseViewHolder, item: PurchaseDetailModel.RemarkItem) {
            // Subtracting the header count gives the data index; the first remark hides its
            // divider.
            val adapterPos = holder.adapterPosition - headerLayoutCount
            holder.getView<View>(R.id.v_divider).visibility = if (adapterPos == 0) View.GONE else View.VISIBLE

            val remarkPrefix: String = String.format("%s：", item.operatorName ?: "")
            val remarkContentTv = holder.getView<PUISpanTextView>(R.id.tv_remark_content)
            remarkContentTv.clearSpanConfig()
            remarkContentTv.setSpan(remarkPrefix, ContextCompat.getColor(mContext, R.color.color_666666), 0)
            remarkContentTv.text = item.remark ?: ""

            val createTimeTv = holder.getView<TextView>(R.id.tv_create_time)
            createTimeTv.text = DateUtils.dateToString(Date(item.createTime
                    ?: 0L), "yyyy-MM-dd HH:mm:ss")
        }
    }

    /**
     * The first goods row also carries the order totals and the last row the closing footer; each
     * row can expand to show its spec table.
     */
    private class PurchaseGoodsAdapter : PPBaseAdapter<PurchaseDetailModel.GoodsItem>(R.layout.item_purchase_detail_goods_cell_layout) {
        /**
         * Order-level totals, printed only in the first row's top section.
         */
        var mTotalPurchaseCount = 0
        var mTotalReturnCount = 0
        var mListener: OnScrollListener? = null

        fun OnScrollListener(listener: OnScrollListener) {
            mListener = listener
        }

        fun setPurchaseData(totalPurchaseCount: Int, totalReturnCount: Int) {
            mTotalPurchaseCount = totalPurchaseCount
            mTotalReturnCount = totalReturnCount
        }

        override fun convert(holder: PPBaseViewHolder, item: PurchaseDetailModel.GoodsItem) {
            // Index within the goods data; with one header, the holder at adapter position 1 is
            // data index 0.
            val adapterPos = holder.adapterPosition - headerLayoutCount
            val totalPurchaseCountTv = holder.getView<TextView>(R.id.tv_total_purchase_count)
            val totalRefundCountTv = holder.getView<TextView>(R.id.tv_total_refund_count)
            val topContainer = holder.getView<View>(R.id.ll_top_container)
            val bottomContainer = holder.getView<View>(R.id.ll_bottom_container)
            val bottomContainerDivider = holder.getView<View>(R.id.fl_divider_container)
            // Both sections are reset to GONE first because holders are recycled; a holder that
            // once bound the first or last row must not keep those sections.
            topContainer.visibility = View.GONE
            bottomContainer.visibility = View.GONE
            if (adapterPos == 0) {
                totalPurchaseCountTv.text = String.format("采购数量：%s", mTotalPurchaseCount)
                if (mTotalReturnCount > 0) {
                    totalRefundCountTv.text = String.format("(退货%s)", mTotalReturnCount)
                    totalRefundCountTv.visibility = View.VISIBLE
                } else {
                    totalRefundCountTv.visibility = View.GONE
                }
                topContainer.visibility = View.VISIBLE
            }
            // With a single item, both the top and bottom sections show on the same row.
            if (adapterPos == data.size - 1) {
                bottomContainerDivider.visibility = View.GONE
                bottomContainer.visibility = View.VISIBLE
            } else {
                bottomContainerDivider.visibility = View.VISIBLE
            }
            val goodsAvatarIv = holder.getView<ImageView>(R.id.iv_goods_avatar)
            Mario.with(mContext).url(item.goodsImage).into(goodsAvatarIv)
            val goodsNameTv = holder.getView<TextView>(R.id.tv_goods_name)
            goodsNameTv.text = item.goodsName ?: ""
            val goodsNumberTv = holder.getView<TextView>(R.id.tv_goods_number)
            goodsNumberTv.text = String.format("货号：%s", item.goodsSn ?: "")

            val purchaseCount = item.purchaseCount ?: 0
            val purchasePrice = item.purchasePrice ?: 0L

            // Price and total are printed divided by 100 with two decimals; e.g. 3 pieces at 1250
            // give 3750, shown as "*¥12.50=¥37.50".
            val purchaseTotal = purchaseCount * purchasePrice

            holder.getView<TextView>(R.id.tv_purchase_count).text = String.format("%d件", purchaseCount)
            holder.getView<TextView>(R.id.tv_purchase_price).text = String.format("*%s%.2f=%s%.2f", "¥", purchasePrice / 100.0, "¥", purchaseTotal / 100.0)
            val skuInfoContainer = holder.getView<View>(R.id.ll_purchase_sku_detail_list_container)
            val purchaseStatusIv = holder.getView<ImageView>(R.id.iv_purchase_detail_status)
            val purchaseList = item.specList
            // The expanded flag lives on the item, so it survives recycling and rebinding.
            if (item.isShowSkuDetailInfo) {
                val skuRv = holder.getView<RecyclerView>(R.id.rv_sku_content)
                val skuAdapter: PurchaseGoodsSkuAdapter
                // If the recycled holder already has a spec adapter it is reused and only its data
                // is swapped.
                if (skuRv.adapter == null) {
                    skuAdapter = PurchaseGoodsSkuAdapter()
                    skuRv.adapter = skuAdapter
                    skuRv.layoutManager = LinearLayoutManager(mContext)
                } else {
                    skuAdapter = skuRv.adapter as PurchaseGoodsSkuAdapter
                }
                skuAdapter.setNewData(purchaseList)

                skuInfoContainer.visibility = View.VISIBLE
                purchaseStatusIv.setImageResource(R.drawable.ic_purchase_detail_shrinkage)
            } else {
                skuInfoContainer.visibility = View.GONE
                purchaseStatusIv.setImageResource(R.drawable.ic_purchase_detail_expend)
            }
            // The listener keeps the adapterPos of this bind; notifyItemChanged rebinds the row
            // with the flipped flag, then the list scrolls to the same position.
            holder.getView<View>(R.id.ll_purchase_detail_title_container).setOnClickListener {
                item.isShowSkuDetailInfo = !item.isShowSkuDetailInfo
                notifyItemChanged(headerLayoutCount + adapterPos)
                mListener?.onScrollPosition(adapterPos + headerLayoutCount)
            }
        }

        interface OnScrollListener {
            fun onScrollPosition(position: Int)
        }
    }


    private class PurchaseGoodsSkuAdapter : PPBaseAdapter<PurchaseDetailModel.PurchaseGoodsSkuItem>(R.layout.item_purchase_detail_sku_cell_layout) {
        override fun convert(holder: PPBaseViewHolder, item: PurchaseDetailModel.PurchaseGoodsSkuItem) {
            val skuInfoContainer = holder.getView<View>(R.id.ll_sku_view_container)
            // Even rows get a white background and odd rows a light grey one, so the spec table is
            // striped.
            val adapterPos = holder.adapterPosition - headerLayoutCount
            if (adapterPos % 2 == 0) {
                skuInfoContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_FFFFFF))
            } else {
                skuInfoContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_F7F9FB))
            }
            val specNameTv = holder.getView<TextView>(R.id.tv_spec_name)
            specNameTv.text = item.specName ?: ""
            val purchaseCountTv = holder.getView<TextView>(R.id.tv_purchase_count)
            val purchaseTotalCount = item.purchaseCount ?: 0
            // Not-arrived count is ordered minus arrived, with missing values as 0; e.g. 10
            // ordered and 7 arrived gives 3.
            val purchaseNoArrivalCount = purchaseTotalCount - (item.purchaseArrivalCount ?: 0)
            purchaseCountTv.text = purchaseTotalCount.toString()
            holder.getView<TextView>(R.id.tv_purchase_nonarrival).text = String.format("%s", purchaseNoArrivalCount.toString())
            holder.getView<TextView>(R.id.tv_purchase_refund).text = String.format("%d", item.purchaseReturnCount
                    ?: 0)
        }

    }

}
