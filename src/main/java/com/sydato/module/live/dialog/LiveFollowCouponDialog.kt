/*
 * Shows a coupon's discount amount and spending threshold in a dialog that closes itself after a
 * short countdown. The countdown starts as soon as the dialog is constructed, not when it is
 * shown. Each tick rewrites the confirm button's label with the seconds left. Closing the dialog
 * by any path also stops the timer.
 */
package com.sydato.module.live.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.widget.TextView

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.live.CouponInfo
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

@SuppressLint("SetTextI18n")
class LiveFollowCouponDialog(context: Context) : PPDialog(context, R.layout.dialog_live_follow_coupon_layout, false) {
    private val mTvCouponAmount = findViewById<TextView>(R.id.tv_coupon_amount)
    private val mTvCouponCondition = findViewById<TextView>(R.id.tv_coupon_condition)
    private val mTvConfirm = findViewById<TextView>(com.sydato.app.lib.R.id.tv_confirm)

    /**
     * Left public and nullable; dismiss only cancels it when it is non-null.
     */
    var mCountDownTimer: CountDownTimer? = null

    init {
        mTvConfirm.setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // Runs 5,000 ms with 1,000 ms ticks; integer division truncates, so a tick at 4,999 ms
        // shows 4 on the button.
        mCountDownTimer = object : CountDownTimer(5_000, 1_000) {
            override fun onTick(millisUntilFinished: Long) {
                mTvConfirm.text = String.format("好的（%s）", millisUntilFinished / 1000)
            }

            override fun onFinish() {
                dismiss()
            }
        }
        mCountDownTimer?.start()
    }


    fun setCouponData(coupon: CouponInfo) {
        // Always two decimals, so a discount of 5 shows as 5.00; conditionPrice is inserted
        // unformatted.
        mTvCouponAmount.text = String.format("%.2f", coupon.discountAmount.toDouble())
        mTvCouponCondition.text = "满${coupon.conditionPrice}元使用"
    }

    override fun dismiss() {
        super.dismiss()
        // Also runs when onFinish calls dismiss, so the finished timer is cancelled as well.
        if (mCountDownTimer != null) {
            mCountDownTimer?.cancel()
        }
    }
}
