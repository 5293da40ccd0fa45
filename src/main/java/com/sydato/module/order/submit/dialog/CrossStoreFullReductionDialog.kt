/*
 * Shows a dialog that lists cross-store full-reduction discounts, one row per entry. Each row
 * shows the reason and the formatted discount amount with a leading minus sign. Callers pass the
 * list through setDiscountData, which stores it and hands it to the list's adapter.
 */
package com.sydato.module.order.submit.dialog

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.order.OrderCheckBean
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.utils.PriceFormatUtil

class CrossStoreFullReductionDialog(context: Context): PPDialog(context, R.layout.dialog_cross_store_full_reduction, true) {

    private val mRvDiscount = findViewById<RecyclerView>(R.id.rv_discount)
    private val mAdapter = DiscountAdapter()
    /**
     * Holds the last list given to setDiscountData, or null until that method is called. Nothing
     * in this class reads it back.
     */
    var mListData: List<OrderCheckBean.CrossStoreFullReductionModels>? = null

    /**
     * The layout is already inflated by the time this runs, because mRvDiscount is looked up in
     * its field initializer, which runs first.
     */
    init {
        mRvDiscount.layoutManager = LinearLayoutManager(context)
        mRvDiscount.adapter = mAdapter
    }

    /**
     * Replaces the adapter's rows with this list each time it is called, so calling it again shows
     * only the new entries.
     */
    fun setDiscountData(list: List<OrderCheckBean.CrossStoreFullReductionModels>) {
        mListData = list
        mAdapter.setNewData(list)
    }

    private class DiscountAdapter: PPBaseAdapter<OrderCheckBean.CrossStoreFullReductionModels>(R.layout.item_cross_store_full_discount) {
        override fun convert(helper: PPBaseViewHolder, item: OrderCheckBean.CrossStoreFullReductionModels) {
            helper.setText(R.id.tv_discount_reason, item.discountReason)
            // The amount is converted to a Long before it is formatted.
            val originDiscountText = PriceFormatUtil.getFormatPercentPrice(item.discountAllPrice.toLong()).toString()
            helper.setText(R.id.tv_discount_price, "-$originDiscountText")
        }
    }
}
