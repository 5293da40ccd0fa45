/*
 * Declares the shared dialog and toast behaviour that the base activity and base fragment both
 * implement with the same defaults.
 */
package com.sydato.app.bundle.base.ui.core

import android.app.Dialog

interface IBaseBehave {

    fun showLoadingDialog()

    fun showLoadingDialog(content: String?)

    fun showLoadingDialog(content: String?, cancelable: Boolean, touchOutside: Boolean)

    fun dismissLoadingDialog()

    fun showDialogSafely(dialog: Dialog?)

    fun dismissDialogSafely(dialog: Dialog?)

    fun showToast(content: String?)

}
