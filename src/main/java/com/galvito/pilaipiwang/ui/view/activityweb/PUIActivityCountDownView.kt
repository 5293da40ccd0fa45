/*
 * Counts down from CONSTANT_TOTAL_SECOND seconds, filling a ProgressBar, showing the remaining
 * seconds, and reporting completion through OnCountDownCallback. start builds a new CountDownTimer
 * from mCurrentSecondProgress, and onTick keeps that value updated. Calling pause and then start
 * resumes from the last shown second, while reStart first resets to the full count.
 */
package com.galvito.pilaipiwang.ui.view.activityweb

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.galvito.pilaipiwang.R

/**
 * 倒计时控件
 */
@Deprecated("")
class PUIActivityCountDownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Remaining seconds, rounded up; this is the starting point for the next start call.
     */
    private var mCurrentSecondProgress = CONSTANT_TOTAL_SECOND.toLong()
    private var mOnCountDownCallback: OnCountDownCallback? = null
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mProgressTv: TextView
    private var mPPCountDownTimer: PPCountDownTimer? = null


    fun setOnCountDownCallback(l: OnCountDownCallback?) {
        mOnCountDownCallback = l
    }


    interface OnCountDownCallback {
        fun onFinish()
    }

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context)
                .inflate(R.layout.view_activity_count_down, this, true)

        mProgressBar = findViewById(R.id.progress_bar)
        mProgressTv = findViewById(R.id.tv_progress)
    }

    fun reStart() {
        mCurrentSecondProgress = CONSTANT_TOTAL_SECOND.toLong()
        start()
    }

    fun start() {
        if (mPPCountDownTimer != null) {
            mPPCountDownTimer!!.cancel()
        }
        // Any running timer is cancelled first so that only one timer updates the views. A 500 ms
        // interval updates the display at least once per second. Resuming with 8 s shown starts an
        // 8000 ms timer.
        mPPCountDownTimer = PPCountDownTimer(1000 * mCurrentSecondProgress, 500)
        mPPCountDownTimer!!.start()
    }

    fun pause() {
        cancel()
    }

    fun cancel() {
        if (mPPCountDownTimer != null) {
            mPPCountDownTimer!!.cancel()
        }
    }

    private inner class PPCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            // Sets the bar to full here because the last tick can leave it below 100.
            mProgressBar.progress = 100
            val format = "任务已完成"
            mProgressTv.text = String.format(format)
            if (mOnCountDownCallback != null) {
                mOnCountDownCallback!!.onFinish()
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            // Adding 1 rounds up: 14500 ms gives 15 and 7200 ms gives 8, so during the final
            // second the count shows 1 rather than 0.
            mCurrentSecondProgress = millisUntilFinished / 1000 + 1
            // Long division truncates: with 8 seconds left, (15 - 8) * 100 / 15 = 46.
            val percent = (CONSTANT_TOTAL_SECOND - mCurrentSecondProgress) * 100 / CONSTANT_TOTAL_SECOND
            mProgressBar.progress = percent.toInt()
            val format = "浏览%sS得次数"
            mProgressTv.text = String.format(format, mCurrentSecondProgress.toString())
        }
    }

    companion object {
        const val CONSTANT_TOTAL_SECOND = 15
    }
}
