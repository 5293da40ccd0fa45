package com.sydato.app.lib.uikit.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context

import androidx.appcompat.view.ContextThemeWrapper

/**
 * PUISafeDialogUtils - Utility class for safe dialog operations
 *
 * Shows dialogs only while the Activity behind their context is
 * not finishing; dismisses any whose window is still attached.
 */
object PUISafeDialogUtils {

    /**
     * Safely show a dialog, checking if the dialog and its context are valid
     *
     * @param dialog The dialog to show
     */
    fun showDialogSafely(dialog: Dialog?) {
        // A null dialog or one already showing is left alone, so show() is never repeated.
        if (dialog == null || dialog.isShowing) {
            return
        }

        if (isDialogValid(dialog)) {
            dialog.show()
        }
    }

    /**
     * Safely dismiss a dialog, checking if the dialog is valid and showing
     *
     * @param dialog The dialog to dismiss
     */
    fun dismissDialogSafely(dialog: Dialog?) {
        // A null dialog or one not showing is left alone.
        if (dialog == null || !dialog.isShowing) {
            return
        }

        if (dialog.window?.peekDecorView()?.isAttachedToWindow == true) {
            dialog.dismiss()
        }
    }

    /**
     * Check if the dialog and its context are valid for showing
     *
     * @param dialog The dialog to check
     * @return true if the dialog is valid, false otherwise
     */
    private fun isDialogValid(dialog: Dialog): Boolean {
        var context: Context = dialog.context
        var activity: Activity? = null

        // Unwrap theme wrappers until the Activity is reached
        while (true) {
            if (context is Activity) {
                activity = context
                break
            }
            // Only the two ContextThemeWrapper types are unwrapped. Any other non-Activity
            // context, such as an application context, ends the walk with activity null.
            context = when (context) {
                is ContextThemeWrapper -> context.baseContext
                is android.view.ContextThemeWrapper -> context.baseContext
                else -> break
            }
        }

        // A finishing Activity makes both show and dismiss do nothing.
        return activity != null && !activity.isFinishing
    }
}
