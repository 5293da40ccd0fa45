/*
 * Handles the board dialog's go-get-goods action: it opens the fragment's goods list sheet if one
 * exists, dismisses the dialog and records a watch-live operation event.
 */
package com.galvito.pilaipiwang.ui.activity.live

import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil
import com.sydato.module.live.dialog.LiveGoodsListSheet

/**
 * 去拿货实现逻辑
 */
class LiveBoardDialogListener(private val fragment: LiveRoomLogicFragment) : (LiveBoardDialog) -> Unit {
    override fun invoke(dialog: LiveBoardDialog) {
        fragment.mLiveGoodsListSheet?.show()
        dialog.dismiss()
        SensorsDataUtil.taskWatchLiveOperation(fragment.mCurrentLive?.storeID, fragment.mCurrentLive?.storeName, "去拿货")
    }

}
