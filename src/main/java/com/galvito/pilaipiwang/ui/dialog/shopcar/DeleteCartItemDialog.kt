/*
 * Shows a centered, full-width confirmation dialog for removing one cart item. A tap on its delete
 * view goes to whatever OnDeleteCartItemListener is registered, and the click is then reported to
 * Sensors analytics.
 */
package com.galvito.pilaipiwang.ui.dialog.shopcar

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.ui.dialog.BaseDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 删除购物车单个商品弹框
 */
class DeleteCartItemDialog(context: Context?) :
    BaseDialog(context, R.style.myDialogTheme2) {
    /**
     * Read at click time, so a listener set after construction still receives the tap; when it is
     * null the tap is only tracked.
     */
    private var onDeleteCartItemListener: OnDeleteCartItemListener? = null

    fun setOnDeleteCartItemListener(listener: OnDeleteCartItemListener?) {
        onDeleteCartItemListener = listener
    }

    init {
        findViewById<View>(R.id.tv_delete).setOnClickListener {
            onDeleteCartItemListener?.onDelete(it)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        initDialog()
    }

    private fun initDialog() {
        // Centers the window and stretches it to the screen width, while its height follows the
        // content.
        window?.setGravity(Gravity.CENTER)
        val windowManager = window?.attributes
        windowManager?.width = ViewGroup.LayoutParams.MATCH_PARENT
        windowManager?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = windowManager
    }

    override fun isBottomShow(): Boolean {
        return false
    }

    override fun getContentView(viewType: Int): Int {
        return R.layout.dialog_delete_cart_item_layout
    }

    interface OnDeleteCartItemListener {
        fun onDelete(v: View)
    }
}
