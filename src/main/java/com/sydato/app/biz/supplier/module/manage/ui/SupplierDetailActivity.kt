/*
 * Shows one supplier's profile, summary statistics and four switchable list tabs, and lets the
 * user record a payment to that supplier. initView binds the views, checks the injected supplier
 * id, shows the loading state, opens the first tab and asks the presenter for the initial data.
 * The presenter answers through onShowSupplierData and onSupplierPayCompleted. The payment sheet
 * is built once and reused; its photo picker returns through onActivityResult, which passes the
 * chosen paths back into that same sheet. EventBus messages about supplier edits and refunds
 * reload the detail or statistic data. Most later calls assert mSupplierId is non-null, and
 * initView finishes the screen when it is null or empty.
 */
package com.sydato.app.biz.supplier.module.manage.ui

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.sydato.app.biz.base.widget.PPPhotoSelectView
import com.sydato.app.biz.supplier.R
import com.sydato.app.biz.supplier.eventbus.PurchaseEventMsg
import com.sydato.app.biz.supplier.eventbus.SupplierEventMsg
import com.sydato.app.biz.supplier.module.arrival.ui.ArrivalListFragment
import com.sydato.app.biz.supplier.module.manage.model.SupplierModel
import com.sydato.app.biz.supplier.module.manage.model.SupplierStatisticModel
import com.sydato.app.biz.supplier.module.payment.dialog.SupplierPaySheet
import com.sydato.app.biz.supplier.module.payment.ui.SupplierPayListFragment
import com.sydato.app.biz.supplier.module.purchase.ui.PurchaseListFragment
import com.sydato.app.biz.supplier.module.refund.RefundListFragment
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.app.lib.utils.PriceFormatUtil
import com.sydato.ppbase.utils.PPSafeDialogUtils

import java.io.Serializable

import kotlin.math.abs

import me.nereo.multi_image_selector.MultiImageSelectorActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 供应商详情
 */
class SupplierDetailActivity : PPBaseMvpActivity<SupplierDetailContract.Presenter>(), SupplierDetailContract.IView, View.OnClickListener {
    /**
     * switchListFragment uses these tags to find tab fragments already in supportFragmentManager,
     * so each tab is created only once. REQUEST_CODE_PHOTO_SELECT pairs the picker launch with its
     * result in onActivityResult.
     */
    companion object {
        const val TAG_ARRIVAL_FRAGMENT = "arrival_fragment"
        const val TAG_PURCHASE_FRAGMENT = "purchase_fragment"
        const val TAG_PAYMENT_FRAGMENT = "payment_fragment"
        const val TAG_REFUND_FRAGMENT = "refund_fragment"

        // 选择图片
        const val REQUEST_CODE_PHOTO_SELECT = 1
    }

    @JvmField
    var mSupplierId: String? = null

    private lateinit var mGlobalMultiStatesLayout: PUIMultiStatesLayout
    private lateinit var mToolBarContainer: View
    private lateinit var mHeaderHoverView: View
    private lateinit var mStatusBarV: View
    private lateinit var mTopBarContainer: View
    private lateinit var mTopBar: PUITopBar
    private lateinit var mAppBarLayout: AppBarLayout
    private lateinit var mSupplierInfoContainer: View

    private lateinit var mNameTv: TextView
    private lateinit var mAddressTv: PUISpanTextView
    private lateinit var mMobilePhoneTv: PUISpanTextView

    private lateinit var mArrivalAmountTv: TextView
    private lateinit var mPendingSettleTv: TextView
    private lateinit var mUndeliveredCount: TextView
    private lateinit var mReturnAmountTv: TextView

    // 导航的Title
    private val mNaviTitleTvList = ArrayList<TextView>(4)

    // 导航的指示器
    private val mNaviIndicatorVList = ArrayList<View>(4)

    // 采购清单Fragment
    private var mPurchaseListFragment: PurchaseListFragment? = null

    // 付款记录Fragment
    private var mPaymentFragment: SupplierPayListFragment? = null

    /**
     * Set only when onShowSupplierData receives non-null supplier data. Until then the image
     * button reports that there are no images.
     */
    private var mSupplierModel: SupplierModel? = null

    // 支付
    private var mSupplierPaySheet: SupplierPaySheet? = null

    override fun attachPresenter(): SupplierDetailContract.Presenter {
        return SupplierDetailContract.Presenter(this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_supplier_detail_layout
    }

    /**
     * initImmersionBar builds the status-bar configuration once, so each resume only re-inits the
     * tagged configuration.
     */
    override fun onResume() {
        super.onResume()
        initImmersionBar()
    }

    override fun initView() {
        // Registered here so the @Subscribe handlers below receive supplier-edit and refund
        // events.
        registerEventBus()
        // Must run before the mSupplierId check below, because it fills mSupplierId from the
        // intent extras.
        ARouter.getInstance().inject(this)

        mGlobalMultiStatesLayout = findViewById(R.id.msl_global_layout)
        mToolBarContainer = findViewById(R.id.toolbar_layout)
        mHeaderHoverView = findViewById(R.id.v_header_hover_offset)
        // Posted so it runs after layout. The offset view's height grows by the status-bar height:
        // for example 132px + 72px = 204px. The 44dp fallback is used only when the view has no
        // layout params.
        mHeaderHoverView.post {
            val params = (mHeaderHoverView.layoutParams
                ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dipToPx(
                    this,
                    44f
                ))) as ViewGroup.LayoutParams
            params.height += ImmersionBar.getStatusBarHeight(this)
            mHeaderHoverView.layoutParams = params
            // the header collapses down to the bar's height, so the tabs stop just below the bar
            mToolBarContainer.minimumHeight = params.height
            mHeaderHoverView.requestLayout()
        }
        mStatusBarV = findViewById(R.id.v_status_bar)
        mTopBarContainer = findViewById(R.id.ll_topbar_container)
        mTopBar = findViewById(R.id.topbar)
        mAppBarLayout = findViewById(R.id.app_bar_layout)
        // Fades the top bar in as the header scrolls up. Alpha is the scrolled distance divided by
        // the collapsible range. Example: container 600px minus hover 204px gives a range of 396;
        // a top of -198 gives alpha 0.5 and background alpha 127. A range of zero or less keeps
        // the bar fully opaque.
        mAppBarLayout.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            val totalHeight: Float = (mToolBarContainer.height - mHeaderHoverView.height).toFloat()
            val absOffset = abs(appBarLayout.top)
            var alpha = 1.0f
            if (totalHeight > 0) {
                alpha = absOffset / totalHeight
            }
            // mutate() keeps this alpha change from reaching other users of the same background
            // drawable.
            mTopBarContainer.background.mutate().alpha=(255 * alpha).toInt()
            mTopBar.alpha = alpha
        }
        mSupplierInfoContainer = findViewById(R.id.ll_suplier_info_container)
        // Adds the status-bar and top-bar heights to the existing top padding, so the supplier
        // info starts below the overlaid bar. It is posted so that mTopBar.measuredHeight is
        // known.
        mSupplierInfoContainer.post{
            val padding: Int = mSupplierInfoContainer.paddingTop
            val toolBarHeight =  padding + ImmersionBar.getStatusBarHeight(this) + mTopBar.measuredHeight
            mSupplierInfoContainer.setPadding(mSupplierInfoContainer.paddingLeft,
                toolBarHeight, mSupplierInfoContainer.paddingRight, mSupplierInfoContainer.paddingBottom)
        }

        mNameTv = findViewById(R.id.tv_suplier_name)
        mAddressTv = findViewById(R.id.tv_suplier_address)
        mMobilePhoneTv = findViewById(R.id.tv_suplier_phone)
        mArrivalAmountTv = findViewById(R.id.tv_arrival_amount)
        mPendingSettleTv = findViewById(R.id.tv_pending_settlement)
        mUndeliveredCount = findViewById(R.id.tv_undelivered_count)
        mReturnAmountTv = findViewById(R.id.tv_return_amount)

        // The order purchase, payment, arrival, refund must match the indicator list and the
        // indices 0–3 used by onClick and switchListFragment.
        mNaviTitleTvList.add(findViewById(R.id.tv_navi_purchase))
        mNaviTitleTvList.add(findViewById(R.id.tv_navi_payment))
        mNaviTitleTvList.add(findViewById(R.id.tv_navi_arrival))
        mNaviTitleTvList.add(findViewById(R.id.tv_navi_refund))

        mNaviIndicatorVList.add(findViewById(R.id.iv_indicator_navi_purchase))
        mNaviIndicatorVList.add(findViewById(R.id.iv_indicator_navi_payment))
        mNaviIndicatorVList.add(findViewById(R.id.iv_indicator_navi_arrival))
        mNaviIndicatorVList.add(findViewById(R.id.iv_indicator_navi_refund))

        // 查看图片
        findViewById<View>(R.id.ll_check_img).setOnClickListener(this)
        // 编辑
        findViewById<View>(R.id.ll_supplier_edit).setOnClickListener(this)

        findViewById<View>(R.id.tv_pay)
            .setOnClickListener(this)
        findViewById<View>(R.id.tv_open_purchase)
            .setOnClickListener(this)

        // 切换采购清单
        findViewById<View>(R.id.fl_navi_purchase_container)
            .setOnClickListener(this)
        // 切换到收货单
        findViewById<View>(R.id.fl_navi_arrival_container)
            .setOnClickListener(this)

        // 切换到付款记录
        findViewById<View>(R.id.fl_navi_payment_container)
            .setOnClickListener(this)

        // 切换到退货单
        findViewById<View>(R.id.fl_navi_refund_container)
            .setOnClickListener(this)

        // Finishes before any tab fragment or presenter call can run with a missing id.
        if (mSupplierId.isNullOrEmpty()) {
            showToast("供应商id参数错误，请刷新重试")
            finish()
            return
        }

        // onShowSupplierData replaces this loading layout with the content layout.
        mGlobalMultiStatesLayout.showLoadingLayout()
        switchListFragment(0)
        mPresenter.loadInitData(mSupplierId!!)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_check_img -> {
                // Reads the cached model, so the result reflects the last successful load.
                val imgUrlList = mSupplierModel?.urlList
                if (imgUrlList.isNullOrEmpty()) {
                    showToast("当前供应商暂无图片信息")
                    return
                }

                val list = ArrayList<String>()
                imgUrlList.forEach {
                    list.add(it)
                }
                startActivity(SupplierImgListActivity.getIntent(this, list))
            }
            R.id.ll_supplier_edit -> {
                // Nothing happens when the id is null. Changes made on the edit screen reach this
                // screen only through onEventMessage.
                mSupplierId?.let {
                    ARouter.getInstance()
                        .build("/supplier/edit")
                        .withString("supplierId", it)
                        .navigation()
                }
            }
            // Each index selects the tab at that position in the title and indicator lists.
            R.id.fl_navi_purchase_container -> switchListFragment(0)
            R.id.fl_navi_payment_container -> switchListFragment(1)
            R.id.fl_navi_arrival_container -> switchListFragment(2)
            R.id.fl_navi_refund_container -> switchListFragment(3)
            R.id.tv_pay -> {
                onShowSupplierPaySheet()
            }
            R.id.tv_open_purchase -> {
                ARouter.getInstance().build("/supplier/orderselect").navigation()
            }
        }
    }

    /**
     * Either argument may be null, and that section then keeps its previous values. This also
     * dismisses the loading dialog that onEventMessage shows before a reload.
     */
    override fun onShowSupplierData(
        supplierData: SupplierModel?,
        statisticData: SupplierStatisticModel?
    ) {
        mGlobalMultiStatesLayout.showContentLayout()
        dismissLoadingDialog()

        if (supplierData != null) {
            // 供应商信息
            mNameTv.text = supplierData.name ?: ""

            // 地址
            mAddressTv.clearSpanConfig()
            mAddressTv.setSpan(R.drawable.base_ic_address_white, 0)
            mAddressTv.text = supplierData.address ?: ""

            // 手机号码
            if (supplierData.phoneMob.isNullOrEmpty()) {
                mMobilePhoneTv.visibility = View.GONE
            } else {
                mMobilePhoneTv.visibility = View.VISIBLE
                mMobilePhoneTv.clearSpanConfig()
                mMobilePhoneTv.setSpan(R.drawable.base_ic_phone_white, 0)
                mMobilePhoneTv.text = supplierData.phoneMob ?: ""
            }
            // Cached only after a non-null load, so the image button keeps working from the last
            // known data.
            mSupplierModel = supplierData
        }

        // The three amounts are formatted from their toString() by getPercentPrice. The
        // undelivered count shows a dash when it is null.
        if (statisticData != null) {
            // 到货总金额
            mArrivalAmountTv.text = PriceFormatUtil.getPercentPrice(
                statisticData.arrivalAmount.toString())
            // 待结算金额
            mPendingSettleTv.text = PriceFormatUtil.getPercentPrice(
                statisticData.pendingSettlementAmount.toString())
            // 退货金额
            mReturnAmountTv.text = PriceFormatUtil.getPercentPrice(
                statisticData.returnAmount.toString())
            // 未发货数量
            mUndeliveredCount.text = statisticData.undeliveredQuantity ?: "—"
        }
    }

    /**
     * Builds the sheet and attaches its listeners only on first use; later calls reuse the same
     * instance.
     */
    override fun onShowSupplierPaySheet() {
        if (mSupplierPaySheet == null) {
            mSupplierPaySheet = SupplierPaySheet(this)
            mSupplierPaySheet?.let { supplierPaySheet ->
                // 图片选择
                val photoSelectView = supplierPaySheet.photoSelectView
                // Tapping the add button opens the picker with the photos already chosen, so they
                // start out preselected.
                photoSelectView.setOnPhotoSelectListener(object :
                    PPPhotoSelectView.OnPhotoSelectListener {
                    override fun onDataSetChanged() {
                    }

                    override fun onAddBtnClick(v: View) {
                        onOpenPhotoSelect(photoSelectView.getData())
                    }
                })

                // The checks run before submission, and the sheet stays open when one fails.
                supplierPaySheet.setOnPayListener(object : SupplierPaySheet.OnSupplierPayListener {
                    override fun onSubmitData(
                        aliPayAmount: Long,
                        wechatPayAmount: Long,
                        cashPayAmount: Long,
                        bankPayAmount: Long,
                        remarkText: String?,
                        imgFilePathList: List<String>?
                    ) {

                        // 数据校验
                        val priceList =
                            listOf(aliPayAmount, wechatPayAmount, cashPayAmount, bankPayAmount)

                        // 正负数不能混合输入，要么全是正数，要么全是负数
                        var pricePositive: Boolean? = null
                        // Zero amounts are ignored, and the first non-zero amount sets the
                        // expected sign. Example: 500, 0, -200, 0 sets positive on 500, then -200
                        // mismatches. All zeros pass this check.
                        priceList.forEach {
                            if (it != 0L) {
                                if (pricePositive == null) {
                                    pricePositive = it > 0
                                } else if (pricePositive != (it > 0)) {
                                    showToast("支付渠道只能统一输入正数或负数")
                                    // forEach is inline, so this return leaves onSubmitData itself
                                    // rather than just the lambda.
                                    return
                                }
                            }
                        }

                        // 备注字数校验
                        if (!remarkText.isNullOrEmpty() && remarkText.length > 500) {
                            // Remarks longer than 500 characters are rejected before anything is
                            // sent.
                            showToast("备注最多只支持填写500个字符")
                            return
                        }
                        // The outcome comes back through onSupplierPayCompleted.
                        mPresenter.submitPayData(
                            this@SupplierDetailActivity,
                            mSupplierId!!,
                            aliPayAmount,
                            wechatPayAmount,
                            cashPayAmount,
                            bankPayAmount,
                            remarkText,
                            imgFilePathList?.toMutableList()
                        )

                    }
                })
            }
        }
        // Clears the previous input before each showing, because the instance is reused.
        mSupplierPaySheet?.let { supplierPaySheet ->
            // 重置选择
            supplierPaySheet.resetData()
            PPSafeDialogUtils.showDialogSafely(supplierPaySheet)
        }
    }

    /**
     * On failure nothing changes, and the sheet stays open with its input. On success the sheet
     * closes, the statistics are reloaded and a payment-record event is posted to other
     * subscribers.
     */
    override fun onSupplierPayCompleted(success: Boolean) {
        if (success) {
            // 关闭弹框，更新付款金额、待支付金额
            PPSafeDialogUtils.dismissDialogSafely(mSupplierPaySheet)
            mPresenter.updateSupplierStaticData(mSupplierId!!)
            postEventBus(SupplierEventMsg(SupplierEventMsg.TYPE_PURCHASE_ADD_PAYMENT_RECORD, null))
        }
    }

    /**
     * 打开图片选择器选择图片
     */
    private fun onOpenPhotoSelect(hasSelectImgList: ArrayList<String>?) {
        // Requests the camera option and at most 3 selections. Previously chosen paths are passed
        // as default_list.
        val intent = Intent(this, MultiImageSelectorActivity::class.java)
        intent.putExtra("show_camera", true)
        intent.putExtra("max_select_count", 3)
        intent.putExtra("select_count_mode", 1)
        hasSelectImgList?.let {
            intent.putExtra("default_list", it as Serializable)
        }
        // The selection returns through onActivityResult under this request code.
        startActivityForResult(intent, REQUEST_CODE_PHOTO_SELECT)
    }

    /**
     * Highlights the title and indicator at index and dims the rest. It then shows the tagged
     * fragment and hides every other fragment, creating the tab fragment on its first visit.
     * Example: index 2 highlights the arrival title and uses arrival_fragment. Any index other
     * than 1–3 opens the purchase fragment, but an index outside 0–3 highlights no title.
     */
    private fun switchListFragment(index: Int) {
        mNaviTitleTvList.forEachIndexed { forIndex, textView ->
            val naviIndicatorView = mNaviIndicatorVList[forIndex]
            if (forIndex == index) {
                // 切换到对应的 tab
                textView?.setTextColor(ContextCompat.getColor(this, R.color.color_4057EC))
                naviIndicatorView?.visibility = View.VISIBLE
            } else {
                textView?.setTextColor(ContextCompat.getColor(this, R.color.color_666666))
                naviIndicatorView?.visibility = View.INVISIBLE
            }
        }

        val tag: String = when (index) {
            1 -> {
                TAG_PAYMENT_FRAGMENT
            }
            2 -> {
                TAG_ARRIVAL_FRAGMENT
            }
            3 -> {
                TAG_REFUND_FRAGMENT
            }
            else -> {
                TAG_PURCHASE_FRAGMENT
            }
        }

        val findFragment = supportFragmentManager.findFragmentByTag(tag)
        val transaction = supportFragmentManager
            .beginTransaction()

        // Hides every fragment held by the manager except the target, including fragments that are
        // not tabs.
        for (fragment in supportFragmentManager.fragments) {
            if (fragment == findFragment) {
                // 显示列表
                transaction.show(fragment)
            } else {
                transaction.hide(fragment)
            }
        }

        // A new fragment is added visible in the same transaction that hides the others.
        if (findFragment == null) {
            val fragment = when (index) {
                1 -> {
                    // 付款记录
                    SupplierPayListFragment.newInstance(mSupplierId!!)
                }
                2 -> {
                    // 收货单
                    ArrivalListFragment.newInstance(mSupplierId!!)
                }
                3 -> {
                    // 退货单
                    RefundListFragment.newInstance(mSupplierId!!)
                }
                else -> {
                    // 采购清单
                    PurchaseListFragment.newInstance(mSupplierId!!)
                }
            }

            transaction.add(R.id.fl_container, fragment, tag)
        }
        // Lets the switch commit even after state has been saved; the change may then be lost when
        // the activity is restored.
        transaction.commitAllowingStateLoss()
    }

    /**
     * The configuration is created once and stored under getTAG(). Later calls fetch it by that
     * tag and re-init it.
     */
    override fun initImmersionBar(): ImmersionBar {
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarView(mStatusBarV)
                .statusBarColor(android.R.color.transparent)
                .statusBarDarkFont(true, 0.2f)
                .addTag(getTAG())
        }
        mImmersionBar!!.getTag(getTAG()).init()
        return mImmersionBar!!
    }


    /**
     * Only edit events carrying a non-null SupplierModel trigger a reload. The loading dialog
     * shown here is dismissed in onShowSupplierData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(event: SupplierEventMsg) {
        if (event.type == SupplierEventMsg.TYPE_SUPPLIER_EDIT) {
            event.data as SupplierModel? ?: return
            showLoadingDialog()
            mPresenter.updateSupplierDetailData(mSupplierId!!)
        }
    }

    /**
     * A refund changes only the statistics, so the profile is not reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPurchaseEvent(event: PurchaseEventMsg) {
        if (event.type == PurchaseEventMsg.TYPE_PURCHASE_REFUND_SUCCESS) {
            mPresenter.updateSupplierStaticData(mSupplierId!!)
        }
    }

    /**
     * Only accepted picker results are handled. The paths go into the existing sheet, and they are
     * ignored when the sheet or the list is null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PHOTO_SELECT) {
            data ?: return
            // 返回多选图片路径
            if (data.hasExtra("select_result")) {
                val list = data.getStringArrayListExtra("select_result")
                mSupplierPaySheet?.let {
                    if (list != null) {
                        it.setPhotoData(list)
                    }
                }
            }
        }
    }
}
