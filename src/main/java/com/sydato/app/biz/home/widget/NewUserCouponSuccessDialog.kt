/*
 * Shows a dialog confirming that a new user's coupon was claimed, with the amount drawn in a
 * bundled font. The cancel icon only closes it. Tapping the background image closes it and then
 * notifies the listener. The caller sets the amount and the listener after construction.
 */
package com.sydato.app.biz.home.widget

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import com.sydato.app.biz.home.R
import com.sydato.app.lib.uikit.widget.dialog.PPDialog

/**
 * 新用户领取优惠券弹框
 */
class NewUserCouponSuccessDialog : PPDialog {

    /**
     * Can be set directly or through `setOnDialogClickListener`. While it is null, a background
     * tap just dismisses.
     */
    var mListener: OnDialogClickListener? = null
    private var mTvCouponAmount: TextView

    constructor(context: Context) : super(context, R.layout.biz_home_dialolg_new_user_coupon, false) {
        mTvCouponAmount = findViewById(R.id.tv_coupon_amount)
        // Loads the font file from the app's assets each time a dialog is constructed.
        mTvCouponAmount.typeface = Typeface.createFromAsset(context.assets, "fonts/Akrobat-Black.ttf")

        findViewById<View>(R.id.iv_cancel).setOnClickListener {
            dismiss()
        }

        findViewById<View>(R.id.iv_bg).setOnClickListener {
            // Dismisses first, so the callback runs after the close has been requested.
            dismiss()
            mListener?.onClick()
        }
    }

    fun setOnDialogClickListener(listener: OnDialogClickListener?) {
        mListener = listener
    }

    fun setCouponAmount(amount: String?) {
        // Passing null clears the amount text.
        mTvCouponAmount.text = amount
    }

    interface OnDialogClickListener {
        fun onClick()
    }


}
