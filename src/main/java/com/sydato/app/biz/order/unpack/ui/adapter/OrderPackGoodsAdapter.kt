/*
 * Binds one goods row inside a package card: image, name, item number, a one-line spec summary,
 * and a tap that opens the goods edit screen through ARouter. The spec summary nets out returned
 * quantities.
 */
package com.sydato.app.biz.order.unpack.ui.adapter

import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.sydato.app.biz.order.R
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.biz.order.unpack.model.PackGoodsModel
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder

/**
 * 物流商品列表adapter
 */
class OrderPackGoodsAdapter : PPBaseAdapter<PackGoodsModel>(R.layout.item_order_pack_goods) {

    override fun convert(holder: PPBaseViewHolder, item: PackGoodsModel) {
        //商品主图
        Mario.with(mContext).url(item.goodsImage).into(holder.getView(R.id.ivGoodsImg))
        //商品名称
        holder.setText(R.id.tvGoodsName, item.goodsName)

        //商品货号
        if (!item.goodsSn.isNullOrBlank()) {
            holder.setText(R.id.tvGoodsSn, "货号：${item.goodsSn}")
        } else {
            // Cleared explicitly so a recycled row does not keep another item's number.
            holder.setText(R.id.tvGoodsSn, "")
        }

        //商品sku，规格信息
        var specStr = ""
        val specInfoList = item.specInfoList
        if (!specInfoList.isNullOrEmpty()) {
            for (i in 0 until specInfoList.size) {
                //规格名称
                val specName = specInfoList[i].specName
                var specItem = "$specName"
                //退货数量（大于0才显示）
                val returnedQuantity = specInfoList[i].quantityReturned
                // Example: quantity 5 with 2 returned gives "红*3（已退2）", and with none returned it
                // is "红*5". A null quantity prints as null.
                if (returnedQuantity != null && returnedQuantity.toInt() > 0) {
                    specItem += "*${specInfoList[i].quantity?.let { it.toInt() - returnedQuantity.toInt() }}（已退${returnedQuantity}）"
                } else {
                    specItem += "*${specInfoList[i].quantity}"
                }

                //最后一个后面不加","
                if (i != specInfoList.size -1) {
                    // Entries are joined with a full-width comma and none follows the last, e.g.
                    // "S*2，M*3（已退2）".
                    specItem += "，"
                }

                specStr += specItem
            }
        }

        holder.setText(R.id.tvGoodsSku, specStr)

        //进入商品编辑页面
        holder.getView<View>(R.id.v_container).setOnClickListener {
            // Passes the goods id and an empty source_name to the "/goods/edit" route.
            ARouter.getInstance().build("/goods/edit")
                    .withString("goodsId", item.goodsId).withString("source_name", "").navigation()
        }
    }

}
