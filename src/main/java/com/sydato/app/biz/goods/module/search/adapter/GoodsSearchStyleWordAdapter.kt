/*
 * Binds style-word rows: each row loads the model's imgUrl into its image view through Mario and
 * shows keywordRelated as the label beneath.
 */
package com.sydato.app.biz.goods.module.search.adapter

import android.content.Context
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydato.app.biz.goods.R
import com.sydato.app.biz.goods.model.goods.GoodsStyleWordModel
import com.sydato.app.lib.mario.loader.Mario

class GoodsSearchStyleWordAdapter(data: MutableList<GoodsStyleWordModel>): BaseQuickAdapter<GoodsStyleWordModel, BaseViewHolder>(R.layout.biz_goods_item_search_style_word, data) {

    override fun convert(helper: BaseViewHolder?, item: GoodsStyleWordModel?) {
        // A null holder or item skips binding entirely, so the recycled view keeps whatever it
        // showed before.
        if (helper == null || item == null) return
        val iv = helper.getView<ImageView>(R.id.iv_style_word_image)
        val context : Context = mContext
        Mario.with(context)
            .url(item.imgUrl)
            .into(iv)
        helper.setText(R.id.tv_style_word, item.keywordRelated)
    }
}
