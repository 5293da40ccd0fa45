/*
 * Binds goods rows for a live-stream recommendation list, where at most one goods id is marked as
 * hot-selling. setHotSellGoods stores that id and a sale count and rebinds every row. convert then
 * gives the matching row a hot badge, a running animation and a counted sale number, and gives
 * every other row the recommend marker. The price comes from the first activity entry when one
 * exists, and otherwise from the pack price.
 */
package com.sydato.module.live.adapter

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.goods.Goods
import com.galvito.pilaipiwang.ui.view.widget.NumberTextView
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.ppbase.ui.widget.multistatus.PPMultiLoadAnimView

class LiveRecommendGoodsAdapter :
    PPBaseAdapter<Goods>(R.layout.item_live_recommend_goods_layout) {
    private var hotSaleGoodsId: String? = null
    private var hotSaleGoodsNum: String? = null


    fun setHotSellGoods(goodsId: String?, saleNum: String?) {
        // When both values are unchanged, the full refresh is skipped; any change rebinds every
        // visible row.
        if (hotSaleGoodsId == goodsId && hotSaleGoodsNum == saleNum) return
        hotSaleGoodsId = goodsId
        hotSaleGoodsNum = saleNum
        notifyDataSetChanged()
    }

    fun getHotSellGoodsId(): String? {
        return hotSaleGoodsId
    }

    override fun convert(holder: PPBaseViewHolder, item: Goods) {
        val tv = holder.getView<NumberTextView>(R.id.tv_sale_num)
        val tvX = holder.getView<NumberTextView>(R.id.tv_tv_sale_num_x)
        val qi = holder.getView<TextView>(R.id.tv_qi)
        tv.setEndString(" ")

        // The font is loaded from assets again on every bind.
        val typeface = Typeface.createFromAsset(
            mContext.assets,
            "fonts/Akrobat-Black.ttf"
        )

        val lottieHotSell =
            holder.getView<PPMultiLoadAnimView>(R.id.lottie_hot_sell)

        tv.typeface = typeface

        tvX.typeface = typeface

        // A null id marks no row as hot.
        if (hotSaleGoodsId != null && hotSaleGoodsId == item.goodsdId) {
            holder.setGone(R.id.v_recommend, false)
            holder.setGone(R.id.v_hot_sale, true)
            lottieHotSell.startLoadingAnim()
            // The start value is the number already shown by the recycled view, or 0 if that text
            // is empty or not a number. If it is larger than the new count, for example 120
            // against 45, it is reset to 0 so the value given to start never goes down.
            var lastSaleNum = tv.text.toString().trim().toIntOrNull() ?: 0
            val currentSaleNum = hotSaleGoodsNum?.toIntOrNull() ?: 0
            if (lastSaleNum > currentSaleNum) {
                lastSaleNum = 0
            }
            tv.start(lastSaleNum, currentSaleNum, 900L)
        } else {
            holder.setGone(R.id.v_recommend, true)
            holder.setGone(R.id.v_hot_sale, false)
            lottieHotSell.stopLoadingAnim()
        }

        Mario.with(mContext).url(item.defaultImage.imageSpec180)
            .into(holder.getView(R.id.iv_goods_img))
        holder.setText(R.id.tv_goods_name, item.description)

        holder.setText(R.id.tv_goods_num, item.goodsNum)

        if (item.activityInfo != null && !item.activityInfo.isEmpty()) {


            // The marker is hidden when the discounted pack price equals the discounted retail
            // price, and shown otherwise.
            if (item.activityInfo[0].discountPackPrice == item.activityInfo[0].discountRetailPrice) {
                qi.visibility = View.GONE
            } else {
                qi.visibility = View.VISIBLE
            }

            //活动商品价格
            val salePrice = String.format(
                "¥%s",
                item.activityInfo[0].discountPackPriceDiv
            )

            holder.setText(R.id.tv_goods_price, salePrice)
        } else {
            if (item.packPrice == item.retailPrice) {
                qi.visibility = View.GONE
            } else {
                qi.visibility = View.VISIBLE
            }

            //商品价格
            val salePrice = String.format("¥%.2f", item.packPrice.toFloat())

            holder.setText(R.id.tv_goods_price, salePrice)

        }

        // A tap on the container goes to the adapter's item child click listener.
        holder.addOnClickListener(R.id.v_container)


    }
}
