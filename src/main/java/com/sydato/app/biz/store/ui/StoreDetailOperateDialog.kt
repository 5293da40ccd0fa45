/*
 * Shows a dialog at the top of the screen, 180dp tall, with five action rows and a close button.
 * Each row dismisses the dialog, then forwards the clicked view to the OnOperateClickListener if
 * one is set, then records the click for analytics. The close button only dismisses the dialog and
 * tracks the click. Two badge methods show unread-message and cart counts, capped at "99+".
 */
package com.sydato.app.biz.store.ui

import android.content.Context
import android.view.View
import android.widget.TextView
import com.galvito.pilaipiwang.ui.dialog.BaseDialog
import com.sydato.app.biz.store.R
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.ppbase.utils.PPSafeDialogUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 店铺详情右上角-更多操作按钮弹窗
 */
class StoreDetailOperateDialog(context: Context) : BaseDialog(context, R.style.Lib_UIkit_BaseStyleDialogTheme) {

    /**
     * When this is null, tapping a row only dismisses the dialog.
     */
    private var mOnOperateCklListener: OnOperateClickListener? = null
    private lateinit var mTvUnreadMsgCount: TextView
    private lateinit var mTvShopCarCount: TextView

    init {
        mTvUnreadMsgCount = findViewById(R.id.tv_unread_msg_count)
        mTvShopCarCount = findViewById(R.id.tv_shop_car_count)

        findViewById<View>(R.id.iv_close).setOnClickListener {
            PPSafeDialogUtils.dismissDialogSafely(this)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // The dialog is dismissed before the callback runs, so the callback can open other screens
        // without this dialog staying on top.
        findViewById<View>(R.id.ll_operate_home).setOnClickListener {
            PPSafeDialogUtils.dismissDialogSafely(this)
            mOnOperateCklListener?.onHomeClk(it)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        findViewById<View>(R.id.ll_operate_message).setOnClickListener {
            PPSafeDialogUtils.dismissDialogSafely(this)
            mOnOperateCklListener?.onMessageClk(it)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        findViewById<View>(R.id.ll_operate_inform).setOnClickListener {
            PPSafeDialogUtils.dismissDialogSafely(this)
            mOnOperateCklListener?.onInformClk(it)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        findViewById<View>(R.id.ll_operate_feedback).setOnClickListener {
            PPSafeDialogUtils.dismissDialogSafely(this)
            mOnOperateCklListener?.onFeedbackClk(it)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        findViewById<View>(R.id.ll_operate_shop_car).setOnClickListener {
            PPSafeDialogUtils.dismissDialogSafely(this)
            mOnOperateCklListener?.onShopCarClk(it)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

    }

    /**
     * Passing null clears the listener.
     */
    fun setOnOperateClkListener(l: OnOperateClickListener?) {
        mOnOperateCklListener = l
    }

    /**
     * 180dp is converted to pixels for the device density.
     */
    override fun getLayoutHeight(): Int {
        return DeviceUtil.dpToPx(context, 180f)
    }

    override fun getContentView(viewType: Int): Int {
        return R.layout.biz_store_dialog_details_top_more_operate_layout
    }

    override fun isTopShow(): Boolean {
        return true
    }

    /**
     * 0 hides the badge, 1 to 99 shows the number, and anything above 99 shows "99+", e.g. 150
     * gives "99+".
     */
    fun showUnreadMsgCount(count: Int) {
        if (count == 0) {
            mTvUnreadMsgCount.visibility = View.GONE
        } else {
            mTvUnreadMsgCount.visibility = View.VISIBLE
            mTvUnreadMsgCount.text = if (count > 99) "99+" else "$count"

        }
    }

    /**
     * Uses the same rules as the unread-message badge: 0 hides it and counts above 99 show "99+".
     */
    fun showShopCarCount(count: Int) {
        if (count == 0) {
            mTvShopCarCount.visibility = View.GONE
        } else {
            mTvShopCarCount.visibility = View.VISIBLE
            mTvShopCarCount.text = if (count > 99) "99+" else "$count"

        }
    }

    /**
     * One callback per action row; the close button has no callback.
     */
    interface OnOperateClickListener {
        fun onHomeClk(view: View)
        fun onMessageClk(view: View)
        fun onInformClk(view: View)
        fun onFeedbackClk(view: View)
        fun onShopCarClk(view: View)
    }
}
