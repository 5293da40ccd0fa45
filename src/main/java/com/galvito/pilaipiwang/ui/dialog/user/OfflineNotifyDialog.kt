/*
 * A dialog, centered on screen, with cancel and confirm buttons, whose window width is the display
 * width minus 60 dp. The init block sizes the window first and then looks up and wires both
 * buttons, so the content view must already be in place when init runs. Each button dismisses the
 * dialog, then calls the matching listener method if a listener is set, then records the click
 * with SensorsDataAutoTrackHelper. The listener is set through the method named
 * OnViewClickListener and can be replaced at any time before a click.
 */
package com.galvito.pilaipiwang.ui.dialog.user

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.ui.dialog.BaseDialog
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.DeviceUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class OfflineNotifyDialog (context: Context) : BaseDialog(context, R.style.myDialogTheme2) {

    lateinit var mTvCancel: PUIRoundTextView
    lateinit var mTvConfirm: PUIRoundTextView
    var mListener: OnViewClickListener? = null

    override fun show() {
        super.show()
    }

    override fun dismiss() {
        super.dismiss()
    }
    init {
        initDialog(context)
        initView()
    }

    fun OnViewClickListener(listener: OnViewClickListener?) {
        this.mListener = listener
    }

    private fun initDialog(context: Context) {
        val dialogWindow = window
        // If the window is null, the size and gravity are left at the theme's defaults.
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER)
            val attributes = dialogWindow.attributes
            // Example: a 1080 px wide display at density 3 gives a width of 1080 - 180 = 900 px,
            // which leaves 30 dp free on each side.
            attributes.width = DeviceUtil.getDisplaySize(context).x - DeviceUtil.dipToPx(
                context, 60f)
            attributes.height = FrameLayout.LayoutParams.WRAP_CONTENT
            dialogWindow.attributes = attributes
        }
    }

    override fun isBottomShow(): Boolean {
        return false
    }

    override fun getContentView(viewType: Int): Int {
        return R.layout.dialog_offline_notify
    }

    fun initView() {
        mTvCancel = findViewById(R.id.tv_cancel)
        mTvConfirm = findViewById(R.id.tv_confirm)
        // The dialog is dismissed before the callback runs, so the listener always sees an already
        // closed dialog.
        mTvConfirm.setOnClickListener {
            dismiss()
            if (mListener != null) mListener!!.onConfirm()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mTvCancel.setOnClickListener {
            dismiss()
            if (mListener != null) mListener!!.onCancel()
            //神策埋点
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    interface OnViewClickListener {
        fun onConfirm()
        fun onCancel()
    }
}
