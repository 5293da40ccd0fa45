/*
 * Binds each cover entry to a row, showing a rounded cover image loaded from the 450 spec URL and
 * a label with the entry's review status. The label view is kept in a field that is reassigned on
 * every bind, so it always points at the row bound most recently.
 */
package com.galvito.pilaipiwang.ui.adapter.live

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.galvito.pilaipiwang.model.live.LiveCoveListBean
import com.sydato.ppbase.utils.imageload.ImageUtils

class LiveCoveAdapter : BaseSingleAdapter<LiveCoveListBean>(R.layout.item_live_cove_layout) {

    lateinit var mTvCoveType: TextView

    override fun convert(helper: BaseViewHolder?, item: LiveCoveListBean?) {
        mTvCoveType = helper!!.getView<TextView>(R.id.tv_cove_type)
        val imagePath: String? = item?.urlSpecs?.spec450
        // When urlSpecs or spec450 is missing, an empty path is passed to the loader, with a
        // corner radius of 12.
        ImageUtils.loadGlideRound(
            mContext,
            if (imagePath != null) item!!.urlSpecs.spec450 else "",
            helper.getView<ImageView>(R.id.iv_cove),
            12
        )
        val verifyStatus = item?.verifyStatus
        // Clearing the label first matters because rows are reused, so a reused row would
        // otherwise keep the previous entry's status text.
        mTvCoveType.text = ""
        if (verifyStatus != null) {
            // A null status, or any status other than 0, 1 or 2, leaves the label text empty.
            when (verifyStatus) {
                0 -> {
                    //待审核
                    mTvCoveType.text = "待审核"
                }
                1 -> {
                    //审核通过
                    mTvCoveType.text = "审核通过"
                }
                2 -> {
                    //审核失败
                    mTvCoveType.text = "审核失败"
                }
            }
        }
    }
}
