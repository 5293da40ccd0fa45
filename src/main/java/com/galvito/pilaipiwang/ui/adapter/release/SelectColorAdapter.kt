/*
 * Binds each SelectColor to a circular swatch, its name text and a chosen mark that shows only
 * when isSelect is true.
 */
package com.galvito.pilaipiwang.ui.adapter.release

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.release.SelectColor
import com.galvito.pilaipiwang.ui.view.CircleImageView

/**
 * 编辑样式 颜色adapter
 * */

class SelectColorAdapter(layoutId: Int, data: List<SelectColor>):BaseQuickAdapter<SelectColor,BaseViewHolder>(layoutId,data) {

    override fun convert(helper: BaseViewHolder, item: SelectColor) {
        // "如图" shows a fixed icon instead of item.res, with no border.
        if (item.colorName == "如图"){
            helper.getView<CircleImageView>(R.id.color_image).setBorderWidth(0)
            helper.setImageResource(R.id.color_image,R.drawable.ico_colorbill)
        }else{
            val colorImage = helper.getView<CircleImageView>(R.id.color_image)
            // Only white gets a border, with width 1. Every other colour has none.
            colorImage.setBorderWidth(if (item.colorName == "白色") 1 else 0)
            helper.setImageResource(R.id.color_image,item.res)

        }

        // The name is set on every path, including the fixed-icon case.
        helper.setText(R.id.color_name_text,item.colorName)

        // Resource id 0 clears the image, so an unselected item on a recycled view shows no stale
        // mark.
        helper.setImageResource(R.id.color_image_select, if (item.isSelect) R.drawable.ico_chosen else 0)
    }

}
