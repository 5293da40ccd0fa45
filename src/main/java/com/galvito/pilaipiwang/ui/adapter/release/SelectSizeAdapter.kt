/*
 * Shows each SelectSize as a rounded text chip with its sizeName. It uses the same selected and
 * unselected colours and border widths as the attribute chips. Only isSelect is read here;
 * changing it and refreshing the list are left to the caller.
 */
package com.galvito.pilaipiwang.ui.adapter.release

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.release.SelectSize
import com.galvito.pilaipiwang.util.getColour
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView

/**
 * 编辑样式 尺码adapter
 * */

class SelectSizeAdapter(layoutId: Int, data: List<SelectSize>):BaseQuickAdapter<SelectSize,BaseViewHolder>(layoutId,data) {

    override fun convert(helper: BaseViewHolder, item: SelectSize) {
        val tv = helper.getView<PUIRoundTextView>(R.id.attribute_value)
        tv.text = item.sizeName
        // Every style property is set in both branches, so a recycled chip never keeps the other
        // state.
        if (item.isSelect){
            tv.setPrimaryColor(getColour(R.color.color_FFE1D5))
            tv.setBorderWidth(1)
            tv.setTextColor(getColour(R.color.color_FF682F))
        }else{
            tv.setPrimaryColor(getColour(R.color.color_E1E1E1))
            tv.setBorderWidth(0)
            tv.setTextColor(getColour(R.color.color_333333))
        }
    }

}
