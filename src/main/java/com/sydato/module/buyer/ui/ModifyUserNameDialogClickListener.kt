/*
 * Dialog listener that routes to the "/flutter/mine/modify/userName" page for any button,
 * regardless of its text, without dismissing the dialog.
 */
package com.sydato.module.buyer.ui

import com.sydato.app.biz.api.router.PRouter
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.dialog.builder.MessageDialogBuilder

class ModifyUserNameDialogClickListener : MessageDialogBuilder.OnClickListener {
    override fun onClick(dialog: PPDialog, text: String) {
        PRouter.build("/flutter/mine/modify/userName").navigation()
    }
}
