/*
 * Binds one step of a refund process timeline, showing its content text and its time formatted as
 * yyyy-MM-dd HH:mm:ss from a value in seconds.
 */
package com.galvito.pilaipiwang.goodselect.ui.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.model.UselectProcessBean
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.sydato.app.lib.utils.DateUtils
import java.util.Date

class UselectRefundProcessAdapter : BaseSingleAdapter<UselectProcessBean.Process>(R.layout.uselect_item_refund_process) {
    override fun convert(helper: BaseViewHolder?, item: UselectProcessBean.Process?) {
        // Text colors are applied again on every bind because holders are recycled between
        // positions.
        if (helper!!.layoutPosition == 0) {
            helper.getView<TextView>(R.id.tv_content).setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
            helper.getView<TextView>(R.id.tv_time).setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
        } else {
            helper.getView<TextView>(R.id.tv_content).setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
            helper.getView<TextView>(R.id.tv_time).setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
        }

        helper.getView<TextView>(R.id.tv_content).text = item?.content
        // addTime must be non-null, or the !! throws; multiplying by 1000 turns seconds into the
        // milliseconds Date expects, so 60 becomes 60000.
        helper.getView<TextView>(R.id.tv_time).text = DateUtils.dateToString(Date(item?.addTime!! * 1000), "yyyy-MM-dd HH:mm:ss")
    }
}
