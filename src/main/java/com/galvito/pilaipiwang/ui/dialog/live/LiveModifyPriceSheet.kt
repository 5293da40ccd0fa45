/*
 * Shows a price-entry dialog for one goods id, with a hint giving the original price or price
 * range. The typed text is cleaned up as it changes, and on submit the price is sent to the server
 * through the global request while a progress dialog is shown. The text watcher keeps at most two
 * decimal places and a valid leading zero, and it enables submit only while the field is
 * non-empty. A successful response notifies the listener through both callbacks and closes the
 * sheet. Failures only show a toast and leave the sheet open for another try.
 */
package com.galvito.pilaipiwang.ui.dialog.live

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.galvito.pilaipiwang.R
import com.sydato.app.biz.base.utils.PPRequestProvider
import com.sydato.app.bundle.base.dialog.PPProgressDialog
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.net.LiveApi
import com.sydato.ppbase.utils.ButtonClickUtils
import com.sydato.ppbase.utils.PPSafeDialogUtils

/**
 * 直播商品 价格修改Dialog
 */
class LiveModifyPriceSheet(context: Context, val mGoodsId: String, val packPrice: String, val retailPrice: String) :
    PPDialog(context, R.layout.dialog_live_update_price_goods_layout, false) {

    private val mPriceEt: EditText = findViewById(R.id.live_update_goods_price)
    private val mSubmitBtn: TextView = findViewById(R.id.screen_shot_goods_upload)
    private var mOnModifyPriceListener: OnModifyPriceListener? = null
    private var mProgressDialog: PPProgressDialog? = null

    init {

        // Retail 10 and pack 20 give "原价为 10~20", and both at 10 give "原价为 10"; retail always
        // comes first in the range.
        mPriceEt.hint = dealOriginalPrice(retailPrice, packPrice)

        mPriceEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var valueStr = s
                // 最多保留两位小数
                if (valueStr.toString().contains(".")) {
                    // The number of decimal digits is length − 1 − the index of the point. For
                    // "12.345" that is 6 − 1 − 2 = 3, so the text is cut at index + 3, giving
                    // "12.34". Each setText here fires this watcher again, and that second pass
                    // sees valid text and changes nothing.
                    if (valueStr!!.length - 1 - valueStr.toString().indexOf(".") > 2) {
                        valueStr = valueStr.toString().subSequence(0, valueStr.toString().indexOf(".") + 3)
                        mPriceEt.setText(valueStr)
                        mPriceEt.setSelection(valueStr.length)
                    }
                }
                // 以小数点开头时补0
                if (valueStr.toString().trim { it <= ' ' } == ".") {
                    valueStr = "0$valueStr"
                    mPriceEt.setText(valueStr)
                    mPriceEt.setSelection(valueStr.length)
                }
                // 以0开头时后面只能跟小数点
                if (valueStr.toString().startsWith("0")
                    && valueStr.toString().trim { it <= ' ' }.length > 1
                ) {
                    // Input like "05" is reset to "0" with the cursor after it, while "0.5" passes
                    // because the character at index 1 is the point.
                    if (!valueStr.toString().startsWith(".", 1)) {
                        mPriceEt.setText(valueStr!!.subSequence(0, 1))
                        mPriceEt.setSelection(1)
                        return
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
                mSubmitBtn.isEnabled = s?.isNotEmpty() ?: false
            }
        })

        findViewById<View>(R.id.screen_shot_goods_cancel).setOnClickListener {
            PPSafeDialogUtils.dismissDialogSafely(this)
        }

        mSubmitBtn.setOnClickListener {
            if (ButtonClickUtils.isFastDoubleClick()) {
                onSubmit()
            }
        }

    }

    private fun dealOriginalPrice(retailPrice: String, packPrice: String): String {
        return if (packPrice == retailPrice) {
            "原价为 %s".format(packPrice)
        } else {
            "原价为 %s~%s".format(retailPrice, packPrice)
        }
    }


    fun setOnModifyPriceListener(onModifyPriceListener: OnModifyPriceListener?) {
        mOnModifyPriceListener = onModifyPriceListener
    }

    private fun onSubmit() {

        val priceStr = mPriceEt.text.toString()
        if (priceStr.isBlank()) {
            PPToast.show("请填写有效价格")
            return
        }

        // Text that does not parse as a number becomes 0.0 here, which passes the cap below, and
        // the raw string is what gets sent.
        val priceValue = priceStr.toDoubleOrNull() ?: 0.0
        if (priceValue > 1000000L) {
            PPToast.show("商品价格不能大于100万")
            return
        }


        showLoadingDialog()

        val globalRequest = PPRequestProvider.get().mGlobalRequest

        val param = LiveApi.createCmd6015Param(mGoodsId, priceStr)

        // The callback closes the loading dialog first on every outcome. An exception, or a
        // missing or false Boolean under param.tag, only shows a toast and keeps the sheet open.
        globalRequest.excute(PPParamSet(param)) {
            dismissLoadingDialog()
            if (it.hasException()) {
                PPToast.show(it.headExceptionMsg)
                return@excute
            }
            val updateGoodsPriceResultBean = it.getData<Boolean>(param.tag)
            val isSuccess = updateGoodsPriceResultBean ?: false
            if (isSuccess) {
                PPToast.show("修改成功")
                mOnModifyPriceListener?.onModify(priceStr)
                mOnModifyPriceListener?.onModifyPrice(mGoodsId, priceStr, priceStr)
                PPSafeDialogUtils.dismissDialogSafely(this)
            } else {
                PPToast.show("修改失败")
            }
        }
    }

    private fun showLoadingDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = PPProgressDialog(context)
        }
        // The user can cancel the progress dialog with back or an outside touch, which does not
        // stop the request, and its callback still runs later.
        mProgressDialog?.setCancelable(true)
        mProgressDialog?.setCanceledOnTouchOutside(true)
        mProgressDialog?.setMessage("加载中，请稍后…")
        PPSafeDialogUtils.showDialogSafely(mProgressDialog)
    }


    private fun dismissLoadingDialog() {
        if (mProgressDialog != null) {
            PPSafeDialogUtils.dismissDialogSafely(mProgressDialog!!)
        }
    }

    /**
     * The sheet edits one price, used as both retail and cargo price; a listener overrides the
     * callback it needs.
     */
    interface OnModifyPriceListener {
        fun onModify(price: String) {}
        fun onModifyPrice(goodsId: String?, retailPrice: String, cargoPrice: String) {}
    }

}
