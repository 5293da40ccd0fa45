/*
 * Guards showing and dismissing a dialog. Show needs a non-finishing Activity behind the dialog's
 * context. Dismiss needs the dialog's decor view to be attached to a window. Null dialogs, and
 * dialogs already in the requested state, are ignored.
 */
package com.sydato.app.bundle.base.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context

import androidx.appcompat.view.ContextThemeWrapper

object PPSafeDialogUtils {
    fun showDialogSafely(dialog: Dialog?) {
        dialog ?: return
        if (dialog.isShowing) { return }
        if (isDialogValid(dialog)) { dialog.show() }
    }

    fun dismissDialogSafely(dialog: Dialog?) {
        dialog ?: return
        if (!dialog.isShowing) { return }
        if (dialog.window?.peekDecorView()?.isAttachedToWindow == true) { dialog.dismiss() }
    }

    private fun isDialogValid(dialog: Dialog): Boolean {
        var context: Context = dialog.context
        var activity: Activity? = null
        // Unwraps both the AppCompat and the platform ContextThemeWrapper until an Activity
        // appears. Any other context type, such as a plain ContextWrapper, stops the search, and
        // the dialog then counts as invalid.
        while (true) {
            if (context is Activity) {
                activity = context
                break
            } else if (context is ContextThemeWrapper) {
                context = context.baseContext
            } else if (context is android.view.ContextThemeWrapper) {
                context = context.baseContext
            } else {
                break
            }
        }

        return if (activity != null && !activity.isFinishing) { true } else false
    }
}
