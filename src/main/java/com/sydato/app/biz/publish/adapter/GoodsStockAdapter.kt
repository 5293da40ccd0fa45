/*
 * Shows one row per color for a stock update: the color label plus a nested RecyclerView listing
 * that color's detail entries through GoodsStockDetailAdapter. The nested adapter holds the item's
 * own detail entries, so edits and stepper clicks change the same GoodsColorSize objects held
 * here.
 */
package com.sydato.app.biz.publish.adapter

import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydato.app.biz.publish.R
import com.sydato.app.biz.publish.model.GoodsColorSize

/**
 * 更新库存-库存适配器
 *
 */

class GoodsStockAdapter(layoutResId: Int, data: MutableList<GoodsColorSize>) :
    BaseQuickAdapter<GoodsColorSize, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: GoodsColorSize) {
        helper.setText(R.id.text_update_color_stock, item.color)
        // One line when the color has exactly one detail entry, otherwise two; a null or empty
        // detail also gives two.
        helper.getView<TextView>(R.id.text_update_color_stock).maxLines =
            if (item.detail?.size == 1) 1 else 2
        helper.getView<RecyclerView>(R.id.recycler_view).run {
            val adapter = GoodsStockDetailAdapter(
                R.layout.item_publish_goods_update_stock_detail_ref,
                (item.detail ?: mutableListOf<GoodsColorSize>()) as MutableList<GoodsColorSize>
            ).apply {
                // Stepper button ids are registered as child clicks in
                // GoodsStockDetailAdapter.convert; after the entry changes, notifyItemChanged
                // rebinds that row from the item.
                setOnItemChildClickListener { _, view, position ->
                    val goods = (data[position])
                    when (view.id) {
                        R.id.item_stepper_reduce -> goods.subRefundNum()
                        R.id.item_stepper_increase -> goods.addRefundNum()
                    }
                    notifyItemChanged(position)
                }
            }

            layoutManager = LinearLayoutManager(this@GoodsStockAdapter.mContext)
            this.adapter = adapter
            // Without an item animator, notifyItemChanged rebinds rows with no default change
            // animation.
            itemAnimator = null
        }
    }
}
