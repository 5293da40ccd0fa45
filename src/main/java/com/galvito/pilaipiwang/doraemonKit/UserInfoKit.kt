/*
 * A debug-panel entry that, when tapped, reads the current user, store and sub-account details
 * from AccountManager into one text buffer and shows it in a dialog. The confirm button only
 * closes the dialog. The second button closes it and copies the same text to the clipboard.
 */
package com.galvito.pilaipiwang.doraemonKit

import android.content.Context
import com.didichuxing.doraemonkit.kit.AbstractKit
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.lib.cache.PPCache
import com.sydato.app.lib.utils.DeviceUtil

class UserInfoKit : AbstractKit() {

    /**
     * No setup is done at app start; all work happens in onClick.
     */
    override fun onAppInit(context: Context) {

    }

    /**
     * The store block runs whether or not a user exists, so store lines can appear under the
     * not-logged-in line. The sub-account block is skipped when there is no user.
     */
    override fun onClick(context: Context) {
        val userInfo = AccountManager.getInstance().isLogin
        val user = AccountManager.getInstance().user
        val userInfoSb = "" + ""
        val buffer = StringBuffer()
        // user
        user?.run {
            buffer.append("用户ID = ${this.userId}").append("\n")
            buffer.append("用户名 = ${this.nickname}").append("\n")
            buffer.append("token = ${this.token}").append("\n")
        } ?: apply {
            buffer.append("用户未登录").append("\n")
        }
        // store
        AccountManager.getInstance().store?.run {
            buffer.append("店铺ID = ${this.storeId}").append("\n")
            buffer.append("店铺名 = ${this.storeName}").append("\n")
        }
        // 子账号信息
        user?.run {
            buffer.append("是否子账号 = ")
            if (this.isSubAccount) {
                buffer.append("是")
            } else {
                buffer.append("否")
            }
            buffer.append("\n")
            buffer.append("是否被禁言 = ${this.isHarass}").append("\n")
            // The OAID is read from PPCache under a fixed key and printed as returned, inside the
            // user block.
            buffer.append("OAID = ${PPCache.getString("PEA_MG_OAID")}").append("\n")
        }

        val dialog = DefaultDialog(context)
        dialog.setTitle("用户信息")
        dialog.setMessage("$buffer")
        dialog.setOkButton("确定") { dialog.dismiss() }
        dialog.setCancelButton("复制") {
            dialog.dismiss()
            DeviceUtil.copyText(context, "$buffer")
        }
        dialog.show()
    }

    override fun getIcon(): Int = R.drawable.ic_launcher

    override fun getName(): Int = R.string.doraemonkit_name_user_info
}
