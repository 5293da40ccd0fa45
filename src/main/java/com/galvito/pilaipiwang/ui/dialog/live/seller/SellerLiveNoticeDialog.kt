/*
 * Dialog for editing a live room notice. setNotice fills the field and puts the cursor at its end.
 * Submit passes the trimmed text, which may be empty, to the listener and then closes; cancel only
 * closes. Both close through PPSafeDialogUtils.
 */
package com.galvito.pilaipiwang.ui.dialog.live.seller

import android.content.Context
import android.widget.EditText
import com.galvito.pilaipiwang.R
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.ppbase.utils.PPSafeDialogUtils

/**
 * 直播间公告编辑弹窗：提交时把输入的公告（去掉首尾空白）交给监听者
 */
class SellerLiveNoticeDialog(context: Context) :
    PPDialog(context, R.layout.dialog_seller_live_notice_layout, true) {

    /**
     * Property initializers and init blocks run in order, so this field is set before the click
     * listeners below read it.
     */
    private val mNoticeEt: EditText = findViewById(R.id.et_live_notice)
    private var mOnLiveNoticeListener: OnLiveNoticeListener? = null

    init {
        findViewById<android.view.View>(R.id.tv_cancel).setOnClickListener {
            PPSafeDialogUtils.dismissDialogSafely(this)
        }
        findViewById<android.view.View>(R.id.tv_submit).setOnClickListener {
            mOnLiveNoticeListener?.setNotice(mNoticeEt.text.toString().trim())
            PPSafeDialogUtils.dismissDialogSafely(this)
        }
    }

    fun setNotice(notice: String) {
        mNoticeEt.setText(notice)
        // Placing the cursor after the last character lets the seller continue typing at the end.
        mNoticeEt.setSelection(mNoticeEt.text.length)
    }

    fun setNoticeListener(l: OnLiveNoticeListener?) {
        mOnLiveNoticeListener = l
    }

    interface OnLiveNoticeListener {
        /**
         * Receives the submitted, trimmed text; it is not called on cancel.
         */
        fun setNotice(notice: String)
    }
}
