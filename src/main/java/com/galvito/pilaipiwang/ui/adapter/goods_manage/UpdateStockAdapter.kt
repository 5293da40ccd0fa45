/*
 * Binds one row per colour, and each row holds a nested list of that colour's size entries. Each
 * bind builds a fresh UpdateStockDetailAdapter for the row's detail list. It reacts to the stepper
 * child clicks the detail adapter registers, changing the entry and rebinding only that entry.
 */
package com.galvito.pilaipiwang.ui.adapter.goods_manage

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.sydato.app.biz.publish.model.GoodsColorSize

class UpdateStockAdapter(layoutId: Int, data: List<GoodsColorSize>) :
        BaseQuickAdapter<GoodsColorSize, BaseViewHolder>(layoutId, data) {
    override fun convert(helper: BaseViewHolder, item: GoodsColorSize) {
        val rv = helper.getView<RecyclerView>(R.id.recycler_view)
        // A null detail list becomes an empty list, so the nested list simply shows no rows.
        val adapter = UpdateStockDetailAdapter(R.layout.item_release_goods_update_stock_detail_ref, item.detail ?: emptyList())
        adapter.setOnItemChildClickListener { _, view, position ->
            val size = adapter.data[position]
            when (view.id) {
                R.id.item_stepper_increase -> {
                    size.addRefundNum()
                }
                R.id.item_stepper_reduce -> {
                    size.subRefundNum()
                }
            }
            // Rebinding the entry refreshes its input field from the item after the step.
            adapter.notifyItemChanged(position)
        }
        rv.layoutManager = LinearLayoutManager(mContext)
        rv.adapter = adapter
        // Removing the item animator stops the change animation that notifyItemChanged would
        // otherwise play on every step.
        rv.itemAnimator = null
    }
}
