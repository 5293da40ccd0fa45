/*
 * Shows a centred dialog after user authentication in one of three layouts: an open-store prompt,
 * a coupon list, or a plain success notice. Callers set type, couponList and
 * mOnSubmitClickListener before show, because show picks the visible section from them and wires
 * that section's button at that moment. Each section's button dismisses the dialog and then
 * forwards the click to mOnSubmitClickListener. A nested adapter renders each coupon's amount,
 * threshold and description.
 */
package com.sydato.module.web.userauth

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.buyer.IdentifyExamResultBean
import com.galvito.pilaipiwang.ui.dialog.BaseDialog
import com.sydato.app.bundle.base.utils.PPCustomerUserType
import com.sydato.app.bundle.base.utils.PPWxShareUtils
import com.sydato.app.lib.common.PPBuildConfig
import com.sydato.ppbase.utils.PPSafeDialogUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class AuthCouponDialog(context: Context) : BaseDialog(context, R.style.myDialogTheme2) {

    companion object {
        /**
         * Values for type; any value other than 1 or 2 shows the old-user success section.
         */
        const val TYPE_OLD_USER_AUTH_SUCCESS = 0
        const val TYPE_NEW_USER_AUTH_SUCCESS = 1
        const val TYPE_INTENT_TO_OPEN_STORE = 2
    }

    private val mOpenStoreRootView: View
    private val mNoCouponRootView: View
    private val mCouponRootView: View

    /**
     * Receives the clicked button view after the dialog has been dismissed.
     */
    var mOnSubmitClickListener: View.OnClickListener? = null
    var type = TYPE_OLD_USER_AUTH_SUCCESS
    var serviceName: String? = null
    var serviceQrCodeUrl: String? = null
    var couponList: List<IdentifyExamResultBean.DiscountCouponsItem>? = null

    override fun getContentView(viewType: Int) = R.layout.dialog_auth_success_coupon_list

    override fun isBottomShow() = false

    init {
        // These three containers are toggled so that exactly one is visible on each show.
        mOpenStoreRootView = findViewById(R.id.fl_open_store_container)
        mNoCouponRootView = findViewById(R.id.fl_old_user_auth_success_container)
        mCouponRootView = findViewById(R.id.ll_coupon_container)
        findViewById<View>(R.id.ll_auth_success_service_qrcode).setOnClickListener {
            // The customer-service entry opens a WeChat customer page of the VIP type, passing
            // whether the build is a release.
            PPWxShareUtils.toWxCustomerPage(context, PPCustomerUserType.VIP.type, PPBuildConfig.isRelease())
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun show() {
        super.show()
        // updateView runs after super.show, so changes to type or couponList made before each show
        // take effect.
        updateView()
    }

    private fun updateView() {
        when (type) {
            TYPE_INTENT_TO_OPEN_STORE -> {
                mOpenStoreRootView.visibility = View.VISIBLE
                mCouponRootView.visibility = View.GONE
                mNoCouponRootView.visibility = View.GONE

                val tvOpenStore = mOpenStoreRootView.findViewById<View>(R.id.tv_open_store)
                tvOpenStore.setOnClickListener {
                    PPSafeDialogUtils.dismissDialogSafely(this)
                    mOnSubmitClickListener?.onClick(it)
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }
            TYPE_NEW_USER_AUTH_SUCCESS -> {
                // New users without coupons fall back to the old-user section; type is changed
                // permanently, so later shows also use that section.
                if (couponList == null || couponList!!.isEmpty()) {
                    type = TYPE_OLD_USER_AUTH_SUCCESS
                    updateView()
                    return
                }
                mCouponRootView.visibility = View.VISIBLE
                mOpenStoreRootView.visibility = View.GONE
                mNoCouponRootView.visibility = View.GONE

                // The list id comes from the shared library's resources, not this module's R.
                val recyclerView = findViewById<RecyclerView>(com.sydato.app.lib.R.id.rv_content)
                recyclerView.layoutManager = LinearLayoutManager(context)

                // The adapter is rebuilt on every show and holds the current couponList.
                val adapter = CouponAdapter(couponList!!)
                recyclerView.adapter = adapter

                val tvTakingGoods = findViewById<TextView>(R.id.tv_taking_goods)
                tvTakingGoods.setOnClickListener {
                    PPSafeDialogUtils.dismissDialogSafely(this)
                    mOnSubmitClickListener?.onClick(it)
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }
            else -> {
                mNoCouponRootView.visibility = View.VISIBLE
                mOpenStoreRootView.visibility = View.GONE
                mCouponRootView.visibility = View.GONE

                val tvKnow = findViewById<TextView>(R.id.tv_know)
                tvKnow.setOnClickListener {
                    PPSafeDialogUtils.dismissDialogSafely(this)
                    mOnSubmitClickListener?.onClick(it)
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }
        }
    }

    /**
     * Binds each DiscountCouponsItem to one item_user_auth_coupon_layout row.
     */
    private class CouponAdapter constructor(data: List<IdentifyExamResultBean.DiscountCouponsItem>) :
            BaseQuickAdapter<IdentifyExamResultBean.DiscountCouponsItem, BaseViewHolder>(R.layout.item_user_auth_coupon_layout, data) {

        /**
         * A null item renders as "¥0" with an empty threshold and description, since its type is
         * then not 0.
         */
        override fun convert(helper: BaseViewHolder, item: IdentifyExamResultBean.DiscountCouponsItem?) {
            // 设置金额
            val tvDiscountAmount = helper.getView<TextView>(R.id.tv_discount_amount)
            val price = "¥${item?.amount ?: "0"}"
            val spannableStringBuilder = SpannableStringBuilder(price)
            // For "¥50", indices 0..1 cover the ¥ sign at 14 sp and 1..3 cover "50" at 32 sp; the
            // whole string is bold.
            spannableStringBuilder.setSpan(AbsoluteSizeSpan(14, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableStringBuilder.setSpan(AbsoluteSizeSpan(32, true), 1, price.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            spannableStringBuilder.setSpan(StyleSpan(Typeface.BOLD), 0, spannableStringBuilder.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            tvDiscountAmount.text = spannableStringBuilder
            // 设置使用门槛
            val isWholeSiteComProducts = item?.type == 0
            val coupon_threshold =
                    if (isWholeSiteComProducts) {
                        "全场通用无门槛"
                    } else if (item?.threshold?.isNotBlank() == true) {
                        "满" + item!!.threshold + "元"
                    } else {
                        ""
                    }
            helper.setText(R.id.tv_coupon_threshold, coupon_threshold)
            // 设置使用说明
            helper.setText(R.id.tv_coupon_desc, item?.desc ?: "")
        }

    }
}
