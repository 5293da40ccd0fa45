/*
 * Shows the video fragment's loading dialog before a VIP equity detail load and dismisses it after
 * the load.
 */
package com.galvito.pilaipiwang.ui.activity.live

import com.galvito.pilaipiwang.ui.dialog.live.VipEquityDetailDialog

class StoreLevelLoadStatusListener(private val fragment: LiveVideoFragment) : VipEquityDetailDialog.OnLoadStatusListener {
    override fun loadBefore() {
        fragment.showLoadingDialog()
    }

    override fun loadAfter() {
        fragment.dismissLoadingDialog()
    }
}
