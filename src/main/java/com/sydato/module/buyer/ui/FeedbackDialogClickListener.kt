/*
 * Dialog button listener that acts only when the clicked text equals the literal below. It then
 * calls PPWxShareUtils.toWxCustomerPage with the FEEDBACK type and the release flag. Any other
 * button text does nothing, and the dialog is not dismissed here.
 */
package com.sydato.module.buyer.ui

import com.sydato.app.bundle.base.utils.PPCustomerUserType
import com.sydato.app.bundle.base.utils.PPWxShareUtils
import com.sydato.app.lib.common.PPBuildConfig
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.dialog.builder.MessageDialogBuilder

class FeedbackDialogClickListener(private val fragment: BuyerCenterFragment) : MessageDialogBuilder.OnClickListener {
    override fun onClick(dialog: PPDialog, text: String) {
        when (text) {
            "跳转" -> {
                PPWxShareUtils.toWxCustomerPage(fragment.context, PPCustomerUserType.FEEDBACK.type, PPBuildConfig.isRelease())
            }
        }
    }
}
