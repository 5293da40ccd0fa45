/*
 * Confirm-button handler for the personal certification dialog: for a non-null user it shows the
 * activity's loading dialog and submits the activity's current personal shop bean; a null user
 * makes the click do nothing.
 */
package com.galvito.pilaipiwang.ui.activity.shop

import com.sydato.app.bundle.account.model.User
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.dialog.builder.MessageDialogBuilder

internal class ShopPersonalCertificationUpCommitListener(
    private val user: User?,
    private val activity: ShopPersonalCertificationActivity
) :
    MessageDialogBuilder.OnClickListener {

    override fun onClick(dialog: PPDialog, text: String) {
        user?.let {
            activity.showLoadingDialog()
            activity.upPersonalShopInfo(it, activity.mApplyPersonalShopBean)
        }
    }
}
