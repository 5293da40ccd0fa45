/*
 * Binds one bond record row: the price, reason, time and log type texts are copied from the model
 * into the row's views, and the price colour is then picked from the model's priceColor flag.
 */
package com.sydato.module.riskcontrol.courier.adapter

import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.sydato.module.riskcontrol.courier.model.StoreBondRecordListModel

class StoreBondRecordListAdapter : BaseSingleAdapter<StoreBondRecordListModel>(R.layout.item_store_bondrecord_list) {
    /**
     * Reassigned on every convert call, so after binding it points at the price view of the row
     * bound most recently.
     */
    lateinit var mTvPrice: TextView
    override fun convert(helper: BaseViewHolder?, item: StoreBondRecordListModel?) {
        helper?.let {
            mTvPrice = it.getView(com.sydato.app.biz.home.R.id.tv_price)
        }
        mTvPrice.text = item?.bond
        helper?.let {
            it.getView<TextView>(R.id.tv_reason)?.text = item?.reason?:""
        }
        helper?.let {
            it.getView<TextView>(R.id.tv_time)?.text = item?.addTime?:""
        }
        helper?.let {
            it.getView<TextView>(R.id.tv_stutas)?.text = item?.appLogType?:""
        }
        // A priceColor of 0 gives color_333333; any other value, or a null item, falls to the else
        // branch and gives color_FF682F.
        if (item!=null && item.priceColor==0) {
            mTvPrice.setTextColor(ContextCompat.getColor(mContext,com.sydato.app.lib.R.color.color_333333))
        }else mTvPrice.setTextColor(ContextCompat.getColor(mContext,com.sydato.app.lib.R.color.color_FF682F))
    }
}
