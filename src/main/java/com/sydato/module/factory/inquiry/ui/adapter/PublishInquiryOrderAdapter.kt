/*
 * Each row is a factory group whose inner RecyclerView is backed by a FactoryItemAdapter over the
 * group's list. Inner item taps and add-image requests are both forwarded to onItemClickListener
 * with the inner adapter, the outer row position and the inner position.
 */
package com.sydato.module.factory.inquiry.ui.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.sydato.module.factory.management.model.FactoryInfoMultiItem
import com.sydato.module.factory.management.model.FactoryList
import com.sydato.module.factory.management.ui.adapter.FactoryItemAdapter

class PublishInquiryOrderAdapter(
    data: MutableList<FactoryList>,
    layoutId: Int = R.layout.item_factory_list,
) : BaseQuickAdapter<FactoryList, BaseViewHolder>(layoutId, data) {
    /**
     * The accessors get their own JVM names so they do not clash with the base adapter's Java
     * setOnItemClickListener and getOnItemClickListener.
     */
    @get:JvmName("getOnChildItemClickListener") @set:JvmName("setOnChildItemClickListener")
    var onItemClickListener: ((adapter: FactoryItemAdapter, position: Int, viewPosition: Int) -> Unit)? = null
    var onSelectMediaListener: ((type: String, adapter: FactoryInfoMultiItem, position: Int, viewPosition: Int) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: FactoryList) {
        // A new inner adapter is built on every bind, so it always shows the current item's list.
        val adapter = FactoryItemAdapter(item.list)
        val rv = helper.getView<RecyclerView>(R.id.recycler_view)
        adapter.onAddImageListener = { viewPosition ->
            rv.requestFocus()
            onItemClickListener?.invoke(adapter, helper.adapterPosition, viewPosition)
        }
        adapter.setOnItemClickListener { _, _, viewPosition ->
            rv.requestFocus()
            // The row position is read when the tap happens, so it reflects any moves since
            // binding and can be RecyclerView.NO_POSITION if the row has been removed.
            onItemClickListener?.invoke(adapter, helper.adapterPosition, viewPosition)
        }
        rv.layoutManager = LinearLayoutManager(mContext)
        rv.adapter = adapter
        // A null item animator turns off the inner list's change animations.
        rv.itemAnimator = null
    }
}
