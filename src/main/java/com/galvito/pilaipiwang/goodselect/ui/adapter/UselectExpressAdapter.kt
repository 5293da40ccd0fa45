/*
 * Binds one entry of a shipment tracking timeline, styling it by its place in the list: the first
 * entry gets the darker colors, later entries a lighter gray, and the connector lines stop at both
 * ends of the list.
 */
package com.galvito.pilaipiwang.goodselect.ui.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.model.UselectExpressBean
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter

class UselectExpressAdapter : BaseSingleAdapter<UselectExpressBean.ExpressItem>(R.layout.uselect_item_express_cell) {
    override fun convert(helper: BaseViewHolder, item: UselectExpressBean.ExpressItem) {
        helper.setText(R.id.tv_express_content, item.detail)
        helper.setText(R.id.tv_express_time, item.datetime)

        // Both connector lines are shown first because holders are recycled and may still carry
        // the hidden state from another row.
        helper.setGone(R.id.v_progress_line_top, true)
        helper.setGone(R.id.v_progress_line_bottom, true)

        // The first row uses color_333333 and color_666666, and every other row uses color_999999
        // for both texts.
        val position = helper.layoutPosition
        if (position == 0) {
            helper.setGone(R.id.v_progress_line_top, false)
            helper.setTextColor(R.id.tv_express_content, ContextCompat.getColor(mContext, R.color.color_333333))
            helper.setTextColor(R.id.tv_express_time, ContextCompat.getColor(mContext, R.color.color_666666))
        } else {
            helper.setTextColor(R.id.tv_express_content, ContextCompat.getColor(mContext, R.color.color_999999))
            helper.setTextColor(R.id.tv_express_time, ContextCompat.getColor(mContext, R.color.color_999999))
        }

        // With three entries, row 0 hides its top line and row 2 hides its bottom line; a single
        // entry hides both.
        if (position == data.size - 1)
            helper.setGone(R.id.v_progress_line_bottom, false)

    }
}
