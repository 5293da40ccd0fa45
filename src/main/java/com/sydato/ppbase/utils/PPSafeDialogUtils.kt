/*
 * Shows and dismisses dialogs behind state checks, and does nothing when a check fails, so it can
 * be called repeatedly or from late callbacks. Showing needs a non-null dialog that is not already
 * visible and whose context unwraps to an Activity that is not finishing. Dismissing needs a
 * visible dialog whose decor view is still attached to a window.
 */
package com.sydato.ppbase.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context

import androidx.appcompat.view.ContextThemeWrapper

object PPSafeDialogUtils {

    /**
     * 弹窗展示
     */
    @JvmStatic
    fun showDialogSafely(dialog: Dialog?) {
        if (dialog != null && !dialog.isShowing && isDialogValid(dialog)) {
            dialog.show()
        }
    }

    /**
     * 弹窗关闭
     */
    @JvmStatic
    fun dismissDialogSafely(dialog: Dialog?) {
        if (dialog != null && dialog.isShowing && dialog.window?.peekDecorView()?.isAttachedToWindow == true) {
            dialog.dismiss()
        }
    }

    /**
     * 判断弹窗所属的Activity是否有效
     */
    private fun isDialogValid(dialog: Dialog): Boolean {
        var context: Context = dialog.context
        var activity: Activity? = null
        // 逐层解包ContextThemeWrapper，查找所属的Activity
        while (true) {
            if (context is Activity) {
                activity = context
                break
            }
            if (context is ContextThemeWrapper) {
                context = context.baseContext
                continue
            }
            // Any other context type ends the search with no Activity, so the dialog is not shown.
            if (context !is android.view.ContextThemeWrapper) {
                break
            }
            context = context.baseContext
        }
        return activity != null && !activity.isFinishing
    }
}
