/*
 * Binds one row per spec of an order's goods, with an editable amount field. Edits are written
 * back into the bound Specs item, and the registered OnAmountChangeListener is notified. The
 * EditText keeps its current watcher in its tag, so a recycled row can detach the old watcher
 * before it shows a new item.
 */
package com.sydato.app.biz.store.adapter

import android.text.TextWatcher
import android.widget.EditText
import java.math.BigDecimal

import com.sydato.app.biz.store.R
import com.sydato.app.biz.store.model.OrderGoodsModel
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.utils.DecimalInputTextWatcher

class SmallPaymentGoodsAdapter : PPBaseAdapter<OrderGoodsModel.Specs>(R.layout.biz_store_item_small_payment_goods) {

    private var listener: OnAmountChangeListener? = null

    fun setOnAmountChangeListener(listener: OnAmountChangeListener?) {
        this.listener = listener
    }

    override fun convert(holder: PPBaseViewHolder, item: OrderGoodsModel.Specs) {
        val tvAmount: EditText = holder.getView(R.id.et_spec_amount)
        holder.setText(R.id.tv_spec_name, "${item.specification}*${item.quantity}")
        // The total price is divided by 100 and shown with two decimals, for example 1234 becomes
        // 12.34.
        holder.setText(R.id.tv_spec_amount, "*共¥${String.format("%.2f", (item.goodsSpecTotalPrice?.toDouble()?.div(100)))}")
        (tvAmount.tag as? TextWatcher)?.let { tvAmount.removeTextChangedListener(it) }
        // The old watcher is removed before this setText and the new one is added after it.
        // Without that order, the programmatic text would fire onChange and overwrite the amount
        // of the item that was bound before.
        tvAmount.setText(item.specsAmount?.let { BigDecimal.valueOf(it).toPlainString() } ?: "")
        val watcher = object : DecimalInputTextWatcher(tvAmount, 2, DecimalInputTextWatcher.Type.Decimal) {
            override fun onTextChanged(s: String) {
                super.onTextChanged(s)
                // An empty field stores null rather than 0. The listener is called for every edit,
                // including clearing.
                if (s.isNotEmpty()) {
                    item.specsAmount = s.toDouble()
                } else {
                    item.specsAmount = null
                }
                listener?.onChange()
            }
        }
        tvAmount.addTextChangedListener(watcher)
        // The tag keeps the watcher so the next bind of this view can find and remove it.
        tvAmount.tag = watcher

    }

    interface OnAmountChangeListener {
        fun onChange()
    }


}
