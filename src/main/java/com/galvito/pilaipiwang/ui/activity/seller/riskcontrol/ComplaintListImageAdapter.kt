/*
 * Binds one proof thumbnail in a complaint row's horizontal strip; a proof of type 1 is treated as
 * a video and gets a play overlay.
 */
package com.galvito.pilaipiwang.ui.activity.seller.riskcontrol

import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.sydato.app.lib.uikit.layout.PUIRelativeLayout
import com.sydato.app.lib.uikit.widget.radiusImage.PUIRoundImageView
import com.sydato.ppbase.utils.imageload.ImageUtils

class ComplaintListImageAdapter : BaseSingleAdapter<ComplaintDetailsBean.ProofListBean>(R.layout.item_complaint_list_image_layout) {
    override fun convert(helper: BaseViewHolder?, item: ComplaintDetailsBean.ProofListBean?) {
        val imageView = helper?.getView<PUIRoundImageView>(R.id.pui_image)
        // Both branches set the overlay's visibility, so a recycled holder never keeps the
        // previous proof's overlay. Only the video branch passes a placeholder drawable to the
        // loader.
        if (item?.proofType == 1) {
            ImageUtils.loadImageWithGlide(mContext, imageView, item?.proofUrl, true, R.drawable.icon_default_image_pp)
            helper?.getView<PUIRelativeLayout>(R.id.pui_video_play)?.visibility = View.VISIBLE
        } else {
            helper?.getView<PUIRelativeLayout>(R.id.pui_video_play)?.visibility = View.GONE
            ImageUtils.loadImageWithGlide(mContext, imageView, item?.proofUrl)
        }
    }
}
