/*
 * Binds live rooms like a plain cover-and-title row, and also resets the item's layout params on
 * every bind. Each item is 53dp wide with wrap-content height. The first item has a 12dp left
 * margin and every later item has 16dp, which sets the spacing of the row.
 */
package com.sydato.app.biz.home.module.classify.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.sydato.app.biz.home.R
import com.sydato.app.biz.home.model.live.LiveModel
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.utils.DeviceUtil

class StarOtherLiveAdapter : PPBaseAdapter<LiveModel>(R.layout.item_star_other_live) {

    override fun convert(helper: PPBaseViewHolder, item: LiveModel) {
        val cl = helper.getView<View>(R.id.cl_container)
        val iv = helper.getView<ImageView>(R.id.iv_live_cover)
        val tv = helper.getView<TextView>(R.id.tv_live_title)

        // A fresh LinearLayout.LayoutParams object is built on each bind, replacing whatever
        // params cl_container had.
        val params = LinearLayout.LayoutParams(DeviceUtil.dipToPx(mContext, 53f), LinearLayout.LayoutParams.WRAP_CONTENT)

        // Position 0 gets the smaller leading margin. Every other position, including NO_POSITION,
        // gets the 16dp gap.
        if (helper.adapterPosition == 0) {
            params.setMargins(DeviceUtil.dipToPx(mContext, 12f), DeviceUtil.dipToPx(mContext, 0f), DeviceUtil.dipToPx(mContext, 0f), DeviceUtil.dipToPx(mContext, 0f))
        } else {
            params.setMargins(DeviceUtil.dipToPx(mContext, 16f), DeviceUtil.dipToPx(mContext, 0f), DeviceUtil.dipToPx(mContext, 0f), DeviceUtil.dipToPx(mContext, 0f))
        }
        cl.layoutParams = params

        Mario.with(mContext).url(item.roomCover ?: "").into(iv)
        // A null store name shows as empty text instead of the previous row's title.
        tv.text = item.storeName ?: ""

        helper.addOnClickListener(R.id.cl_container)
    }

}
