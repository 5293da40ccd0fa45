/*
 * Binds each VipEquity to a row, by default item_vip_equity. The root background comes from
 * getVipCard(level), and the text and desc fields fill two text views.
 */
package com.galvito.pilaipiwang.ui.adapter.live

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.live.VipEquity

class VipEquityAdapter(data: MutableList<VipEquity>, layoutId: Int = R.layout.item_vip_equity) :
    BaseQuickAdapter<VipEquity, BaseViewHolder>(layoutId, data) {

    override fun convert(helper: BaseViewHolder, item: VipEquity) {
        helper.setBackgroundRes(R.id.root, getVipCard(item.level))
        helper.setText(R.id.tv_text, item.text)
        helper.setText(R.id.tv_desc, item.desc)
    }

    /**
     * Every branch, including unknown levels, returns the same drawable, so the level currently
     * never changes the background.
     */
    private fun getVipCard(level: String): Int {
        return when(level) {
            "1" -> R.drawable.ic_nahuo_v1_bg
            "2" -> R.drawable.ic_nahuo_v1_bg
            "3" -> R.drawable.ic_nahuo_v1_bg
            else -> R.drawable.ic_nahuo_v1_bg
        }
    }
}
