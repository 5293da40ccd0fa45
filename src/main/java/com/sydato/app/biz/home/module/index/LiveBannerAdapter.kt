/*
 * Binds each live room model to a PUIBanner page. The room cover fills the banner image, and the
 * live badge with its viewer count appears only for rooms with a usable id. The store and room
 * names fill their text views on every bind.
 */
package com.sydato.app.biz.home.module.index

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.sydato.app.biz.home.R
import com.sydato.app.biz.home.model.live.LiveModel
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.banner.PUIBanner
import com.sydato.app.lib.uikit.banner.holder.BaseViewHolder

class LiveBannerAdapter(layoutId: Int) : PUIBanner.Adapter<LiveModel>(layoutId) {

    override fun convert(holder: BaseViewHolder, item: LiveModel) {

        val iv = holder.getView<View>(R.id.iv_banner_image) as ImageView
        // No size spec is set here, and a null cover becomes an empty string.
        Mario.with(context).url(item.roomCover ?: "")
            .into(iv)

        val llVideo = holder.getView<View>(R.id.ll_living)

        // Both null and blank ids hide the badge.
        if(item.roomId.isNullOrBlank()){
            llVideo.visibility = View.GONE
        } else {
            llVideo.visibility = View.VISIBLE

            holder.setText(R.id.tv_viewer, (item.viewer ?: "-") + "观看")
        }
        val tvStoreName = holder.getView<View>(R.id.tv_store_name) as TextView
        // Null names set empty text, so each bind overwrites the text views.
        tvStoreName.text = item.storeName ?:""
        val tvRoomName = holder.getView<View>(R.id.tv_room_name) as TextView
        tvRoomName.text = item.roomName ?:""
    }
}
