/*
 * Binds each hot banner model to a PUIBanner page. It loads the item's image into the banner
 * ImageView at the MIDDLE spec. It shows the viewer badge only for items linked to a live room.
 */
package com.sydato.app.biz.home.module.index

import android.view.View
import android.widget.ImageView

import com.sydato.app.biz.home.R
import com.sydato.app.biz.home.model.home.HotBannerModel
import com.sydato.app.lib.mario.config.SingleConfig
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.banner.PUIBanner
import com.sydato.app.lib.uikit.banner.holder.BaseViewHolder

class HotBannerAdapter(layoutId: Int) : PUIBanner.Adapter<HotBannerModel>(layoutId) {

    override fun convert(holder: BaseViewHolder, item: HotBannerModel) {

        val iv = holder.getView<View>(R.id.iv_banner_image) as ImageView
        val llView = holder.getView<View>(R.id.ll_living)
        // A null url is passed as an empty string, so the loader never receives null.
        Mario.with(context).url(item.url ?: "").spec(SingleConfig.Spec.MIDDLE)
            .into(iv)
        // Visibility is set in both branches, so each bind decides it and nothing is left over
        // from the layout or an earlier bind.
        if(item.liveRoomInfo==null || item.liveRoomInfo?.roomId == null) {
            llView.visibility = View.GONE
        } else {
            llView.visibility = View.VISIBLE
            // A missing viewer count shows as a dash before the fixed suffix.
            holder.setText(R.id.tv_viewer, (item.liveRoomInfo?.viewer ?: "-") + "观看")

        }
    }
}
