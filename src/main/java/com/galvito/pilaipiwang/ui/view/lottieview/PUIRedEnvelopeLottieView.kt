/*
 * Plays a looping Lottie red-packet animation and gates a grab action behind a watch countdown.
 * The audience path shows the countdown overlay, plays the live_red_pack assets and builds a
 * TIME-second counter whose ticks fill the progress bar and label. When the counter finishes,
 * lottieState flips to true, the overlay hides and the live_red_pack1 assets play, which is the
 * same end state startAnimLottieHost reaches at once. lottieClick reads that flag.
 */
package com.galvito.pilaipiwang.ui.view.lottieview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.galvito.pilaipiwang.R
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.layout.PUIRelativeLayout
import com.sydato.app.lib.utils.StringUtil
import com.sydato.ppbase.utils.PanicCounterUtils

@Deprecated("replace by [com.galvito.pilaipiwang.ui.view.live.LiveRedPackView]")
class PUIRedEnvelopeLottieView : RelativeLayout {

    lateinit var mLottieView: LottieAnimationView
    lateinit var mProgressBar: ProgressBar
    lateinit var mTvTime: TextView
    lateinit var mLlLottieClick: LinearLayout
    lateinit var mRelativeLayout: PUIRelativeLayout
    /**
     * Countdown length in seconds; setpanicCounter turns it into 15000 ms with 1000 ms ticks and
     * also uses it as the progress denominator.
     */
    private val TIME: Int = 15//秒

    /**
     * False while an audience countdown is pending, true once the host animation is showing;
     * lottieClick returns it.
     */
    var lottieState = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    private fun initView(context: Context) {
        // Views are looked up right after inflating into this layout from the constructor, so
        // every lateinit field is set before any public method runs.
        inflate(context, R.layout.view_red_envelope_lottie, this)
        mLottieView = findViewById(R.id.lottie_view)
        mProgressBar = findViewById(R.id.progress_bar)
        mTvTime = findViewById(R.id.tv_time)
        mLlLottieClick = findViewById(R.id.ll_lottie)
        mRelativeLayout = findViewById(R.id.pui_layout)
    }

    /**
     * 开启观众红包动画
     */
    fun startAnimLottie() {
        // Builds a fresh counter on each call; stopAnimLottie is the only place that cancels one.
        setpanicCounter()
        lottieState = false
        mRelativeLayout.visibility = View.VISIBLE
        startAnimLottie("live_red_pack/images", "live_red_pack/data.json")
    }

    /**
     * 直接开启主播红包动画
     */
    fun startAnimLottieHost() {
        lottieState = true
        mRelativeLayout.visibility = View.GONE
        startAnimLottie("live_red_pack1/images", "live_red_pack1/data.json")
    }

    /**
     * 观众是否可以点击抢红包
     */
    fun lottieClick(): Boolean {
        // Shows a toast and refuses while the countdown has not finished.
        if (!lottieState) {
            PPToast.show("请继续观看哦")
            return false
        }
        return true
    }

    /**
     * 开启红包动画
     */
    fun startAnimLottie(imgurl: String, jsonUrl: String) {
        // The image folder is set before the composition loads so the animation's images resolve
        // from the matching asset folder.
        mLottieView.imageAssetsFolder = imgurl
        LottieComposition.Factory.fromAssetFileName(
            context,
            jsonUrl
        ) { composition ->
            mLottieView.setComposition(composition ?: return@fromAssetFileName)
            mLottieView.playAnimation()
            mLottieView.loop(true)
        }

    }

    /**
     * 结束红包动画
     */
    fun stopAnimLottie() {
        if (mLottieView != null) {
            mLottieView.pauseAnimation()
        }
        // Cancels the countdown and clears the field, so a later call has nothing left to cancel.
        if (panicCounter != null) {
            panicCounter!!.cancel()
            panicCounter = null
        }
    }

    private var panicCounter: PanicCounterUtils? = null
    fun setpanicCounter() {
        panicCounter = PanicCounterUtils(TIME * 1000.toLong(), 1000)
        panicCounter!!.setCountDownTimerListeners(object : PanicCounterUtils.CountDownTimerListener {
            override fun onSuccess(str: PanicCounterUtils.TimeBean) {
                // Elapsed seconds: with sec = 9 remaining, i = 6 and progress becomes 6 * 100 / 15
                // = 40.
                val i = TIME - str.sec
                mTvTime.text = StringUtil.formatColor(
                    "观看[${str.sec}s]",
                    intArrayOf(resources.getColor(R.color.text_color_F8E71C))
                )
                val j = (i * 100) / TIME
                mProgressBar.progress = j.toInt()
            }

            // Stops the audience animation and counter, then switches to the host animation
            // exactly as startAnimLottieHost does.
            override fun onFinish() {
                stopAnimLottie()
                lottieState = true
                mRelativeLayout.visibility = View.GONE
                startAnimLottie("live_red_pack1/images", "live_red_pack1/data.json")
            }
        })
    }

}
