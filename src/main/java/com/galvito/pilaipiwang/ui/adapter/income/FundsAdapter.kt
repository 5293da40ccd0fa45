/*
 * Shows each funds-flow entry in an item_funds_cell row. Day, time, flow type and order number are
 * copied as text, and the amount's colour depends on its sign.
 */
package com.galvito.pilaipiwang.ui.adapter.income

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.incom.FundsBean

class FundsAdapter  : BaseQuickAdapter<FundsBean.FundsItem, BaseViewHolder>(R.layout.item_funds_cell) {

    override fun convert(helper: BaseViewHolder?, item: FundsBean.FundsItem?) {
        helper?.setText(R.id.tv_day, item?.day)
        helper?.setText(R.id.tv_time, item?.time)
        helper?.setText(R.id.tv_flow_type, item?.flowTypeCn)

        val tvAmount = helper?.getView<TextView>(R.id.tv_amount)
        tvAmount?.text = item?.amount
        try {
            // A null amount counts as 0 and gets the non-negative colour. An amount that does not
            // parse as a float throws here; the empty catch leaves the text colour as it was.
            val amount = (item?.amount?.toFloat() ?: 0.0f)
            // For example, "0" and "12.5" get color_FF682F, while "-3" gets color_333333.
            if (amount >= 0.0f) {
                tvAmount?.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
            } else {
                tvAmount?.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
            }
        }catch (e:Exception){

        }

        helper?.setText(R.id.tv_flow_sn, item?.orderSn)
    }
    
}
