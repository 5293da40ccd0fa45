/*
 * Animates the text as a count from a start integer to an end integer over a given duration, with
 * an optional suffix after each value. start() stores the range and duration, builds the formatter
 * and calls runAnimator, whose update listener rewrites the text on each frame. The isRunning flag
 * makes start() ignore new calls until a frame shows the end value.
 */
package com.sydato.app.biz.base.widget.dance

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.text.DecimalFormat

class PPDanceTextView : AppCompatTextView {

    private var mStartNumber = 0
    private var mEndNumber = 0
    private var mDuration = 0L

    private var mEndString: String? = null

    /**
     * 使用DecimalFormat来格式化数值
     */
    private var mDecimalFormat: DecimalFormat? = null

    /**
     * Set in start() and cleared only in the update listener when a frame equals mEndNumber, so
     * start() calls before then are dropped.
     */
    private var isRunning = false

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Read on every animation frame, so a suffix set mid-animation shows from the next frame on.
     */
    fun setEndString(endString: String?) {
        this.mEndString = endString
    }

    fun start(startNumber: Int, endNumber: Int, duration: Long) {
        if (isRunning) {
            return
        }

        isRunning = true
        mStartNumber = startNumber
        mEndNumber = endNumber
        mDuration = duration
        // Pattern "0" prints the whole number with no grouping or decimals, e.g. 1234 shows as
        // "1234".
        mDecimalFormat = DecimalFormat("0")

        runAnimator()
    }

    /**
     * 属性动画
     */
    private fun runAnimator() {
        //实例化ValueAnimator---初始值为整型
        val animator = ValueAnimator.ofInt(mStartNumber, mEndNumber)
        animator.duration = mDuration
        animator.addUpdateListener { animation ->
            val animatedValue = animation.animatedValue.toString().toInt()
            //到达结束值时重置运行状态
            if (animatedValue == mEndNumber) {
                isRunning = false
            }

            mEndString?.let {
                // With suffix "%" and value 42 the text reads "42%".
                text = mDecimalFormat!!.format(animatedValue) + it
            } ?: run {
                text = mDecimalFormat!!.format(animatedValue)
            }
        }
        animator.start()
    }

}
