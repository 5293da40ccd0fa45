/*
 * Caches the navigation bar height from ImmersionBar, measured with the first activity passed to
 * update. Later calls do not measure again.
 */
package com.sydato.app.bundle.base.utils

import android.app.Activity

import com.gyf.immersionbar.ImmersionBar

object PPSystemBarUtils {
    @JvmField
    var mNavigationBarHeight = 0
    private var mHasInit = false

    fun update(activity: Activity) {
        if (!mHasInit) {
            mHasInit = true
            mNavigationBarHeight = ImmersionBar.getNavigationBarHeight(activity)
        }
    }
}
