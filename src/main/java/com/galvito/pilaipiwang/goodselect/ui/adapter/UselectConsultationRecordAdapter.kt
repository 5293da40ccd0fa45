/*
 * Binds one consultation record row with its status name, its update time formatted as yyyy-MM-dd
 * HH:mm:ss, and its remarks.
 */
package com.galvito.pilaipiwang.goodselect.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.model.UselectConsultationRecordBean
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.sydato.app.lib.utils.DateUtils
import java.util.Date

class UselectConsultationRecordAdapter : BaseSingleAdapter<UselectConsultationRecordBean.Consultation>(R.layout.uselect_item_consultation_record, null) {
    override fun convert(helper: BaseViewHolder?, item: UselectConsultationRecordBean.Consultation?) {
        helper!!.getView<TextView>(R.id.tv_status).text = item?.flowStatusName
        // updateTime is taken as seconds and scaled to milliseconds; it must be non-null, or the
        // !! throws during binding.
        helper.getView<TextView>(R.id.tv_time).text = DateUtils.dateToString(Date(item?.updateTime!! * 1000), "yyyy-MM-dd HH:mm:ss")
        helper.getView<TextView>(R.id.tv_remarks).text = item?.remarks
    }
}
