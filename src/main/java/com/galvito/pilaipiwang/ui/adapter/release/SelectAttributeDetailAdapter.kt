/*
 * Draws each AttributeModel as a rounded text chip that shows its attrName and is styled from its
 * isSelect flag. The adapter holds no state of its own: the owner flips the flags and calls
 * notifyDataSetChanged to restyle the chips.
 */
package com.galvito.pilaipiwang.ui.adapter.release

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.goods.AttributeModel
import com.galvito.pilaipiwang.util.getColour
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView

/**
 * 发布产品 添加属性adapter
 * */

class SelectAttributeDetailAdapter(layoutId: Int, data: List<AttributeModel>):
    BaseQuickAdapter<AttributeModel,BaseViewHolder>(layoutId,data) {

    override fun convert(helper: BaseViewHolder, item: AttributeModel) {
        val tv = helper.getView<PUIRoundTextView>(R.id.attribute_value)
        tv.text = item.attrName
        // Both branches set the fill, border and text colour, because a recycled chip would
        // otherwise keep the previous item's look.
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
