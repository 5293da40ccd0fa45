/*
 * Binds each colour and size entry of the stock-update list, with an editable stock field and
 * stepper buttons. Typed input is written straight into the item's stock and capped at
 * MAX_STOCK_NUM. Stepper clicks are only registered here and are handled by the parent
 * UpdateStockAdapter.
 */
package com.galvito.pilaipiwang.ui.adapter.goods_manage

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.sydato.app.biz.publish.model.GoodsColorSize
import com.sydato.app.lib.utils.PPTextWatcher

class UpdateStockDetailAdapter(layoutId: Int, data: List<GoodsColorSize>) :
        BaseQuickAdapter<GoodsColorSize, BaseViewHolder>(layoutId, data) {

    companion object {
        private const val MAX_SKU_SIZE = 32
        /**
         * Upper limit for a single entry's stock, enforced on typed input.
         */
        const val MAX_STOCK_NUM = 50000
    }

    override fun convert(helper: BaseViewHolder, item: GoodsColorSize) {
        val btnModify = helper.getView<ImageView>(R.id.item_stepper_increase)
        val etInput = helper.getView<EditText>(R.id.text_update_stock_num)
        val tvStock = helper.getView<TextView>(R.id.tv_saleable_stock)
        val lineView = helper.getView<View>(R.id.line)
        if (null != item.saleableStock) {
            tvStock.visibility = View.VISIBLE
            tvStock.text = "${item.saleableStock}"
        } else {
            // INVISIBLE keeps the column's width, so rows without saleable stock stay aligned.
            tvStock.visibility = View.INVISIBLE
        }
        helper.setText(R.id.text_update_stock_size, "${item.color} ${item.size}")
        // Drop the watcher left on a recycled view before attaching one for this item
        etInput.removeTextChangedListener(etInput.tag as? TextWatcher)
        // The text is set before the new watcher is attached, so filling the field does not write
        // back to the item.
        etInput.setText(item.stock.toString())

        // The watcher is kept in the view's tag so the next bind of this recycled view can find
        // and remove it.
        etInput.tag = object : PPTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                var v = if (s.isEmpty()) "0" else s.toString()
                // Text that does not parse as a Long counts as over the limit. Example: typing
                // "60000" resets the field to "50000", which re-runs this watcher once with a
                // value within the cap. This outer call then disables the increase button and
                // stores 50000.
                if ((v.toLongOrNull() ?: Long.MAX_VALUE) > MAX_STOCK_NUM) {
                    etInput.setText("${MAX_STOCK_NUM}")
                    etInput.setSelection(etInput.text.length)
                    btnModify.isEnabled = false
                    v = "${MAX_STOCK_NUM}"
                } else {
                    btnModify.isEnabled = true
                }
                item.stock = v.toInt()
            }
        }
        etInput.addTextChangedListener(etInput.tag as TextWatcher)
        // The divider is hidden only under the last entry of the list.
        lineView.visibility = if (helper.adapterPosition == mData.lastIndex) View.GONE else View.VISIBLE
        // Registering these child clicks is what lets UpdateStockAdapter's item child click
        // listener receive the stepper taps.
        helper.addOnClickListener(R.id.item_stepper_reduce)
        helper.addOnClickListener(R.id.item_stepper_increase)
    }


}
