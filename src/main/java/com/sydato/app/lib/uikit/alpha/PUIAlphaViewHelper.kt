/*
 * Keeps a weak reference to a view and sets its alpha from its state: the pressed alpha while it
 * is pressed, clickable and enabled, the disabled alpha while it is disabled, and 1.0 otherwise.
 * The first constructor reads both alphas from theme attributes through PUIAttrsHelper, and the
 * second takes them as given with no range check. Callers report changes through onPressedChanged
 * and onEnabledChanged.
 */
package com.sydato.app.lib.uikit.alpha

import android.view.View

import com.sydato.app.lib.uikit.R
import com.sydato.app.lib.uikit.utils.PUIAttrsHelper

import java.lang.ref.WeakReference

class PUIAlphaViewHelper {
    /**
     * The reference is weak, so every method returns early once the view has been collected.
     */
    private val mTarget: WeakReference<View>

    private var mChangeAlphaWhenPress = true
    private var mChangeAlphaWhenDisable = true
    private var mNormalAlpha = 1.0f
    private var mPressedAlpha = 0.5f
    private var mDisabledAlpha = 0.5f

    constructor(target: View) {
        mTarget = WeakReference(target)
        val pressedAlpha: Float = PUIAttrsHelper.getAttrFloatValue(
            target.context,
            R.attr.pui_alpha_pressed
        )
        // Only values in (0, 1] replace the 0.5 default; for example, 0 or 1.5 leaves 0.5 in
        // place.
        if (pressedAlpha > 0 && pressedAlpha <= 1) {
            mPressedAlpha = pressedAlpha
        }
        val disabledAlpha: Float = PUIAttrsHelper.getAttrFloatValue(
            target.context,
            R.attr.pui_alpha_disabled
        )
        if (disabledAlpha > 0 && disabledAlpha <= 1) {
            mDisabledAlpha = disabledAlpha
        }
    }

    constructor(target: View, pressedAlpha: Float, disabledAlpha: Float) {
        mTarget = WeakReference(target)
        mPressedAlpha = pressedAlpha
        mDisabledAlpha = disabledAlpha
    }

    fun onPressedChanged(current: View, pressed: Boolean) {
        val target: View = mTarget.get() ?: return
        // A disabled view keeps its disabled alpha, so a press does not change it.
        if (!current.isEnabled) {
            return
        }
        target.alpha =
            if (mChangeAlphaWhenPress && pressed && current.isClickable) mPressedAlpha else mNormalAlpha
    }

    fun onEnabledChanged(current: View, enabled: Boolean) {
        val target: View = mTarget.get() ?: return
        val alpha = if (mChangeAlphaWhenDisable && !enabled) mDisabledAlpha else mNormalAlpha
        // When a different view reports the change, its enabled state is copied to the target; the
        // check skips the call when the states already match.
        if (current != target && target.isEnabled != enabled) {
            target.isEnabled = enabled
        }
        target.alpha = alpha
    }

    fun setChangeAlphaWhenPress(changeAlphaWhenPress: Boolean) {
        mChangeAlphaWhenPress = changeAlphaWhenPress
    }

    fun setChangeAlphaWhenDisable(changeAlphaWhenDisable: Boolean) {
        mChangeAlphaWhenDisable = changeAlphaWhenDisable
        // Re-runs onEnabledChanged with the target's current state so the new flag shows at once.
        val target = mTarget.get() ?: return
        onEnabledChanged(target, target.isEnabled)
    }

    /**
     * The new value is not applied until the next onPressedChanged.
     */
    fun setPressedAlpha(alpha: Float) {
        mPressedAlpha = alpha
    }

    fun setDisableAlpha(alpha: Float) {
        mDisabledAlpha = alpha
    }
}
