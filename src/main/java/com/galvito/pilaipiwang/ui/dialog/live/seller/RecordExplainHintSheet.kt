/*
 * Hint dialog showing five fixed tips for explaining goods during a live stream. Its single button
 * dismisses the dialog and then calls the callback set through setOnCallback.
 */
package com.galvito.pilaipiwang.ui.dialog.live.seller

import android.content.Context
import android.widget.TextView

import com.galvito.pilaipiwang.R
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.ppbase.utils.PPSafeDialogUtils

/**
 * 做直播讲解提示
 */
class RecordExplainHintSheet(val mContext: Context) : PPDialog(mContext, R.layout.dialog_seller_live_record_explain_hint_layout, false) {

    private val mContentTv: TextView = findViewById(R.id.tv_content)
    private val mSubmitTv: TextView = findViewById(R.id.tv_submit)

    /**
     * The callback stays null until setOnCallback is called; a null callback means the button only
     * dismisses the dialog.
     */
    private var mSubmitCallback: (() -> Unit)? = null

    fun setOnCallback(callback: (() -> Unit)?) {
        mSubmitCallback = callback
    }

    init {
        val textString = StringBuilder()
        textString.append("1.卖点：介绍商品最突出的卖点，吸引注意\n")
        textString.append("2.版型：介绍商品版型样式，突出上身效果\n")
        textString.append("3.面料：介绍面料，展示细节，让买家安心\n")
        textString.append("4.尺码：介绍商品尺码，让买家拿货更清晰\n")
        textString.append("5.价格：突出价格优势，让买家抓紧下单")
        mContentTv.text = textString.toString()

        with(mSubmitTv) {
            setOnClickListener {
                // The dialog is dismissed before the callback runs, so the callback executes after
                // dismissal has been requested.
                PPSafeDialogUtils.dismissDialogSafely(this@RecordExplainHintSheet)
                mSubmitCallback?.invoke()
            }
        }
    }

}
