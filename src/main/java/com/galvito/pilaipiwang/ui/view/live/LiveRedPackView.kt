/*
 * A red-packet view that can show a 15-second countdown and tells its click listener whether the
 * packet can be grabbed. startTimeDown starts or restarts a reused timer. On each tick the timer
 * rewrites the seconds label, and when it finishes it hides the label and clears mIsCountDowning.
 * A tap reports true only while no countdown is flagged as running. setNeedCountDown should come
 * before setOnViewClickListener and startTimeDown, since both read mIsNeedCountDown to decide
 * whether the label stays hidden.
 */
package com.galvito.pilaipiwang.ui.view.live

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.galvito.pilaipiwang.R
import com.sydato.app.bundle.base.utils.PPSafeCountDownTimer

/**
 * @Description: 红包view支持倒计时
 */
class LiveRedPackView : FrameLayout {

    /**
     * 默认显示的红包倒计时
     */
    private val TIME = 15L

    //开关：是否展示倒计时
    private var mIsNeedCountDown = true

    private var mTimer: PPSafeCountDownTimer? = null

    /**
     * True from startTimeDown until the timer's onFinish; the click listener always receives its
     * inverse.
     */
    private var mIsCountDowning = false

    private var mViewClickListener: ((canRob: Boolean) -> Unit)? = null

    private var mCountDownTv: TextView
    private var mCountDownContainer: View
    private var mGoldCoinLav: LottieAnimationView?

    constructor(context: Context) : super(context) {
        // With attachToRoot true, inflate returns this view itself, so the click listener covers
        // the whole red packet.
        LayoutInflater.from(context).inflate(R.layout.include_live_red_pack_view_layout,this,true)
            .setOnClickListener {
                mViewClickListener?.invoke(!mIsCountDowning)
            }

        mCountDownTv = findViewById(R.id.tv_count_down)
        mCountDownContainer = findViewById(R.id.ll_count_down_container)
        mGoldCoinLav = findViewById(R.id.lav_gold_coin)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.include_live_red_pack_view_layout,this,true)
            .setOnClickListener {
                mViewClickListener?.invoke(!mIsCountDowning)
            }

        mCountDownTv = findViewById(R.id.tv_count_down)
        mCountDownContainer = findViewById(R.id.ll_count_down_container)
        mGoldCoinLav = findViewById(R.id.lav_gold_coin)

    }

    /**
     * Same inflation, click wiring and lookups as the other constructors.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.include_live_red_pack_view_layout,this,true)
            .setOnClickListener {
                mViewClickListener?.invoke(!mIsCountDowning)
            }

        mCountDownTv = findViewById(R.id.tv_count_down)
        mCountDownContainer = findViewById(R.id.ll_count_down_container)
        mGoldCoinLav = findViewById(R.id.lav_gold_coin)

    }

    fun setNeedCountDown(need :Boolean){
        mIsNeedCountDown = need
    }

    /**
     * 外部设置点击事件
     * @param l ((Boolean) -> Unit)?  点击后返回是否能抢
     */
    fun setOnViewClickListener(l: ((canRob: Boolean) -> Unit)?) {
        this.mViewClickListener = l

        // INVISIBLE keeps the label's space in the layout, unlike GONE.
        if (!mIsNeedCountDown){
            mCountDownContainer.visibility = View.INVISIBLE
        }
    }

    fun startTimeDown() {
        if (!mIsNeedCountDown){
            //直接隐藏即可
            mCountDownContainer.visibility = View.INVISIBLE
            // mIsCountDowning is left unchanged here, so a fresh view keeps reporting true to the
            // click listener.
            return
        }

        if (mTimer == null) {
            // Built with a 15000 ms total and a 1000 ms step, then reused on later calls.
            mTimer = PPSafeCountDownTimer.Builder(TIME * 1000, 1000)
                .listener(object : PPSafeCountDownTimer.OnSafeTickListener {
                    override fun onTick(millisUntilFinished: Long) {
                        // Integer division drops the remainder: 14600 ms left shows as "14S".
                        val second = millisUntilFinished / 1000
                        mCountDownTv.text = String.format("%sS", second)
                    }

                    override fun onFinish() {
                        mIsCountDowning = false
                        mCountDownContainer.visibility = View.INVISIBLE
                    }
                })
                .build()
        } else {
            // A running countdown is stopped before the restart, so it begins again from the full
            // 15 seconds.
            mTimer!!.cancel()
        }
        mIsCountDowning = true
        mCountDownContainer.visibility = View.VISIBLE
        // Set directly so the label reads the full time before the first tick arrives.
        mCountDownTv.text = "15S"
        mTimer!!.start()
    }

    /**
     * Stops the timer only; mIsCountDowning and the label's visibility stay as they were.
     */
    fun cancel(){
        mTimer?.cancel()
    }

}
