/*
 * Shows a dialog prefilled with the current goods title and lets the user edit it. On confirm, a
 * changed, non-blank title goes to the registered listener and the dialog closes. Cancel closes it
 * with no callback.
 */
package com.galvito.pilaipiwang.ui.dialog.live

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.galvito.pilaipiwang.R
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.ppbase.utils.PPSafeDialogUtils

/**
 * 修改直播商品标题提示框体
 */
class LiveModifyGoodsTitileDialog(context: Context, targetGoodsTitle: String) : PPDialog(context, R.layout.dialog_live_modify_goods_title_layout, false) {

    private val mContentEt : EditText = findViewById(R.id.et_goods_title)
    private val mSubmitTv : TextView = findViewById(R.id.tv_confirm_btn)
    private var mOnModifyListener: OnModifyListener? = null
    init {
        findViewById<View>(R.id.tv_cancel_btn).setOnClickListener {
            PPSafeDialogUtils.dismissDialogSafely(this)
        }

        mContentEt.setText(targetGoodsTitle)


        mSubmitTv.setOnClickListener {

            // The text is trimmed before both checks, so whitespace-only input counts as empty and
            // " abc " matches an original title of "abc".
            val contentGoodsTitle = mContentEt.text.toString().trim()
            if(TextUtils.isEmpty(contentGoodsTitle)){
                PPToast.show("请输入有效的商品标题")
                return@setOnClickListener
            }

            if(targetGoodsTitle == contentGoodsTitle){
                PPToast.show("当前商品标题已经是%s".format(targetGoodsTitle))
                return@setOnClickListener
            }

            // With no listener set, the dialog still closes and the edit is dropped, so register
            // the listener before the user can confirm.
            mOnModifyListener?.onModify(contentGoodsTitle)
            PPSafeDialogUtils.dismissDialogSafely(this)
        }
    }


    fun setOnModifyListener(onModifyListener: OnModifyListener?) {
        mOnModifyListener = onModifyListener
    }

    interface OnModifyListener{
        fun onModify(toTargetTitle: String)
    }
}
