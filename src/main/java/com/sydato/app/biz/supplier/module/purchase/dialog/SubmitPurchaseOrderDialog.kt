/*
 * Confirmation dialog for submitting a purchase order. It shows who is issuing the order, takes
 * free-text description input, and passes that text to a listener on confirm. The property
 * initializers look up the views first, then init wires the two buttons and fills the issuer line
 * from AccountManager's current user and store. Confirm does not dismiss the dialog, and cancel
 * only dismisses it. Both clicks are reported through SensorsDataAutoTrackHelper.
 */
package com.sydato.app.biz.supplier.module.purchase.dialog

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.sydato.app.biz.supplier.R
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class SubmitPurchaseOrderDialog(context: Context) :
    PPDialog(context, R.layout.dialog_submint_purchase_order_layout, true) {
    private val mTvUserName: TextView = findViewById(R.id.tv_user_name)
    private val mEtDesc: EditText = findViewById(R.id.et_desc)
    private val mLlHintView: LinearLayout = findViewById(R.id.ll_hint_view)

    private var mListener: OnConfirmListener? = null

    init {
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // With no listener set, confirm only records the click and the dialog stays open. The
            // description is passed exactly as typed and may be empty.
            if (mListener != null)
                mListener!!.onConfirm(mEtDesc.text.toString())
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        val userInfo = AccountManager.getInstance().user
        val store = AccountManager.getInstance().store
        // A sub-account shows its own nickname. Any other account shows the store name. Both get
        // the same label prefix.
        if (userInfo.isSubAccount) {
            mTvUserName.text = "开单：" + userInfo.nickname
        } else {
            mTvUserName.text = "开单：" + store.storeName
        }
    }

    /**
     * GONE removes the hint block from the layout entirely instead of only hiding it.
     */
    fun setIsShowHintView(isShow: Boolean) {
        if (isShow) {
            mLlHintView.visibility = View.VISIBLE
        } else {
            mLlHintView.visibility = View.GONE
        }
    }

    fun setOnConfirmListener(listener: OnConfirmListener) {
        mListener = listener
    }

    interface OnConfirmListener {
        fun onConfirm(desc: String)
    }
}
