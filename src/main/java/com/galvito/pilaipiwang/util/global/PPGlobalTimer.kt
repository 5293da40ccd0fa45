/*
 * Keeps one process-wide timer that counts its ticks. On every tenth tick it asks PPRequestConfig
 * to refresh its timestamp. start() restarts the timer, stop() pauses it, and cancel() stops it
 * and also cancels the timestamp in PPRequestConfig.
 */
package com.galvito.pilaipiwang.util.global

import com.sydato.app.bundle.base.utils.PPSafeCountDownTimer
import com.sydato.app.lib.request.constact.PPRequestConfig

/**
 *
 * Description: 全局计时器
 */
class PPGlobalTimer private constructor() {

    companion object {
        private var me: PPGlobalTimer? = null

        @JvmStatic
        fun getInstance(): PPGlobalTimer {
            if (me == null) {
                synchronized(PPGlobalTimer::class.java) {
                    if (me == null) {
                        me = PPGlobalTimer()
                    }
                }
            }
            return me!!
        }
    }

    /**
     * The counter is never reset, so the ten-tick cadence carries over restarts. For example, if
     * the timer stops after 7 ticks, the first refresh after start() comes 3 ticks later.
     */
    private var mTickSeconds: Int = 0

    private val mGlobalTimer: PPSafeCountDownTimer by lazy {
        PPSafeCountDownTimer.Builder(1000L)
            .listener(object : PPSafeCountDownTimer.OnSafeTickListener{
                override fun onTick(millisUntilFinished: Long) {
                    mTickSeconds ++
                    if (mTickSeconds % 10 == 0) {
                        on10SecondEvent()
                    }
                }

                override fun onFinish() {
                }
            })
            .build()
    }

    fun start() {
        // cancel runs first, so start() always begins from a cancelled timer whether it was
        // running, paused or idle.
        mGlobalTimer.cancel()
        mGlobalTimer.start()
    }

    fun stop() {
        // Pausing leaves the PPRequestConfig timestamp untouched, unlike cancel().
        mGlobalTimer.pause()
    }

    fun cancel() {
        mGlobalTimer.cancel()
        PPRequestConfig.getInstance().cancelTimeStamp()
    }

    private fun on10SecondEvent() {
        // 每十秒 刷新一下 TimeStamp
        PPRequestConfig.getInstance().updateTimeStamp()
    }
}
