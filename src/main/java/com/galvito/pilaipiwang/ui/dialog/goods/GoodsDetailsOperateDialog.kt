/*
 * The goods detail "more" menu, a wrap-sized dialog pinned to the top end of the window. Each of
 * its four rows closes the menu and then calls the matching method of the listener given to
 * setOnOperateClkListener; with no listener a row only closes it. The unread message badge starts
 * hidden and is set through updateUnReadmsgNum.
 */
package com.galvito.pilaipiwang.ui.dialog.goods

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.galvito.pilaipiwang.R

/**
 * 商品详情右上角"更多"菜单：下载图片、回到首页、消息（带未读数）、意见反馈。
 */
open class GoodsDetailsOperateDialog(context: Context) : Dialog(context, R.style.GoodsCateFilterDialogTheme) {

    interface OnOperateClickListener {
        fun onDownloadClk(view: View)
        fun onHomeClk(view: View)
        fun onMessageClk(view: View)
        fun onFeedbackClk(view: View)
    }

    private var mListener: OnOperateClickListener? = null
    /**
     * Found in init before the first updateUnReadmsgNum call there, which needs it.
     */
    private val mUnreadMsgNumTv: TextView

    init {
        setContentView(R.layout.dialog_goods_details_operate_layout)
        window?.let {
            it.setGravity(Gravity.TOP or Gravity.END)
            it.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        mUnreadMsgNumTv = findViewById(R.id.tv_operate_unread_msg_num)
        bindClick(R.id.ll_operate_download) { mListener?.onDownloadClk(it) }
        bindClick(R.id.ll_operate_home) { mListener?.onHomeClk(it) }
        bindClick(R.id.ll_operate_message) { mListener?.onMessageClk(it) }
        bindClick(R.id.ll_operate_feedback) { mListener?.onFeedbackClk(it) }
        // A count of zero hides the badge until a real count arrives.
        updateUnReadmsgNum(0)
    }

    /** 点击任一项后菜单关闭 */
    private fun bindClick(id: Int, action: (View) -> Unit) {
        findViewById<View>(id).setOnClickListener {
            dismiss()
            // The dismiss comes first, so the listener runs with the menu already closed.
            action(it)
        }
    }

    fun setOnOperateClkListener(listener: OnOperateClickListener?) {
        mListener = listener
    }

    fun updateUnReadmsgNum(num: Int) {
        // Zero or negative counts hide the badge. A count of 5 shows "5"; 150 shows "99+".
        mUnreadMsgNumTv.visibility = if (num > 0) View.VISIBLE else View.GONE
        mUnreadMsgNumTv.text = if (num > 99) "99+" else num.toString()
    }
}
