/*
 * Binds each GoldSchedulePreviewModel to an item_live_auto_send_coin row, showing its dateStr in
 * the time view and its goldAmount in the count view.
 */
package com.galvito.pilaipiwang.ui.dialog.live.seller

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.live.GoldSchedulePreviewModel

class SellerLiveAutoSendCoinAdapter : BaseQuickAdapter<GoldSchedulePreviewModel, BaseViewHolder>(R.layout.item_live_auto_send_coin, null) {
    override fun convert(helper: BaseViewHolder, schedule: GoldSchedulePreviewModel) {
        val tvTime = helper.getView<TextView>(R.id.tv_time)
        val tvCount = helper.getView<TextView>(R.id.tv_count)
        tvTime.text = schedule.dateStr
        // The amount is shown as is with the 金币 suffix, so 50 appears as "50金币".
        tvCount.text = "${schedule.goldAmount}金币"
    }
}
