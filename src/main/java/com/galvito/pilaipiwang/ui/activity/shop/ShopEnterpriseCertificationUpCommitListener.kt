/*
 * Confirm-button handler for the enterprise certification dialog: it shows the activity's loading
 * dialog, then submits the activity's current enterprise bean and merchant type.
 */
package com.galvito.pilaipiwang.ui.activity.shop

import com.sydato.app.bundle.account.model.User
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.dialog.builder.MessageDialogBuilder

internal class ShopEnterpriseCertificationUpCommitListener(
    private val user: User?,
    private val activity: ShopEnterpriseCertificationActivity
) :
    MessageDialogBuilder.OnClickListener {

    override fun onClick(dialog: PPDialog, text: String) {
        // With a null user the click is ignored and no loading dialog appears.
        user?.let {
            activity.showLoadingDialog()
            activity.upPersonalShopInfo(
                it,
                activity.mEnterpriseCertificationBean,
                activity.mMerchantsType
            )
        }
    }
}
