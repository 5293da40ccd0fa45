/*
 * Shows a dialog that asks for a new goods sequence number and displays the current one. A text
 * watcher enables the confirm button only while the trimmed input is non-empty. On confirm, empty
 * input or a value equal to the current number is rejected with a toast. Otherwise the trimmed
 * string is passed to the OnModifyListener and the dialog closes, while cancel just closes it.
 */
package com.galvito.pilaipiwang.ui.dialog.live

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.galvito.pilaipiwang.R
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.ppbase.utils.PPSafeDialogUtils

/**
 *
 * @description 更改商品序号弹框
 *
 */
class LiveModifyGoodsNumDialog constructor(context: Context, targetGoodsNum: String) : PPDialog(
        context, R.layout.dialog_live_modify_goods_number_layout, false
) {
    private val mContentEt: EditText = findViewById(R.id.et_goods_sort)
    private val mSubmitTv: TextView = findViewById(R.id.tv_confirm_btn)
    private var mOnModifyListener:OnModifyListener?=null
    init {
        findViewById<TextView>(R.id.tv_content).text = String.format("当前序号为：%s", targetGoodsNum)
        findViewById<View>(R.id.tv_cancel_btn).setOnClickListener {
            PPSafeDialogUtils.dismissDialogSafely(this)
        }
        mContentEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Runs after each edit. For example, input of only spaces trims to empty and
                // disables the button.
                mSubmitTv.isEnabled = s?.toString()?.trim().isNullOrEmpty().not()
            }
        })
        mSubmitTv.setOnClickListener {
            val newNumStr: String = mContentEt.text.toString().trim()
            // Repeats the empty check because the watcher only updates the button after the first
            // edit.
            if (TextUtils.isEmpty(newNumStr)) {
                PPToast.show("请输入有效序号")
                return@setOnClickListener
            }
            // This is an exact string comparison of trimmed input against the untrimmed current
            // number, so "05" and "5" count as different.
            if (targetGoodsNum.equals(newNumStr)) {
                PPToast.show(String.format("当前商品序号已经是%s号", targetGoodsNum))
                return@setOnClickListener
            }
            //进行修改当前商品的序号
            mOnModifyListener?.onModify(newNumStr)
            PPSafeDialogUtils.dismissDialogSafely(this)
        }
    }

    fun setOnModifyListener(listener:OnModifyListener?){
        this.mOnModifyListener = listener
    }
    /**
     * Receives the trimmed text as typed; no numeric validation happens in this dialog.
     */
    interface OnModifyListener{
        fun onModify(toTargetNum: String):Unit
    }
}
