/*
 * Binds one send-log entry as a view type 3 row. It reuses the same item_live_auto_send_coin
 * layout as the pending item rows, showing the send time and the gold amount with the 金币 suffix.
 */
package com.galvito.pilaipiwang.ui.adapter.live

import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.live.GoldScheduleSendLogListModel

class SellerLiveAutoCoinSendLogListItemProvider : BaseItemProvider<GoldScheduleSendLogListModel, BaseViewHolder>() {
    override fun viewType(): Int = 3

    override fun layout(): Int = R.layout.item_live_auto_send_coin

    override fun convert(helper: BaseViewHolder?, data: GoldScheduleSendLogListModel?, position: Int) {
        val time = helper?.getView<TextView>(R.id.tv_time)
        val money = helper?.getView<TextView>(R.id.tv_count)
        time?.text = data?.sendTimeStr

        // If data is null, the template still yields the text "null金币".
        money?.text = "${data?.goldAmount}金币"
    }
}
