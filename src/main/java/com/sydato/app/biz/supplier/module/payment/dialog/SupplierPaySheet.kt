/*
 * Shows a dialog for recording a payment to a supplier, with four amount fields, a remark and up
 * to three photos. Tapping tv_submit runs submit(), which checks the fields in list order and,
 * only if all are valid and at least one is nonzero, calls the listener set by setOnPayListener.
 * resetData empties the fields and photos so the same dialog can be shown again.
 */
package com.sydato.app.biz.supplier.module.payment.dialog

import android.content.Context
import android.widget.EditText
import android.widget.TextView
import com.sydato.app.biz.base.widget.PPPhotoSelectView
import com.sydato.app.biz.supplier.R
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import java.math.BigDecimal

/**
 * Description: 添加付款记录弹窗，各渠道金额以元输入，按分交给 OnSupplierPayListener
 */
class SupplierPaySheet(context: Context) : PPDialog(context, R.layout.dialog_supplier_pay_layout, true) {

    val photoSelectView: PPPhotoSelectView = findViewById(R.id.photo_select_view)

    /**
     * Order matters: submit() passes amounts[0] to amounts[3] as the alipay, wechat, cash and bank
     * arguments of onSubmitData, so reordering this list swaps the channels.
     */
    private val mAmountEts: List<EditText> = listOf(
        findViewById(R.id.et_alipay_amount),
        findViewById(R.id.et_wechat_amount),
        findViewById(R.id.et_cash_amount),
        findViewById(R.id.et_bank_amount)
    )

    private val mRemarkEt: EditText = findViewById(R.id.et_remark)

    /**
     * Nullable; with no listener set, a valid submit makes no call.
     */
    private var mOnPayListener: OnSupplierPayListener? = null

    init {
        photoSelectView.setMaxLimitCount(3)
        findViewById<TextView>(R.id.tv_submit).setOnClickListener { submit() }
    }

    fun setOnPayListener(listener: OnSupplierPayListener?) {
        mOnPayListener = listener
    }

    fun setPhotoData(list: ArrayList<String>) {
        photoSelectView.setNewData(list)
    }

    /**
     * 清空金额、备注和图片
     */
    fun resetData() {
        mAmountEts.forEach { it.setText("") }
        mRemarkEt.setText("")
        photoSelectView.setNewData(null)
    }

    private fun submit() {
        val amounts = ArrayList<Long>(4)
        for (et in mAmountEts) {
            val text = et.text.toString().trim()
            // 空白记为 0；元转分，最多两位小数
            val fen = if (text.isEmpty()) 0L else try {
                // movePointRight(2) shifts the value two decimal places, so "12.5" gives 1250.
                // longValueExact throws ArithmeticException if a fraction is left, as with "1.234"
                // (123.4), or if the value overflows a long. Text such as "abc" throws
                // NumberFormatException.
                BigDecimal(text).movePointRight(2).longValueExact()
            } catch (e: ArithmeticException) {
                null
            } catch (e: NumberFormatException) {
                null
            }
            // Returns at the first bad field, so the listener is called only after all four fields
            // parse.
            if (fen == null) {
                PPToast.show("请输入正确的金额")
                return
            }
            amounts.add(fen)
        }
        // All four blank or zero is rejected, and one nonzero field is enough: with only cash set
        // to 3.00, the listener gets 0, 0, 300, 0.
        if (amounts.all { it == 0L }) {
            PPToast.show("请输入付款金额")
            return
        }
        val photoList = photoSelectView.getData()
        // The remark is sent untrimmed, and an empty photo list is sent as null rather than as an
        // empty list.
        mOnPayListener?.onSubmitData(
            amounts[0], amounts[1], amounts[2], amounts[3],
            mRemarkEt.text.toString(),
            if (photoList.isEmpty()) null else photoList
        )
    }

    /**
     * Receives one submitted payment with each channel's amount in fen, so 12.50 arrives as 1250
     * and an untouched channel as 0.
     */
    interface OnSupplierPayListener {
        fun onSubmitData(
            aliPayAmount: Long,
            wechatPayAmount: Long,
            cashPayAmount: Long,
            bankPayAmount: Long,
            remarkText: String?,
            imgFilePathList: List<String>?
        )
    }
}
