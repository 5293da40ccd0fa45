/*
 * Binds each live room to its cover image and store name, and reports clicks on cl_container
 * through the adapter's child click listener.
 */
package com.sydato.app.biz.home.module.classify.adapter

import android.widget.ImageView
import android.widget.TextView

import com.sydato.app.biz.home.R
import com.sydato.app.biz.home.model.live.LiveModel
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder

class StarMainLiveAdapter : PPBaseAdapter<LiveModel>(R.layout.item_star_main_live){

    override fun convert(helper: PPBaseViewHolder, item: LiveModel) {

        val iv = helper.getView<ImageView>(R.id.iv_live_cover)
        val tv = helper.getView<TextView>(R.id.tv_live_title)

        Mario.with(mContext).url(item.roomCover ?: "").into(iv)
        // A null store name shows as empty text, so a recycled row does not keep the previous
        // title.
        tv.text = item.storeName ?: ""

        helper.addOnClickListener(R.id.cl_container)
    }

}
