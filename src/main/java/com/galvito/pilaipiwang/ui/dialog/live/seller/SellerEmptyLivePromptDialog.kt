/*
 * Shows a modal warning to a seller who has been inactive during a live stream, with a countdown
 * before the stream is force-ended. Call setOnEmptyLiveListener before show(secs); show starts the
 * timer and then displays the dialog. Pressing the button stops the timer, calls onOperateContinue
 * and closes the dialog. If the countdown runs out, onNoAnswer receives the original seconds and
 * the dialog closes.
 */
package com.galvito.pilaipiwang.ui.dialog.live.seller

import android.content.Context
import android.widget.TextView
import com.galvito.pilaipiwang.R
import com.sydato.app.bundle.base.utils.PPSafeCountDownTimer
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.ppbase.utils.PPSafeDialogUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class SellerEmptyLivePromptDialog : PPDialog {
    private val mTitleTv: TextView
    private val mContentTv: TextView
    private val mSubmitTv: TextView
    /**
     * A new timer is built on every startTimer call, and any earlier one is cancelled first, so
     * only one countdown is ever running.
     */
    private var mSafeCountDownTimer: PPSafeCountDownTimer? = null
    private var mOnEmptyLiveListener: OnEmptyLiveListener? = null
    /**
     * Keeps the value given to show so that onNoAnswer reports the full duration, not the time
     * remaining.
     */
    private var mTotalSecs = 0
    val mContext: Context

    constructor(context: Context) : super(
        context,
        R.layout.dialog_seller_live_empty_live_prompt_layout,
        false
    ) {
        mContext = context
        mTitleTv = findViewById(R.id.tv_prompt_title)
        mContentTv = findViewById(R.id.tv_prompt_content)
        mSubmitTv = findViewById(R.id.tv_submit)

        // With back and outside-touch dismissal both disabled, only the button or the timer's
        // finish can close the dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        mTitleTv.text = "警告"
        mSubmitTv.setOnClickListener { view ->
            mSafeCountDownTimer?.cancel()
            mOnEmptyLiveListener?.onOperateContinue()
            PPSafeDialogUtils.dismissDialogSafely(this)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    fun setOnEmptyLiveListener(l: OnEmptyLiveListener?) {
        mOnEmptyLiveListener = l
    }

    fun show(secs: Int) {
        // A zero or negative duration shows nothing and starts no timer.
        if (secs <= 0) {
            return
        }
        mTotalSecs = secs
        startTimer(secs)
        PPSafeDialogUtils.showDialogSafely(this)
    }

    private fun startTimer(secs: Int) {
        mSafeCountDownTimer?.cancel()
        val s =
            String.format("系统监测到主播长时间未有正常直播或售卖讲解行为，将在%s秒后强制结束本场直播，请问您是否继续直播？", secs.toString())
        mContentTv.text = s
        // For secs=30 this counts down 30000 ms in 1000 ms ticks. Integer division truncates, so
        // 29500 ms left shows as "29s".
        mSafeCountDownTimer = PPSafeCountDownTimer.Builder(secs * 1000L, 1000L)
            .listener(object : PPSafeCountDownTimer.OnSafeTickListener {
                override fun onTick(millisUntilFinished: Long) {
                    mSubmitTv.text = String.format("继续直播（%ds）", (millisUntilFinished / 1000).toInt())
                }

                // The listener is notified before the dismiss call, so it runs while the dialog is
                // still showing.
                override fun onFinish() {
                    mSubmitTv.text = String.format("继续直播（0）")
                    mOnEmptyLiveListener?.onNoAnswer(mTotalSecs)
                    PPSafeDialogUtils.dismissDialogSafely(this@SellerEmptyLivePromptDialog)
                }
            }).build()
        mSafeCountDownTimer!!.start()
    }

    /**
     * Every dismissal path cancels the timer here, so onFinish cannot fire after the dialog has
     * already closed.
     */
    override fun dismiss() {
        mSafeCountDownTimer?.cancel()
        super.dismiss()
    }

    interface OnEmptyLiveListener {
        fun onNoAnswer(totalSecs: Int) // 无回应

        fun onOperateContinue() // 继续操作
    }
}
