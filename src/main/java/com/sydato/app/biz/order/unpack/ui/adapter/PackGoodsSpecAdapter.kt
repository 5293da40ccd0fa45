/*
 * Lists the specs of one goods row as "name*quantity" with a delete icon.
 */
package com.sydato.app.biz.order.unpack.ui.adapter

import com.sydato.app.biz.order.R
import com.sydato.app.biz.order.unpack.model.GoodsSpecModel
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder

/**
 * 出库单商品SKU列表
 */
class PackGoodsSpecAdapter constructor(specList: MutableList<GoodsSpecModel>?) : PPBaseAdapter<GoodsSpecModel>(R.layout.item_pack_goods_sku, specList) {

    override fun convert(holder: PPBaseViewHolder, item: GoodsSpecModel) {

        holder.setText(R.id.tvSpecName, "${item.specName}*${item.quantity}")

        // Only registers the icon. The click itself is handled by whoever sets the child-click
        // listener, as PackGoodsAdapter does.
        holder.addOnClickListener(R.id.ivDeleteSpec)
    }
}
