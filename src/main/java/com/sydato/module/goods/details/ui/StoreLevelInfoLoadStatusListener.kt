/*
 * Shows the activity's loading dialog while VipEquityDetailDialog loads, and dismisses it once
 * loading ends.
 */
package com.sydato.module.goods.details.ui

import com.galvito.pilaipiwang.ui.dialog.live.VipEquityDetailDialog

class StoreLevelInfoLoadStatusListener(private val activity:GoodsDetailsActivity): VipEquityDetailDialog.OnLoadStatusListener {
    override fun loadBefore() {
        activity.showLoadingDialog()
    }

    override fun loadAfter() {
        activity.dismissLoadingDialog()
    }
}
