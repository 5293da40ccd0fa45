/*
 * Renders selectable value chips: each item's text sits in a rounded text view whose fill, border
 * and text colour follow the item's isSelected flag.
 */
package com.sydato.module.factory.management.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.util.getColour
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.module.factory.management.model.FactorySelectItem

class FactorySelectAdapter(layoutId: Int, data: List<FactorySelectItem>) :
    BaseQuickAdapter<FactorySelectItem, BaseViewHolder>(layoutId, data) {

    override fun convert(helper: BaseViewHolder, item: FactorySelectItem) {
        val vValue = helper.getView<PUIRoundTextView>(R.id.attribute_value)
        vValue.text = item.value
        // Selected chips get a border width of 1 and orange tones. Unselected chips drop the
        // border to 0 and use a grey fill with dark text, so toggling isSelected and rebinding
        // flips the look.
        if (item.isSelected) {
            vValue.setPrimaryColor(getColour(com.sydato.app.lib.R.color.color_FFE1D5))
            vValue.setBorderWidth(1)
            vValue.setTextColor(getColour(com.sydato.app.lib.R.color.color_FF682F))
        } else {
            vValue.setPrimaryColor(getColour(com.sydato.app.lib.R.color.color_E1E1E1))
            vValue.setBorderWidth(0)
            vValue.setTextColor(getColour(com.sydato.app.lib.R.color.color_333333))
        }
    }
}
