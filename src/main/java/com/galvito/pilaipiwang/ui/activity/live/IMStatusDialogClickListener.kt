/*
 * Listens for button clicks on a message dialog and compares the pressed button's text with 确定.
 */
package com.galvito.pilaipiwang.ui.activity.live

import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.dialog.builder.MessageDialogBuilder

class IMStatusDialogClickListener : MessageDialogBuilder.OnClickListener {
    override fun onClick(dialog: PPDialog, text: String) {
        if (text == "确定") {

        }
    }

}
