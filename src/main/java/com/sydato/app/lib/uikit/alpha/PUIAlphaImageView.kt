/*
 * Image view that keeps one PUIAlphaViewHelper, made on first use, and sends it each pressed and
 * enabled change after the base class has applied it. The four IPUIAlphaView setters pass their
 * value straight to that same helper, so how the alpha reacts is decided there and not in this
 * class.
 */
package com.sydato.app.lib.uikit.alpha

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view whose alpha follows its pressed and enabled state. All state handling is delegated to
 * the helper.
 */
class PUIAlphaImageView : AppCompatImageView, IPUIAlphaView {

    /**
     * Stays null until the alphaViewHelper getter first runs; the methods here reach it only
     * through that getter.
     */
    private var mAlphaViewHelper: PUIAlphaViewHelper? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )


    override fun setPressed(pressed: Boolean) {
        // The base view records the new pressed state before the helper hears of it.
        super.setPressed(pressed)
        alphaViewHelper?.onPressedChanged(this, pressed)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        alphaViewHelper?.onEnabledChanged(this, enabled)
    }

    override fun setChangeAlphaWhenPress(changeAlphaWhenPress: Boolean) {
        alphaViewHelper?.setChangeAlphaWhenPress(changeAlphaWhenPress)
    }

    override fun setChangeAlphaWhenDisable(changeAlphaWhenDisable: Boolean) {
        alphaViewHelper?.setChangeAlphaWhenDisable(changeAlphaWhenDisable)
    }

    override fun setPressedAlpha(alpha: Float) {
        alphaViewHelper?.setPressedAlpha(alpha)
    }

    override fun setDisableAlpha(alpha: Float) {
        alphaViewHelper?.setDisableAlpha(alpha)
    }

    // Created lazily, since the super constructor may call setPressed/setEnabled before fields are set
    private val alphaViewHelper: PUIAlphaViewHelper?
        get() {
            if (mAlphaViewHelper == null) {
                mAlphaViewHelper = PUIAlphaViewHelper(this)
            }
            return mAlphaViewHelper
        }
}
