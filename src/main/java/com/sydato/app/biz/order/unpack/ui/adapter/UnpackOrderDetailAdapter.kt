/*
 * Shows one card per PackInfoModel. Each card has optional express details and a title built from
 * its 1-based position and total remaining quantity. When the pack holds goods, the card also
 * shows a nested goods list bound by PackGoodsAdapter. The add and delete views are handed to
 * holder.addOnClickListener, and the code outside this adapter responds to those clicks.
 */
package com.sydato.app.biz.order.unpack.ui.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydato.app.biz.order.R
import com.sydato.app.biz.order.unpack.model.PackInfoModel
import com.sydato.app.lib.uikit.layout.PUIConstraintLayout
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder

class UnpackOrderDetailAdapter : PPBaseAdapter<PackInfoModel>(R.layout.item_unpack_order_info) {
    override fun convert(holder: PPBaseViewHolder, item: PackInfoModel) {
        val clPackGoods = holder.getView<PUIConstraintLayout>(R.id.clPackGoods)
        val clExpress = holder.getView<PUIConstraintLayout>(R.id.clExpress)
        val rvPackGoods = holder.getView<RecyclerView>(R.id.rvPackGoods)
        val ivDeletePack = holder.getView<ImageView>(R.id.ivDeletePack)

        // Visibility depends on the adapter's whole itemCount rather than on this pack, so every
        // card compares against the same total.
        if (itemCount > 3) {
            ivDeletePack.visibility = View.VISIBLE
        } else {
            ivDeletePack.visibility = View.GONE
        }

        // The express block is hidden outright when the pack has no express model.
        if (item.expressModel != null) {
            clExpress.visibility = View.VISIBLE
            holder.setText(R.id.tvExpressName, item.expressModel?.invoiceName)
            holder.setText(R.id.tvExpressNo, item.expressModel?.invoiceNo)
        } else {
            clExpress.visibility = View.GONE
        }

        if (!item.goodsList.isNullOrEmpty()) {
            clPackGoods.visibility = View.VISIBLE

            // Total remaining quantity over every spec of every goods in the pack
            var allCount = 0
            for (goodsModel in item.goodsList!!) {
                for (goodsSpecModel in goodsModel.specInfoList!!) {
                    val quantity = goodsSpecModel.quantity!!
                    // Each quantity is converted with toInt before summing. For example, two goods
                    // with specs of 2 and 3 give an allCount of 5, and the first card's title then
                    // reads 包裹1（5）.
                    val count = quantity.toInt()
                    allCount += count
                }
            }

            // adapterPosition is 0-based, and adding 1 gives the displayed pack number.
            holder.setText(R.id.tvPackName, "包裹" + (holder.adapterPosition + 1) + "（" + allCount + "）")
            rvPackGoods.layoutManager = LinearLayoutManager(mContext)
            rvPackGoods.adapter = PackGoodsAdapter(item.goodsList)
            rvPackGoods.isFocusableInTouchMode = false
            rvPackGoods.requestFocus()
        } else {
            clPackGoods.visibility = View.GONE
            // An empty pack still receives a numbered title, with a zero count.
            holder.setText(R.id.tvPackName, "包裹" + (holder.adapterPosition + 1) + "(0)")
        }

        holder.addOnClickListener(R.id.ivAddGoods, R.id.tvAddGoods, R.id.ivDeletePack)
    }
}
