/*
 * Handles the menu actions of the goods details operate dialog by calling back into the owning
 * GoodsDetailsActivity. Download asks for a storage permission first, home returns to
 * MainActivity, message opens chat after two login checks, and feedback asks for confirmation
 * before leaving for a WeChat customer page.
 */
package com.sydato.module.goods.details.ui

import android.content.Intent
import android.view.View

import com.galvito.pilaipiwang.ui.MainActivity
import com.galvito.pilaipiwang.ui.activity.chat.ChatTabActivity
import com.galvito.pilaipiwang.ui.dialog.goods.GoodsDetailsOperateDialog
import com.sydato.app.bundle.base.utils.PPCustomerUserType
import com.sydato.app.bundle.base.utils.PPWxShareUtils
import com.sydato.app.lib.common.PPBuildConfig
import com.sydato.app.lib.permission.PPPermission
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.dialog.builder.MessageDialogBuilder
import com.tencent.imsdk.v2.V2TIMManager

class GoodsDetailsOperateClickListener(private val activity:GoodsDetailsActivity): GoodsDetailsOperateDialog.OnOperateClickListener {
    override fun onDownloadClk(view: View) {
        // The download sheet is shown only when every requested permission is granted; otherwise a
        // toast asks the user to enable storage in settings.
        PPPermission.with(activity)
            .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
            .request { _, all ->
                if (all) {
                    activity.onShowDownloadSheet()
                } else {
                    activity.showToast("存储权限被拒，请在设置中打开存储权限")
                }
            }
    }

    override fun onHomeClk(view: View) {
        val intent = MainActivity.getIntentByType(activity, 0)
        // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing MainActivity and
        // hands it the intent instead of creating a new instance.
        intent!!.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP
                or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        activity.startActivity(intent)
    }

    override fun onMessageClk(view: View) {
        if (!activity.checkLoginState()) {
            return
        }

        // Chat needs a logged-in IM user as well as an app login; with a blank IM login user the
        // click does nothing.
        if (V2TIMManager.getInstance().loginUser.isNullOrBlank()) {
            return
        }

        val intent = Intent(activity, ChatTabActivity::class.java)
        activity.startActivity(intent)
    }

    override fun onFeedbackClk(view: View) {
        PPDialog.MessageBuilder(activity)
            .setTitle("提示")
            .setMessage("即将跳转到微信")
            .setLeftBtn("取消")
            .setRightBtn("跳转")
            .setOnClickListener(object : MessageDialogBuilder.OnClickListener {
                override fun onClick(dialog: PPDialog, text: String) {
                    // Only the right button's label starts the jump; any other text does nothing
                    // here.
                    if ("跳转" == text) {
                        PPWxShareUtils.toWxCustomerPage(activity, PPCustomerUserType.FEEDBACK.type, PPBuildConfig.isRelease())
                    }
                }
            })
            .show()
    }
}
