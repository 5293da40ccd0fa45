/*
 * Lists VIP benefits from the supplied list, each row showing its icon resource and description.
 * The layout defaults to item_enjoy_vip_equity.
 */
package com.galvito.pilaipiwang.ui.adapter.live

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.live.EnjoyVipEquity

class EnjoyVipEquityAdapter(data:MutableList<EnjoyVipEquity>,layoutId:Int = R.layout.item_enjoy_vip_equity)
    : BaseQuickAdapter<EnjoyVipEquity, BaseViewHolder>(layoutId,data) {

    override fun convert(helper: BaseViewHolder, item: EnjoyVipEquity) {
        helper.setImageResource(R.id.iv_icon,item.icon)
        helper.setText(R.id.tv_desc,item.text)
    }

}
