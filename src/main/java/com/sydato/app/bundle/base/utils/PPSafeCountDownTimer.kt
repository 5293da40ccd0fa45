/*
 * Wraps Android's CountDownTimer so it can be paused and resumed, and cancelled when a bound
 * activity or fragment is destroyed. Each start builds a fresh inner RealCountDownTimer from the
 * stored remaining time. Pause reads an estimate of the remaining time from that timer, cancels
 * it, and keeps the estimate for the next start. The inner timer writes the outer status and
 * remaining time when it finishes. Instances are made only through Builder, since the constructor
 * is private.
 */
package com.sydato.app.bundle.base.utils

import android.os.CountDownTimer

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class PPSafeCountDownTimer private constructor(activity: ComponentActivity?, fragment: Fragment?, private val mMillisInFuture: Long, private val mCountDownInterval: Long, private val mTickListener: OnSafeTickListener?): LifecycleObserver {
    /**
     * PREPARE means no inner timer is counting and start may create one. RUNNING means one is
     * counting, so start does nothing.
     */
    private enum class STATUS {
        PREPARE, RUNNING
    }

    private var mRealCountDownTimer: RealCountDownTimer? = null
    /**
     * Time the next start counts from: the full duration at first and after cancel or finish, and
     * the leftover time after pause.
     */
    private var mMillisUntilFinished: Long = mMillisInFuture
    private var mCurStatus = STATUS.PREPARE

    interface OnSafeTickListener {
        fun onFinish()

        fun onTick(millisUntilFinished: Long)
    }

    /**
     * Only one owner is observed. If both an activity and a fragment were bound, the activity is
     * used.
     */
    init {
        if (activity != null) {
            activity.lifecycle.addObserver(this)
        } else if (fragment != null) {
            fragment.lifecycle?.addObserver(this)
        }
    }

    fun start() {
        synchronized(this) {
            when (mCurStatus) {
                STATUS.PREPARE -> {
                    // A new CountDownTimer is built each time because the remaining time can
                    // change after a pause. For example, pausing a 60000 ms timer 20000 ms in
                    // makes the next start count about 40000 ms.
                    mRealCountDownTimer = RealCountDownTimer(mMillisUntilFinished, mCountDownInterval, mTickListener)
                    mRealCountDownTimer?.start()
                    mCurStatus = STATUS.RUNNING
                }
                else -> { }
            }
        }
    }

    fun pause() {
        if (mCurStatus != STATUS.RUNNING) {
            return
        }
        // Example: the last tick reported 40000 ms and 300 ms have passed since, so a later start
        // resumes from 39700 ms.
        mMillisUntilFinished = mRealCountDownTimer?.realMillisUntilFinished ?: 0
        mRealCountDownTimer?.cancel()
        mCurStatus = STATUS.PREPARE
    }

    fun cancel() {
        if (mCurStatus != STATUS.RUNNING) {
            return
        }
        mRealCountDownTimer?.cancel()
        mCurStatus = STATUS.PREPARE
        // Unlike pause, cancel restores the full duration, so the next start begins from the
        // beginning.
        mMillisUntilFinished = mMillisInFuture
    }

    /**
     * Called when the observed owner is destroyed. It cancels the inner timer but leaves status
     * and remaining time as they were.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        mRealCountDownTimer?.cancel()
    }

    /**
     * Inner class, so its onFinish can reset the outer status and remaining time. Its
     * mTickListener is the outer listener, passed in by start.
     */
    private inner class RealCountDownTimer(millisInFuture: Long, countDownInterval: Long, val mTickListener: OnSafeTickListener?): CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * Set at construction, so realMillisUntilFinished is usable before the first tick arrives.
         */
        var mLastTickSystemMillis = System.currentTimeMillis()
        var mMillisUntilFinished = millisInFuture
        /**
         * Last reported remaining time minus wall-clock time since that tick. For example, 5000 ms
         * reported 300 ms ago gives 4700.
         */
        internal val realMillisUntilFinished: Long
            get() {
                val curSystemMillis = System.currentTimeMillis()
                val offset = curSystemMillis - mLastTickSystemMillis
                return mMillisUntilFinished - offset
            }

        override fun onFinish() {
            mCurStatus = STATUS.PREPARE
            // The this@ qualifier is needed because the inner class has its own
            // mMillisUntilFinished, which would otherwise shadow the outer field.
            this@PPSafeCountDownTimer.mMillisUntilFinished = mMillisInFuture
            mTickListener?.onFinish()
        }

        override fun onTick(millisUntilFinished: Long) {
            mTickListener?.onTick(millisUntilFinished)
            // Stored together with the tick's wall-clock time so realMillisUntilFinished can
            // estimate time between ticks.
            mMillisUntilFinished = millisUntilFinished
            mLastTickSystemMillis = System.currentTimeMillis()
        }
    }

    class Builder {
        private var millisInFuture: Long
        private var countDownInterval: Long
        private var tickListener: OnSafeTickListener? = null
        private var activity: ComponentActivity? = null
        private var fragment: Fragment? = null

        /**
         * Without a duration, the timer counts from Long.MAX_VALUE ms, so it keeps ticking until
         * paused, cancelled or destroyed.
         */
        constructor(countDownInterval: Long): this(Long.MAX_VALUE, countDownInterval)

        constructor(millisInFuture: Long, countDownInterval: Long) {
            this.millisInFuture = millisInFuture
            this.countDownInterval = countDownInterval
        }

        fun bind(activity: ComponentActivity): Builder {
            this.activity = activity
            return this
        }

        fun bind(fragment: Fragment): Builder {
            this.fragment = fragment
            return this
        }

        fun listener(listener: OnSafeTickListener): Builder {
            tickListener = listener
            return this
        }

        fun build(): PPSafeCountDownTimer {
            return PPSafeCountDownTimer(activity, fragment, millisInFuture, countDownInterval, tickListener)
        }
    }
}
