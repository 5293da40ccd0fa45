/*
 * Shows one banner with the total amount of new-user coupons; its background shows whether all of
 * them were received. setCouponAmount stores the model and reruns initView, and attaching to a
 * window reruns it too. initView chooses visibility from login state and totalAmount: logged-out
 * users and users with isNewBuyer see it when the amount is above 0, and other users never do. A
 * tap on the background image hands the stored model to OnViewClickListener.
 */
package com.sydato.app.biz.home.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sydato.app.biz.home.R
import com.sydato.app.biz.home.model.home.CouponAmountModel
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.app.lib.utils.PriceFormatUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class StarNewUserCouponView
constructor(context: Context, attrs: AttributeSet?) : PUILinearLayout(context, attrs), View.OnClickListener {

    /**
     * 新用户优惠券
     */
    private var mCouponAmountModel: CouponAmountModel? = null
    private var onViewClickListener: OnViewClickListener? = null

    private val vContainer: View
    private val ivCouponAmountBg: ImageView
    private val tvCouponAmount: TextView

    fun setOnViewClickListener(listener: OnViewClickListener?) {
        onViewClickListener = listener
    }

    init {
        View.inflate(context, R.layout.layout_star_new_user_coupon, this)
        vContainer = findViewById(R.id.v_container)
        ivCouponAmountBg = findViewById(R.id.iv_coupon_state_bg)
        tvCouponAmount = findViewById(R.id.tv_new_user_coupon_amount)
    }

    interface OnViewClickListener {

        fun onViewClick(couponAmountModel: CouponAmountModel?)

    }

    // Reruns on attach so that a login change since the last setCouponAmount is reflected.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initView()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * 根据用户状态和当前展示状态进行展示
     */
    private fun initView() {
        val userInfo = AccountManager.getInstance().user
        if (userInfo == null) {
            //未登录，需要检查是否有优惠券，如果有就展示
            if (mCouponAmountModel != null && mCouponAmountModel?.totalAmount!!.toDouble() > 0) {
                vContainer.visibility = View.VISIBLE
                initNewUserView()
            } else {
                vContainer.visibility = View.GONE
            }
            return
        } else if (userInfo.isNewBuyer) {
            //已登录但是未下过单
            if (mCouponAmountModel != null && mCouponAmountModel?.totalAmount!!.toDouble() > 0) {
                vContainer.visibility = View.VISIBLE
                initNewUserView()
            } else {
                vContainer.visibility = View.GONE
            }
        } else {
            //非新用户，直接隐藏
            vContainer.visibility = View.GONE
            return
        }
    }

    // Arguments are in dp and are converted to px. The container's layout params are replaced with
    // match-parent width and wrap-content height, dropping any earlier params.
    fun setViewMargin(marginLeft: Int, marginTop: Int, marginRight: Int, marginBottom: Int) {
        val layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(DeviceUtil.dipToPx(context, marginLeft), DeviceUtil.dipToPx(context, marginTop), DeviceUtil.dipToPx(context, marginRight), DeviceUtil.dipToPx(context, marginBottom))
        vContainer.layoutParams = layoutParams
    }

    private fun initNewUserView() {
        // The font is loaded from assets on every call, that is, each time the banner is shown.
        val typeface = Typeface.createFromAsset(context.assets, "fonts/Akrobat-Black.ttf")
        tvCouponAmount.text = PriceFormatUtil.getFormatPrice(mCouponAmountModel?.totalAmount.toString(), 44, 30, 0xffffffff.toInt(), true, false)
        tvCouponAmount.setTypeface(typeface, Typeface.BOLD_ITALIC)
        //领取状态 展示背景
        if (mCouponAmountModel?.hasReceiveAllCoupon == true) {
            ivCouponAmountBg.setImageResource(R.drawable.bg_star_new_user_coupon_receive)
        } else {
            ivCouponAmountBg.setImageResource(R.drawable.bg_star_new_user_coupon_unreceive)
        }
        // The click listener is only attached here, so taps do nothing until the banner has been
        // shown once.
        ivCouponAmountBg.setOnClickListener(this)
    }

    fun setCouponAmount(data: CouponAmountModel) {
        mCouponAmountModel = data
        initView()
    }

    // Reads mCouponAmountModel when the tap happens, so a later setCouponAmount changes what the
    // listener receives.
    override fun onClick(v: View?) {
        if (onViewClickListener != null) {
            onViewClickListener?.onViewClick(mCouponAmountModel)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

}
