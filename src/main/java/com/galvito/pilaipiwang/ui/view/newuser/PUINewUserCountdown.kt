/*
 * Shows a countdown as separate day, hour and minute numbers in three text views inflated from a
 * layout. Each constructor inflates the layout and binds the views first, so the listener set
 * later in setpanicCounter can write into them. The counter it creates is kept in panicCounter,
 * where setCancel and the finish callback can cancel it.
 */
package com.galvito.pilaipiwang.ui.view.newuser

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.galvito.pilaipiwang.R
import com.sydato.ppbase.utils.PanicCounterUtils

/**
 * 新人专享---倒计时View
 */
class PUINewUserCountdown :LinearLayout{

    constructor(context: Context) : super(context){
        initView(context)
    }
    constructor(context: Context, attrs : AttributeSet?) : super(context, attrs){
        initView(context)
    }
    constructor(context: Context, attrs : AttributeSet?, defStyleAttr:Int) : super(context, attrs, defStyleAttr){
        initView(context)
    }

    lateinit var mTvDay : TextView
    lateinit var mTvHours : TextView
    lateinit var mTvMinute : TextView

    /**
     * Inflates with this view as the parent, so the ids are found among its own children; the
     * lateinit views must be bound here before any update writes to them.
     */
    fun initView(context: Context){
        inflate(context, R.layout.view_new_user_countdown,this)
        mTvDay = findViewById(R.id.tv_day)
        mTvHours = findViewById(R.id.tv_hours)
        mTvMinute = findViewById(R.id.tv_minute)
    }


    var panicCounter: PanicCounterUtils? = null
    /**
     * @param seconds 倒计时秒数
     */
    fun setpanicCounter(seconds : Long) {
        // Seconds become milliseconds, so 90 becomes 90000, with 1000 passed as the second
        // argument.
        panicCounter = PanicCounterUtils(1000 * seconds, 1000)
        panicCounter?.apply {
            setCountDownTimerListeners(object : PanicCounterUtils.CountDownTimerListener {
                // Each update writes the day, hour and minute values as plain numbers with no
                // padding.
                override fun onSuccess(timeBean : PanicCounterUtils.TimeBean ) {
                    mTvDay.text = "${timeBean.getDay()}"
                    mTvHours.text = "${timeBean.getHour()}"
                    mTvMinute.text = "${timeBean.getMin()}"
                }
                override fun onFinish() {
                    if (null == panicCounter) return
                    panicCounter?.cancel()
                }
            })
        }
    }

    /**
     * Does nothing when no counter has been set yet.
     */
    fun setCancel(){
        if(null == panicCounter) return
        panicCounter?.apply {
            cancel()
        }
    }
}
