/*
 * Shows a dialog where the user enters two counts for one goods line being returned: one for stock
 * not yet arrived and one for arrived stock. The init block binds the views from the layout and
 * prefills them from the RefundGoodsModel passed in. Tapping submit runs onSubmit. It adds up the
 * positive counts and checks the sum against the purchase count minus the count already returned.
 * On success it dismisses the dialog and only then hands both counts to the listener set through
 * setOnInputListener.
 */
package com.sydato.app.biz.supplier.module.refund.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import com.sydato.app.biz.base.widget.PPCountSelectView
import com.sydato.app.biz.supplier.R
import com.sydato.app.biz.supplier.module.refund.model.RefundGoodsModel
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView
import com.sydato.ppbase.utils.PPSafeDialogUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class RefundEditInputSheet(context: Context, val data: RefundGoodsModel) :
        PPDialog(context, R.layout.dialog_supplier_edit_refund_goods_input_layout, true), View.OnClickListener {

    private lateinit var mHintMsgTv: PUISpanTextView
    private lateinit var mUnArrivalTitleTv: TextView
    private lateinit var mArrivalTitleTv: TextView
    private lateinit var mUnArrivalCountSelectView: PPCountSelectView
    private lateinit var mArrivalCountSelectView: PPCountSelectView
    /**
     * Optional; when it is null, a valid submit still dismisses the dialog but reports the counts
     * nowhere.
     */
    private var mOnInputListener: OnInputCompleteListener? = null

    fun setOnInputListener(l: OnInputCompleteListener?) {
        mOnInputListener = l
    }

    init {
        mHintMsgTv = findViewById(R.id.tv_hint_message)
        mUnArrivalTitleTv = findViewById(R.id.tv_unarrival_title)
        mArrivalTitleTv = findViewById(R.id.tv_arrival_title)
        mUnArrivalCountSelectView = findViewById(R.id.csv_unarrival)
        mArrivalCountSelectView = findViewById(R.id.csv_arrival)

        // 设置可退数量备注
        if (data.allowReturnQuantityRemark.isNullOrBlank()) {
            mHintMsgTv.visibility = View.GONE
        } else {
            mHintMsgTv.visibility = View.VISIBLE
            mHintMsgTv.text = data.allowReturnQuantityRemark
        }

        // 设置按钮
        findViewById<View>(R.id.tv_submit).setOnClickListener(this)
        mUnArrivalTitleTv.setOnClickListener(this)
        mArrivalTitleTv.setOnClickListener(this)

        // 默认值处理
        mUnArrivalCountSelectView.getInputEditText().hint = "输入数量"
        // Both fields start empty so the hint shows; the block below overwrites a field only with
        // a stored count above 0, so 0 reads as not entered.
        mUnArrivalCountSelectView.getInputEditText().setText("")
        mArrivalCountSelectView.getInputEditText().hint = "输入数量"
        mArrivalCountSelectView.getInputEditText().setText("")

        if (data.inputUnArrivalCount > 0 || data.inputArrivalCount > 0) {
            if (data.inputUnArrivalCount > 0) {
                mUnArrivalCountSelectView.setDefaultValue(data.inputUnArrivalCount)
            }
            if (data.inputArrivalCount > 0) {
                mArrivalCountSelectView.setDefaultValue(data.inputArrivalCount)
            }
        }

    }

    override fun onClick(v: View?) {
        when {
            // Only the submit view triggers an action; clicks on either title view go straight to
            // the tracking call below.
            v?.id == R.id.tv_submit -> onSubmit()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun onSubmit() {
        // Returnable limit, with a missing count read as 0: purchaseCount 10 and
        // purchaseReturnCount 3 give 7, while a missing purchaseCount gives 0 or less, so any
        // input is rejected.
        val total = (data.purchaseCount ?: 0) - (data.purchaseReturnCount ?: 0)
        var inputCount = 0
        val inputUnArrivalCount = mUnArrivalCountSelectView.inputValue
        if (inputUnArrivalCount > 0) {
            inputCount += inputUnArrivalCount
        }

        val inputArrivalCount = mArrivalCountSelectView.inputValue
        if (inputArrivalCount > 0) {
            inputCount += inputArrivalCount
        }
        // 如果总数超过可退数量，需要check
        if (inputCount <= 0) {
            PPToast.show("请输入有效的退货数")
            return
        } else if (inputCount > total) {
            PPToast.show("退货数量超过当前采购单可退数量，请重新输入")
            return
        }

        PPSafeDialogUtils.dismissDialogSafely(this)

        // 回调
        mOnInputListener?.onInputComplete(inputUnArrivalCount, inputArrivalCount)
    }


    interface OnInputCompleteListener {
        fun onInputComplete(unArrivalCount: Int, arrivalCount: Int)
    }

}
