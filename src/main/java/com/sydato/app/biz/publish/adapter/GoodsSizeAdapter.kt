/*
 * Binds each GoodsSize to a rounded text chip showing sizeName, styled as selected or unselected
 * from item.isSelect.
 */
package com.sydato.app.biz.publish.adapter

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydato.app.biz.publish.R
import com.sydato.app.biz.publish.model.GoodsSize
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView

class GoodsSizeAdapter(layoutId: Int, data: MutableList<GoodsSize>) : BaseQuickAdapter<GoodsSize, BaseViewHolder>(layoutId, data) {
    override fun convert(helper: BaseViewHolder, item: GoodsSize) {
        val attributeValue = helper.getView<PUIRoundTextView>(R.id.attribute_value)
        attributeValue.text = item.sizeName
        // Both branches set background, border and text color, since a recycled chip would
        // otherwise keep the previous item's selection style.
        if (item.isSelect) {
            attributeValue.setPrimaryColor(getColour(R.color.color_FFE1D5))
            attributeValue.setBorderWidth(1)
            attributeValue.setTextColor(getColour(R.color.color_FF682F))
        } else {
            attributeValue.setPrimaryColor(getColour(R.color.color_E1E1E1))
            attributeValue.setBorderWidth(0)
            attributeValue.setTextColor(getColour(R.color.color_333333))
        }
    }

    /**
     * Resolves a color resource to a color int through the adapter's mContext.
     */
    fun getColour(@ColorRes resId: Int): Int {
        return ContextCompat.getColor(mContext, resId)
    }
}
