package com.galvito.pilaipiwang.ui.activity.live

import com.galvito.pilaipiwang.ui.dialog.live.VipEquityDetailDialog

/**
 * Mirrors the dialog's loading phases onto the fragment's loading dialog.
 */
class StoreLevelLoadStatusListener(private val fragment: LiveRoomLogicFragment) : VipEquityDetailDialog.OnLoadStatusListener {
    override fun loadBefore() {
        fragment.showLoadingDialog()
    }

    override fun loadAfter() {
        fragment.dismissLoadingDialog()
    }

}
