/*
 * A bar that times a video explanation recording and then walks through upload, success and
 * failure states. The bar is hidden until startRecord shows it, starts a reused timer and moves
 * mStatus to RECORDING. A tap on the record container, or reaching MAX_RECORD_TIME ticks, moves to
 * UPLOADING and calls onUpdateRecord on the listener. The host reports the result through
 * completed: a tap on the failure message retries through onRetryUpdate, and success hides the bar
 * after a second. Every change sets mStatus first and then calls switchUIState, and onCancelTimer
 * resets the counter and clock text before each new phase.
 */
package com.galvito.pilaipiwang.ui.view.live

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.galvito.pilaipiwang.R
import com.sydato.app.bundle.base.utils.PPSafeCountDownTimer
import com.sydato.app.lib.toast.PPToast

class LiveRecordExplainView : FrameLayout {

    companion object {
        /**
         * Upper bound in timer ticks; onTick stops once mRecordSeconds goes past it, so the last
         * value shown is 05:00.
         */
        const val MAX_RECORD_TIME = 300
    }

    private var mStatus = Status.PREPARE

    private var mOnRecordExplainListener: OnRecordExplainListener? = null

    private var mTimer: PPSafeCountDownTimer? = null
    /**
     * Ticks counted since the last onCancelTimer; onTick shows the value before incrementing it,
     * so the first tick displays 00:00.
     */
    private var mRecordSeconds: Int = 0
    private var mRootView: View
    private var mRecordTimeTv: TextView
    private var mRecordContainer: View

    private var mExecuteResultContainer: View
    private var mExecuteResultContentTv: TextView
    private var mUpdateContainer: View

    /**
     * Each constructor builds the same tree: the layout is inflated unattached, added as the only
     * child and hidden until startRecord, then the views are looked up and three click handlers
     * are wired.
     */
    constructor(context: Context) : super(context) {
        mRootView = LayoutInflater.from(context).inflate(R.layout.include_seller_live_record_explain_operate_layout,this,false)
        addView(mRootView)

        mRootView.visibility = View.GONE
        mRecordTimeTv = findViewById(R.id.tv_timer_content)
        mRecordContainer = findViewById(R.id.ll_record_container)

        mExecuteResultContainer = findViewById(R.id.ll_execute_result_container)
        mExecuteResultContentTv = findViewById(R.id.tv_execute_result)
        mUpdateContainer = findViewById(R.id.ll_update_container)

        // Close button: stops and resets the clock, returns to PREPARE (which hides the bar) and
        // then tells the listener the recording was cancelled.
        findViewById<View>(R.id.iv_cancel_record).setOnClickListener {
            onCancelTimer()
            //取消录制
            mStatus = Status.PREPARE
            switchUIState()
            mOnRecordExplainListener?.onCancel()
        }

        // Ends the recording. A count of 5 or less only shows a minimum-length toast and the
        // recording goes on; otherwise the clock is reset, the bar switches to the uploading view
        // and onUpdateRecord fires. The automatic stop in onTick also arrives here through
        // performClick.
        mRecordContainer.setOnClickListener {
            if (mRecordSeconds<=5){
                PPToast.show("视频讲解最短需要录制5秒")
                return@setOnClickListener
            }
            onCancelTimer()
            mStatus = Status.UPLOADING
            switchUIState()
            mOnRecordExplainListener?.onUpdateRecord()
        }

        // Taps on the result message act only after a failure; in SUCCESS they do nothing.
        mExecuteResultContainer.setOnClickListener {
            if (mStatus == Status.FAILE) {
                onCancelTimer()
                mStatus = Status.UPLOADING
                switchUIState()
                mOnRecordExplainListener?.onRetryUpdate()
            }
        }
    }

    /**
     * Same setup as the one-argument constructor, used when the view is inflated from XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mRootView = LayoutInflater.from(context).inflate(R.layout.include_seller_live_record_explain_operate_layout,this,false)
        addView(mRootView)

        mRootView.visibility = View.GONE
        mRecordTimeTv = findViewById(R.id.tv_timer_content)
        mRecordContainer = findViewById(R.id.ll_record_container)

        mExecuteResultContainer = findViewById(R.id.ll_execute_result_container)
        mExecuteResultContentTv = findViewById(R.id.tv_execute_result)
        mUpdateContainer = findViewById(R.id.ll_update_container)

        findViewById<View>(R.id.iv_cancel_record).setOnClickListener {
            onCancelTimer()
            //取消录制
            mStatus = Status.PREPARE
            switchUIState()
            mOnRecordExplainListener?.onCancel()
        }

        mRecordContainer.setOnClickListener {
            if (mRecordSeconds<=5){
                PPToast.show("视频讲解最短需要录制5秒")
                return@setOnClickListener
            }
            onCancelTimer()
            mStatus = Status.UPLOADING
            switchUIState()
            mOnRecordExplainListener?.onUpdateRecord()
        }

        mExecuteResultContainer.setOnClickListener {
            if (mStatus == Status.FAILE) {
                onCancelTimer()
                mStatus = Status.UPLOADING
                switchUIState()
                mOnRecordExplainListener?.onRetryUpdate()
            }
        }
    }

    /**
     * Same setup as the other constructors, with a default style attribute passed to FrameLayout.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mRootView = LayoutInflater.from(context).inflate(R.layout.include_seller_live_record_explain_operate_layout,this,false)
        addView(mRootView)

        mRootView.visibility = View.GONE
        mRecordTimeTv = findViewById(R.id.tv_timer_content)
        mRecordContainer = findViewById(R.id.ll_record_container)

        mExecuteResultContainer = findViewById(R.id.ll_execute_result_container)
        mExecuteResultContentTv = findViewById(R.id.tv_execute_result)
        mUpdateContainer = findViewById(R.id.ll_update_container)


        findViewById<View>(R.id.iv_cancel_record).setOnClickListener {
            onCancelTimer()
            //取消录制
            mStatus = Status.PREPARE
            switchUIState()
            mOnRecordExplainListener?.onCancel()
        }

        mRecordContainer.setOnClickListener {
            if (mRecordSeconds<=5){
                PPToast.show("视频讲解最短需要录制5秒")
                return@setOnClickListener
            }
            onCancelTimer()
            mStatus = Status.UPLOADING
            switchUIState()
            mOnRecordExplainListener?.onUpdateRecord()
        }

        mExecuteResultContainer.setOnClickListener {
            if (mStatus == Status.FAILE) {
                onCancelTimer()
                mStatus = Status.UPLOADING
                switchUIState()
                mOnRecordExplainListener?.onRetryUpdate()
            }
        }

    }

    /**
     * Passing null silences all three callbacks.
     */
    fun setOnRecordExplainListener(listener: OnRecordExplainListener?) {
        this.mOnRecordExplainListener = listener
    }

    /**
     * UPLOADING also counts as busy, matching the guard in startRecord.
     */
    fun isRecording(): Boolean =
        mStatus == Status.RECORDING || mStatus == Status.UPLOADING

    fun startRecord() {
        // A call while busy is ignored, so a running recording or upload is never restarted from
        // here.
        if (mStatus == Status.RECORDING || mStatus == Status.UPLOADING) {
            return
        }
        mRootView.visibility = View.VISIBLE

        // The timer is created once and reused by later recordings; its listener reads the current
        // fields on each tick.
        if (mTimer == null) {
            mTimer = PPSafeCountDownTimer.Builder(1000)
                .listener(object : PPSafeCountDownTimer.OnSafeTickListener {
                    override fun onTick(millisUntilFinished: Long) {
                        // Example: at mRecordSeconds = 75, minute is 1 and second is 15, shown as
                        // 01:15.
                        val second = mRecordSeconds % 60
                        val minute = mRecordSeconds / 60
                        mRecordTimeTv.text = String.format("%s:%s", formatDoubleDigit(minute), formatDoubleDigit(second))
                        mRecordSeconds++
                        if (mRecordSeconds>MAX_RECORD_TIME){
                            mTimer!!.cancel()
                            mRecordContainer.performClick()
                        }
                    }

                    override fun onFinish() {
                        //倒计时结束回调
                    }
                }).build()
        }
        // Clears any earlier run, setting the counter to 0 and the text to 00:00 before the new
        // run starts.
        onCancelTimer()

        mStatus = Status.RECORDING
        switchUIState()
        mTimer!!.start()
    }

    /**
     * Upload result reported by the host: false shows the tap-to-retry message, true shows the
     * success message.
     */
    fun completed(success: Boolean) {
        if (!success) {
            mStatus = Status.FAILE
            switchUIState()
        } else {
            mStatus = Status.SUCCESS
            switchUIState()
            // Success stays shown for 1000 ms, then release hides the whole bar, unless a new
            // recording has started by then.
            postDelayed({ if (mStatus == Status.SUCCESS) release() },1000)
        }
    }

    /**
     * Stops the timer and returns to PREPARE, which hides the bar; it does not check the current
     * state first.
     */
    fun release() {
        onCancelTimer()
        mStatus = Status.PREPARE
        switchUIState()
    }

    /**
     * Called before every tap-driven state change and before each start, so each recording counts
     * from zero.
     */
    private fun onCancelTimer() {
        mRecordSeconds = 0
        mTimer?.cancel()
        mRecordTimeTv.text = "00:00"
    }

    /**
     * Maps mStatus to visibility. PREPARE hides the whole root, and RECORDING shows it with only
     * the record container. UPLOADING, SUCCESS and FAILE switch only among the child containers
     * and leave the root's visibility as it is.
     */
    private fun switchUIState() {
        when (mStatus) {
            LiveRecordExplainView.Status.PREPARE -> {
                //直接隐藏
                mRootView.visibility = View.GONE
            }
            LiveRecordExplainView.Status.RECORDING -> {
                mRootView.visibility = View.VISIBLE
                mRecordContainer.visibility = View.VISIBLE
                mUpdateContainer.visibility = View.GONE
                mExecuteResultContainer.visibility = View.GONE
            }
            LiveRecordExplainView.Status.UPLOADING -> {
                mUpdateContainer.visibility = View.VISIBLE
                mRecordContainer.visibility = View.GONE
                mExecuteResultContainer.visibility = View.GONE
            }
            LiveRecordExplainView.Status.SUCCESS -> {
                mExecuteResultContainer.visibility = View.VISIBLE
                mExecuteResultContentTv.text = "上传成功"
                mRecordContainer.visibility = View.GONE
                mUpdateContainer.visibility = View.GONE
                mExecuteResultContentTv.requestLayout()
            }
            LiveRecordExplainView.Status.FAILE -> {
                mExecuteResultContainer.visibility = View.VISIBLE
                mExecuteResultContentTv.text = "上传失败，点击重传"
                mRecordContainer.visibility = View.GONE
                mUpdateContainer.visibility = View.GONE
                mExecuteResultContentTv.requestLayout()
            }
        }
    }

    /**
     * Pads single digits with a leading zero: 7 gives "07", 12 gives "12".
     */
    private fun formatDoubleDigit(number: Int): String {
        return if (number < 10) "0$number" else number.toString() + ""
    }


    /**
     * Order used by the handlers: PREPARE, RECORDING, UPLOADING, then SUCCESS or FAILE. FAILE can
     * go back to UPLOADING, and cancel or release return to PREPARE.
     */
    enum class Status {
        //准备录制
        PREPARE,

        //录制中
        RECORDING,

        //上传中
        UPLOADING,

        //上传成功
        SUCCESS,

        //上传失败
        FAILE
    }

    /**
     * Each callback fires from a click handler after mStatus and the views have already been
     * updated.
     */
    interface OnRecordExplainListener {
        //结束录制
        fun onUpdateRecord()

        //取消录制
        fun onCancel()

        //失败后重传
        fun onRetryUpdate()
    }
}
