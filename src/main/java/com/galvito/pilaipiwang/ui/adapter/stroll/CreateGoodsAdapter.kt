/*
 * Binds an editable list of goods specs where each row's size and stock fields write straight back
 * into that row's GoodsSpec, so the caller reads entered values from its own list. Each field
 * keeps its live watcher in its tag so a rebind can detach it.
 */
package com.galvito.pilaipiwang.ui.adapter.stroll

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.release.GoodsSpec
import com.sydato.app.lib.utils.PPTextWatcher

class CreateGoodsAdapter(layoutId: Int, data: List<GoodsSpec>) : BaseQuickAdapter<GoodsSpec, BaseViewHolder>(layoutId, data) {

    override fun convert(helper: BaseViewHolder, item: GoodsSpec) {
        val etSpec = helper.getView<EditText>(R.id.et_goods_spec)
        val etStock = helper.getView<EditText>(R.id.et_goods_stock)
        // A recycled view still holds the previous row's watcher in its tag. Removing it before
        // setText stops the new text, and edits here, from writing into that old item.
        etSpec.removeTextChangedListener(etSpec.tag as? TextWatcher)
        // The text is set before the new watcher is attached, so filling the field does not write
        // back into this item.
        etSpec.setText(item.size)
        // The watcher captures this item, and is stored in the tag for the removal above on the
        // next bind.
        etSpec.tag = object : PPTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                item.size = s.toString()
            }
        }
        etSpec.addTextChangedListener(etSpec.tag as TextWatcher)

        etStock.removeTextChangedListener(etStock.tag as? TextWatcher)
        etStock.setText(item.stock)
        etStock.tag = object : PPTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                item.stock = s.toString()
            }
        }
        etStock.addTextChangedListener(etStock.tag as TextWatcher)

        var position = helper.adapterPosition
        // Only the last row hides the divider; with 3 specs, position 2 hides it. Other rows set
        // it visible again because a recycled view may still have it hidden.
        if (position == data.size - 1) helper.setVisible(R.id.line, false) else helper.setVisible(R.id.line, true)
        // Delete-icon taps go to the adapter's child click listener for the host to handle.
        helper.addOnClickListener(R.id.iv_del)
    }
}
