package com.galvito.pilaipiwang.ui.activity.live

import android.animation.Animator
import android.view.View

/**
 * Keeps the label visible from the start of the animation and after it ends or is cancelled.
 */
class SmallLabelAnimatorListener(private val labelView: View) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator?) {
    }

    override fun onAnimationEnd(animation: Animator?) {
        labelView.visibility = View.VISIBLE
    }

    override fun onAnimationCancel(animation: Animator?) {
        labelView.visibility = View.VISIBLE
    }

    override fun onAnimationStart(animation: Animator?) {
        labelView.visibility = View.VISIBLE
    }

}
