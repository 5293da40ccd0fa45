/*
 * Shows a countdown in whole seconds as text and ticks it down through a PPSafeCountDownTimer.
 * initAttrs reads the display style and the fixed-layout flag from the CountDownTextView
 * styleable. startCountDown converts milliseconds to seconds, draws the first value and starts the
 * timer. Each tick decrements the shared seconds field and redraws through onUpdate, and the tick
 * after zero notifies OnTickListener.onFinish and cancels the timer. The timer is also cancelled
 * by cancel, by a new startCountDown and when the view leaves the window.
 */
package com.sydato.widget.textview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.galvito.pilaipiwang.R
import com.sydato.app.bundle.base.utils.PPSafeCountDownTimer

/**
 *  支持时分秒的倒计时器
 */
@SuppressLint("AppCompatCustomView")
class CountDownTextView : AppCompatTextView {

    companion object {
        //格式样式01
        private const val COUNT_DOWN_FORMAT_STYE01 = "%s:%s:%s"
        //格式样式02
        private const val COUNT_DOWN_FORMAT_STYE02 = "%s小时%s分钟%s秒"

        //样式类型01 00:00:00
        private const val TYPE_FORMAT_STYLE01 = 1
        //样式类型02
        private const val TYPE_FORMAT_STYLE02 = 2
    }

    //格式化类型
    private var mFormatType = TYPE_FORMAT_STYLE01

    //是否固定格式
    private var mIsFixedPosition = true

    //剩余时间-秒
    private var seconds = 0

    constructor(context: Context) : super(context) {
        initAttrs(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        initAttrs(context, attrs, defStyleAttr)
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CountDownTextView, defStyleAttr, 0)
        // Style comes from attribute index 1 and the fixed flag from index 0; missing values fall
        // back to style 01 and fixed layout.
        mFormatType = ta.getLayoutDimension(1, TYPE_FORMAT_STYLE01)
        mIsFixedPosition = ta.getBoolean(0, true)
        ta.recycle()
    }

    private val mCountDownTimer = PPSafeCountDownTimer.Builder(1000)
        .listener(object : PPSafeCountDownTimer.OnSafeTickListener {
            override fun onTick(millisUntilFinished: Long) {
                // Zero is shown for one tick before onFinish fires: starting at 2 s the text reads
                // 00:00:02, a tick shows 00:00:01, the next shows 0, and the third reports the
                // finish and stops the timer.
                if (seconds <= 0) {
                    mOnTickListener?.onFinish()
                    onCancel()
                    return
                }
                seconds--
                onUpdate()
            }

            // Completion is decided by the seconds field in onTick, not by the timer's own finish
            // callback.
            override fun onFinish() {

            }
        }).build()
    //回调监听
    private var mOnTickListener: OnTickListener? = null

    /**
     *  执行倒计时
     */
    fun startCountDown(countDownTimeStamp : Long){
        // Any running countdown stops first, so a new call restarts from the new value; values of
        // 1000 or less leave the timer stopped and the text unchanged, and 5500 becomes 5 s
        // because integer division drops the rest.
        mCountDownTimer.cancel()
        if (countDownTimeStamp > 1000) {
            //将时间戳转换成为s
            seconds = (countDownTimeStamp / 1000).toInt()
            onUpdate()
            onStart()
        }
    }

    /**
     *  设置回调监听
     */
    fun setOnTickListener(onTickListener: OnTickListener){
        this.mOnTickListener = onTickListener
    }

    /**
     * 更新视图
     */
    @SuppressLint("SetTextI18n")
    private fun onUpdate() {
        // Zero or less is shown as a bare 0 in every style.
        if (seconds <= 0) {
            text = "0"
            return
        }

        //秒
        val sec = seconds % 60
        // For 3725 s: 3725 % 60 = 5 s, 3725 / 60 % 60 = 2 min and 3725 / 3600 = 1 h, giving
        // 01:02:05 or 01小时02分钟05秒 in fixed layout.
        val strSec = formatDoubleDigit(sec)
        //分钟
        val min = seconds / 60 % 60
        val strMin = formatDoubleDigit(min)
        //小时
        val hour = seconds / 60 / 60
        // Hours are not wrapped, so 360000 s gives 100, which formatDoubleDigit leaves at three
        // digits.
        val strHour = formatDoubleDigit(hour)

        val str = when (mFormatType) {
            //样式01
            TYPE_FORMAT_STYLE01 -> {
                if (mIsFixedPosition) {
                    String.format(COUNT_DOWN_FORMAT_STYE01, strHour, strMin, strSec)
                }else{
                    val sb = StringBuilder()
                    // Leading units that are zero are left out, so 65 s shows "01:05" and 3725 s shows
                    // "01:02:05".
                    if (hour > 0){
                        sb.append("$strHour:")
                    }
                    if (min > 0 || hour > 0){
                        sb.append("$strMin:")
                    }
                    sb.append("$strSec")
                    sb.toString()
                }
            }

            //样式02
            TYPE_FORMAT_STYLE02 -> {
                if (mIsFixedPosition) {
                    String.format(COUNT_DOWN_FORMAT_STYE02, strHour, strMin, strSec)
                } else {
                    val sb = StringBuilder()
                    // Non-fixed style 02 drops leading zero units the same way, so 65 s shows
                    // 01分钟05秒; the seconds part is always appended because onUpdate already
                    // returned for zero.
                    if (hour > 0){
                        sb.append("$strHour" + "小时")
                    }
                    if (min > 0 || hour > 0){
                        sb.append("$strMin" + "分钟")
                    }
                    if (sec > 0 || min > 0 || hour > 0){
                        sb.append("$strSec" + "秒")
                    }
                    sb.toString()
                }
            }
            else ->{
                // Any other configured type shows the raw second count, e.g. 125.
                seconds.toString()
            }
        }
        text = str
    }

    //补0
    private fun formatDoubleDigit(sec: Int) = if (sec < 10) "0$sec" else "$sec"


    /**
     *  外部调用的
     */
    fun cancel(){
        // Stops ticking without calling onFinish; the seconds value and the text stay as they
        // were.
        onCancel()
    }

    private fun onCancel(){
        mCountDownTimer.cancel()
    }

    private fun onStart(){
        mCountDownTimer.start()
    }

    /**
     *  回调接口
     */
    interface OnTickListener{

        //倒计时结束
        fun onFinish()

    }

    override fun onDetachedFromWindow() {
        // Ticking does not resume on reattach unless startCountDown is called again.
        onCancel()
        super.onDetachedFromWindow()
    }
}
