/*
 * Binds one size entry for stock editing: size label, a stock count field with stepper buttons, a
 * SKU field and a divider hidden under the last row. Text watchers write edits straight back into
 * the bound GoodsColorSize, while stepper clicks are handled by GoodsStockAdapter.
 */
package com.sydato.app.biz.publish.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydato.app.biz.publish.R
import com.sydato.app.biz.publish.model.GoodsColorSize
import com.sydato.app.lib.utils.PPTextWatcher

/**
 * 更新库存-库存明细适配器
 *
 */

class GoodsStockDetailAdapter(layoutResId: Int, data: MutableList<GoodsColorSize>) :
    BaseQuickAdapter<GoodsColorSize, BaseViewHolder>(layoutResId, data) {
    companion object {
        private const val MAX_SKU_SIZE = 32
        const val MAX_STOCK_NUM = 50000
    }
    override fun convert(helper: BaseViewHolder, item: GoodsColorSize) {
        val btnStepperIncrease = helper.getView<ImageView>(R.id.item_stepper_increase)
        val edtStockNum = helper.getView<EditText>(R.id.text_update_stock_num)
        val edtSku = helper.getView<EditText>(R.id.et_sku)
        val divider = helper.getView<View>(R.id.line)
        helper.setText(R.id.text_update_stock_size, item.size)
        // Rows are recycled, so the watcher left in the tag by the previous binding is removed
        // before setText; otherwise loading this item's stock would be written into the previous
        // item. The new watcher is added only after setText, so binding does not fire it.
        edtStockNum.removeTextChangedListener(edtStockNum.tag as? TextWatcher)
        edtStockNum.setText(item.stock.toString())
        edtStockNum.tag = object : PPTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // Empty text stores stock 0 but leaves the field empty.
                val input = if (s.isEmpty()) "0" else s.toString()
                // Unparseable or Long-overflowing text counts as Long.MAX_VALUE and is clamped.
                // For input 60000, setText("50000") fires this watcher again, which takes the else
                // branch and enables the button; the outer call then disables it, so the disable
                // must follow setText.
                val result = if ((input.toLongOrNull() ?: Long.MAX_VALUE) > MAX_STOCK_NUM) {
                    edtStockNum.setText("$MAX_STOCK_NUM")
                    edtStockNum.setSelection(edtStockNum.text.length)
                    btnStepperIncrease.isEnabled = false
                    "$MAX_STOCK_NUM"
                } else {
                    btnStepperIncrease.isEnabled = true
                    input
                }
                item.stock = result.toInt()
            }
        }
        edtStockNum.addTextChangedListener(edtStockNum.tag as TextWatcher)

        edtSku.removeTextChangedListener(edtSku.tag as? TextWatcher)
        edtSku.setText(item.specCode?.toString())
        edtSku.tag = object : PPTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // Text longer than 32 characters is cut to its first 32; the setText re-enters
                // this watcher, which then stores the shortened code.
                if (s.length > MAX_SKU_SIZE) {
                    val input = s.toString().substring(0, MAX_SKU_SIZE)
                    edtSku.setText(input)
                    edtSku.setSelection(edtSku.text.length)
                }
                item.specCode = edtSku.text.toString()
            }
        }
        edtSku.addTextChangedListener(edtSku.tag as TextWatcher)

        divider.visibility = if (helper.adapterPosition == mData.lastIndex) View.GONE else View.VISIBLE
        helper.addOnClickListener(R.id.item_stepper_reduce)
        helper.addOnClickListener(R.id.item_stepper_increase)
    }
}
