/*
 * Binds each Goods item into the recommendation item layout. It loads the default image with Mario
 * into the round cover view, shows the description and price, and calls setGone with false on the
 * sales label.
 */
package com.sydato.module.goods.ui

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.goods.Goods
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.radiusImage.PUIRoundImageView

class SimilarGoodsAdapter : PPBaseAdapter<Goods>(R.layout.item_goods_detail_recommend) {
    override fun convert(helper: PPBaseViewHolder, item: Goods) {
        val view = helper.getView<PUIRoundImageView>(R.id.sdv_cover)
        Mario.with(mContext)
            .url(item.defaultImageUrl)
            .into(view)
        helper.setText(R.id.tv_goods_name, item.description)
        // The price gets a yen prefix; for example, a packPrice of 12.5 shows as "¥12.5".
        helper.setText(R.id.tv_goods_price, String.format("¥%s", item.packPrice))
        helper.setGone(R.id.tv_sales, false)
    }
}
