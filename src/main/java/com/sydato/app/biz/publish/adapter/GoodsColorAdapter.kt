/*
 * Binds each GoodsColor to a row showing a round swatch image, the color name and a tick when the
 * color is selected.
 */
package com.sydato.app.biz.publish.adapter

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydato.app.biz.publish.R
import com.sydato.app.biz.publish.model.GoodsColor
import com.sydato.app.lib.uikit.widget.radiusImage.PUIRoundImageView

class GoodsColorAdapter(layoutId: Int, data: MutableList<GoodsColor>) : BaseQuickAdapter<GoodsColor, BaseViewHolder>(layoutId, data) {
    override fun convert(helper: BaseViewHolder, item: GoodsColor) {
        // The "如图" entry shows the fixed ico_colorbill drawable with no border instead of
        // item.res.
        if (item.colorName == "如图") {
            helper.getView<PUIRoundImageView>(R.id.color_image).setBorderWidth(0)
            helper.setImageResource(R.id.color_image, R.drawable.ico_colorbill)
        } else {
            var puiRoundImageView : PUIRoundImageView = helper.getView(R.id.color_image)

            // Only "白色" gets a border of width 1 in color_666666; every branch sets the width
            // because rows are recycled and would otherwise keep the previous item's border.
            if(item.colorName == "白色")
            {
                puiRoundImageView.setBorderWidth(1)
                puiRoundImageView.setBorderColor(ContextCompat.getColor(mContext, R.color.color_666666))
            } else {
                puiRoundImageView.setBorderWidth(0)
            }
            helper.setImageResource(R.id.color_image, item.res)
        }

        helper.setText(R.id.color_name_text, item.colorName)
        // Resource 0 clears the tick image for unselected colors.
        helper.setImageResource(R.id.color_image_select, if (item.isSelect) R.drawable.ico_chosen else 0)
    }
}
