/*
 * Shows one image URL as a rounded thumbnail; the arbitration and refund detail adapters use it
 * for their nested image strips.
 */
package com.galvito.pilaipiwang.goodselect.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.sydato.ppbase.utils.imageload.ImageUtils

class UselectImageAdapter : BaseSingleAdapter<String>(R.layout.uselect_item_refund_detail_img) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        val view = helper!!.getView<ImageView>(R.id.iv_grid_img)
        // A null, empty or whitespace-only URL skips the load and gets the default placeholder
        // background instead.
        if (item != null && !item.isBlank()) {
            ImageUtils.loadGlideRound(mContext, item, view, 4)
        } else {
            view.setBackgroundResource(R.drawable.uselect_icon_cate_img_default)
        }
    }

}
