/*
 * Lets the user enter a new goods price and freight for one order, then submits both through
 * OrderApi. The init block binds the two inputs and attaches watchers that normalise what is typed
 * and toggle the submit button. It then requests the order's current amounts and shows them as
 * hints. Submitting shows a reused progress mask and sends both raw strings in one request through
 * the same mPPRequest used by the hint load. On a true result it notifies OnModifyPriceListener
 * and closes.
 */
package com.galvito.pilaipiwang.ui.dialog.live.seller

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.net.OrderApi
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.dialog.PPProgressDialog
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.module.order.refund.model.OrderAmountModel
import com.sydato.ppbase.utils.ButtonClickUtils
import com.sydato.ppbase.utils.PPSafeDialogUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * mOrderId is sent with both the amount lookup and the price update, so one instance edits exactly
 * one order.
 */
class LiveModifyOrderPriceSheet(
    context: Context,
    val mOrderId: String,
) : PPDialog(context, R.layout.dialog_live_update_order_price_layout, false) {

    /**
     * One request helper serves both the initial amount load and the submit call.
     */
    private val mPPRequest: PPRequest = PPRequest()
    private val mOrderPriceEt: EditText
    private val mFreightPriceEt: EditText
    private val mSubmitBtn: TextView
    /**
     * Null until the first submit, then kept and reused by later submits.
     */
    private var mProgressDialog: PPProgressDialog? = null
    /**
     * Optional; when null, a successful update only shows a toast and closes the dialog.
     */
    private var mOnModifyPriceListener: OnModifyPriceListener? = null

    init {
        mOrderPriceEt = findViewById(R.id.live_update_order_price)
        mFreightPriceEt = findViewById(R.id.live_update_freight_price)
        mSubmitBtn = findViewById(R.id.screen_shot_goods_upload)
        // Normalises the goods price as it is typed. Each setText inside onTextChanged re-enters
        // this watcher, so the rules run again on the corrected text.
        mOrderPriceEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(source: CharSequence?, start: Int, before: Int, count: Int) {
                var source = source
                if (source.toString().contains(".")) {
                    // Keeps at most two digits after the point. For 12.345 the point is at index 2
                    // and 6-1-2=3 > 2, so the text becomes 12.34 with the cursor at the end.
                    if (source!!.length - 1 - source.toString().indexOf(".") > 2) {
                        source = source.toString().subSequence(0, source.toString().indexOf(".") + 3)
                        mOrderPriceEt.setText(source)
                        mOrderPriceEt.setSelection(source.length)
                    }
                }
                // A lone point, ignoring whitespace and control characters, becomes 0., so the
                // value never starts with a point.
                if (source.toString().trim { it <= ' ' }.substring(0) == ".") {
                    source = "0$source"
                    mOrderPriceEt.setText(source)
                    mOrderPriceEt.setSelection(source.length)
                }
                // A leading zero may only be followed by a point. 05 has trimmed length 2 and no
                // point at index 1, so it is cut back to 0 with the cursor after it; 0 and 0.5 are
                // left alone.
                if (source.toString().startsWith("0")) {
                    if (source.toString().trim { it <= ' ' }.length > 1
                        && !source.toString().startsWith(".", 1)
                    ) {
                        mOrderPriceEt.setText(source!!.subSequence(0, 1))
                        mOrderPriceEt.setSelection(1)
                    }
                    return
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // 判断是价格还是运费是否已经输入，然后更新提交按钮状态
                updateSubmitStatue()
            }
        })
        // Applies the same three rules as the price watcher, to the freight field.
        mFreightPriceEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(source: CharSequence, start: Int, before: Int, count: Int) {
                var source = source
                if (source.toString().contains(".")) {
                    if (source.length - 1 - source.toString().indexOf(".") > 2) {
                        source = source.toString().subSequence(0, source.toString().indexOf(".") + 3)
                        mFreightPriceEt.setText(source)
                        mFreightPriceEt.setSelection(source.length)
                    }
                }
                if (source.toString().trim { it <= ' ' }.substring(0) == ".") {
                    source = "0$source"
                    mFreightPriceEt.setText(source)
                    mFreightPriceEt.setSelection(source.length)
                }
                if (source.toString().startsWith("0")) {
                    if (source.toString().trim { it <= ' ' }.length > 1
                        && !source.toString().startsWith(".", 1)
                    ) {
                        mFreightPriceEt.setText(source.subSequence(0, 1))
                        mFreightPriceEt.setSelection(1)
                    }
                    return
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // 判断是价格还是运费是否已经输入，然后更新提交按钮状态
                updateSubmitStatue()
            }
        })
        findViewById<View>(R.id.screen_shot_goods_cancel).setOnClickListener { view ->
            PPSafeDialogUtils.dismissDialogSafely(this)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        mSubmitBtn.setOnClickListener { view ->
            if (ButtonClickUtils.isFastDoubleClick()) {
                onSubmit()
            }
            // Tracking runs on every tap, whether or not onSubmit runs.
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        // Runs once per dialog instance and only fills the hints, so both fields start empty.
        loadOrderAmountInfo()
    }

    /**
     * 加载订单价格信息
     */
    private fun loadOrderAmountInfo() {
        val param = OrderApi.createOrderAmountInfoForModify(mOrderId)

        mPPRequest.excute(PPParamSet(param)
        ) { response ->
            if (response.hasException()) {
                PPToast.show(response.headExceptionMsg)
                return@excute
            }

            // A response with no exception but no OrderAmountModel leaves the hints unset and
            // shows no message.
            val model = response?.getData(param.tag) as OrderAmountModel?
            if (model != null) {
                initOrderAmount(model)
            }
        }
    }

    private fun updateSubmitStatue() {
        val orderPriceStr = mOrderPriceEt.text.toString()
        val freightStr = mFreightPriceEt.text.toString()
        // Only checks that text is present, so 0 or 0. count as entered, since the watchers allow
        // them.
        mSubmitBtn.isEnabled = orderPriceStr.isNotEmpty() && freightStr.isNotEmpty()
    }

    private fun initOrderAmount(model: OrderAmountModel) {
        // The hints show the current amounts to two decimals, for example 12.5 as 12.50; the
        // fields themselves stay empty.
        var orderPriceStr: String = String.format("%.2f", model.getCurGoodsAmount()?.toFloat())
        var freightStr: String = String.format("%.2f", model.curShippingAmount?.toFloat())
        mOrderPriceEt.hint = "当前价格 $orderPriceStr"
        mFreightPriceEt.hint = "当前价格 $freightStr"
    }

    /**
     * The listener is read only when a submit succeeds, so it can be set before or after the
     * dialog is shown.
     */
    fun setOnModifyPriceListener(listener: OnModifyPriceListener?) {
        mOnModifyPriceListener = listener
    }

    private fun onSubmit() {
        // The mask goes up before the request and is dismissed first thing in the callback, on
        // success and on failure alike.
        showLoadingDialog()
        val user = AccountManager.getInstance().user
        val orderPrice = mOrderPriceEt.text.toString()
        val freightPrice = mFreightPriceEt.text.toString()
        // Sends the raw field text without reformatting; freight is passed before the goods price
        // in this call.
        val param = OrderApi.createUpdatePriceAndFreightParam(user, freightPrice, orderPrice, mOrderId)

        mPPRequest.excute(PPParamSet(param)
        ) { response ->
            dismissLoadingDialog()
            if (response.hasException()) {
                PPToast.show(response.getHeadExceptionMsg())
                return@excute
            }

            // Only an explicit true closes the dialog. A false result or no data leaves the dialog
            // open, with the mask gone and no message.
            val result = response?.getData(param.tag) as Boolean?
            if (result != null && result) {
                PPToast.show("修改价格成功")
                // The listener receives the same strings that were sent.
                mOnModifyPriceListener?.onModify(orderPrice, freightPrice)
                this.dismiss()
            }
        }
    }

    /**
     * 显示遮罩
     */
    private fun showLoadingDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = PPProgressDialog(context)
        }
        // The mask can be cancelled by back or by an outside touch; nothing here cancels the
        // request when that happens.
        mProgressDialog!!.setCancelable(true)
        mProgressDialog!!.setCanceledOnTouchOutside(true)
        mProgressDialog!!.setMessage("加载中，请稍后…")
        PPSafeDialogUtils.showDialogSafely(mProgressDialog)
    }

    /**
     * 隐藏遮罩
     */
    private fun dismissLoadingDialog() {
        // Does nothing if no mask was ever created.
        if (mProgressDialog != null) {
            PPSafeDialogUtils.dismissDialogSafely(mProgressDialog!!)
        }
    }

    /**
     * Implemented by the caller to receive the new amounts after the server confirms the update.
     */
    interface OnModifyPriceListener {
        fun onModify(price: String, freight: String)
    }
}
