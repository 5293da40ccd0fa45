/*
 * Keeps a label view visible throughout an animation: it is made visible at the start and again on
 * end or cancel, while a repeat changes nothing.
 */
package com.galvito.pilaipiwang.ui.activity.live

import android.animation.Animator
import android.view.View

class SmallLabelAnimatorListener(private val labelView: View): Animator.AnimatorListener{

    override fun onAnimationStart(animation: Animator) {
        labelView.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        labelView.visibility = View.VISIBLE
    }

    override fun onAnimationCancel(animation: Animator) {
        labelView.visibility = View.VISIBLE
    }

    override fun onAnimationRepeat(animation: Animator) {
        //do nothing
    }
}
