/*
 * Binds one PreViewModel entry as a view type 2 row in the shared item_live_auto_send_coin layout.
 * It shows the date string and the gold amount followed by the 金币 unit.
 */
package com.galvito.pilaipiwang.ui.adapter.live

import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.live.GoldSchedulePendingListModel

class SellerLiveAutoCoinPendingListItemProvider : BaseItemProvider<GoldSchedulePendingListModel.PreViewModel, BaseViewHolder>() {
    override fun viewType(): Int = 2

    override fun layout(): Int = R.layout.item_live_auto_send_coin

    override fun convert(helper: BaseViewHolder?, data: GoldSchedulePendingListModel.PreViewModel?, position: Int) {
        val time = helper?.getView<TextView>(R.id.tv_time)
        val money = helper?.getView<TextView>(R.id.tv_count)
        time?.text = data?.dateStr

        // If data is null, the template still yields the text "null金币".
        money?.text = "${data?.goldAmount}金币"
    }
}
