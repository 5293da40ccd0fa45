/*
 * A Lottie animation view that serves as the loading indicator of the multi-state layout through
 * IPUIMultiStatesLoadAnim: starting calls playAnimation, and stopping pauses the animation at its
 * current frame.
 */
package com.sydato.ppbase.ui.widget.multistatus

import android.content.Context
import android.util.AttributeSet

import com.airbnb.lottie.LottieAnimationView
import com.sydato.app.lib.uikit.widget.multilayout.IPUIMultiStatesLoadAnim

/**
 * 加载动画控件
 * **/
class PPMultiLoadAnimView :
    LottieAnimationView, IPUIMultiStatesLoadAnim {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun startLoadingAnim() {
        this.playAnimation()
    }

    override fun stopLoadingAnim() {
        this.pauseAnimation()
    }
}
