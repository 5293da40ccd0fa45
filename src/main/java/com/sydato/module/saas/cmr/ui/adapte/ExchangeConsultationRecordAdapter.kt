/*
 * Fills each negotiation record row with the operator name, creation time, message text and a
 * rounded profile picture. It only displays data. A null item sets the text views to null.
 */
package com.sydato.module.saas.cmr.ui.adapte

import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.sydato.app.lib.uikit.widget.radiusImage.PUIRoundImageView
import com.sydato.module.saas.cmr.model.ExchangeConsultationRecordBean
import com.sydato.ppbase.utils.imageload.ImageUtils

class ExchangeConsultationRecordAdapter : BaseSingleAdapter<ExchangeConsultationRecordBean>(R.layout.item_exchange_consultation_record_adapter){

    override fun convert(helper: BaseViewHolder?, item: ExchangeConsultationRecordBean?) {
        helper?.getView<TextView>(R.id.tv_store_name)?.text = item?.operatorName
        helper?.getView<TextView>(R.id.tv_time)?.text = item?.createTime

        helper?.getView<TextView>(R.id.tv_content)?.text = item?.negotiationContent
        // The rounding argument is 360/8, which evaluates to 45, whereas the goods adapters pass
        // 4.
        ImageUtils.loadGlideRound(mContext,item?.profilePicture,helper?.getView<PUIRoundImageView>(R.id.pui_iv_image),360/8)
    }
}
