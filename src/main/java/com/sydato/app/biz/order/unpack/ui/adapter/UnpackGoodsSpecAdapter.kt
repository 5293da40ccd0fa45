/*
 * Shows one checkbox row per GoodsSpecModel with its name and remaining quantity. Tapping a row
 * flips the checkbox, writes the result into the spec's isChoose and then calls
 * OnSkuClickListener, which the parent goods row uses to bring its select-all box back in line.
 */
package com.sydato.app.biz.order.unpack.ui.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sydato.app.biz.order.R
import com.sydato.app.biz.order.unpack.model.GoodsSpecModel
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder

class UnpackGoodsSpecAdapter(specList: List<GoodsSpecModel>?) : PPBaseAdapter<GoodsSpecModel>(R.layout.item_unpack_goods_sku, specList) {
    private var mListener: OnSkuClickListener? = null

    override fun convert(holder: PPBaseViewHolder, item: GoodsSpecModel) {
        val viewLine = holder.getView<View>(R.id.viewLine)
        val clSku = holder.getView<ConstraintLayout>(R.id.clSku)
        val cbSelect = holder.getView<CheckBox>(R.id.cbSelect)
        val tvSpecName = holder.getView<TextView>(R.id.tvSpecName)
        val tvSpecCount = holder.getView<TextView>(R.id.tvSpecCount)

        // The divider is hidden only on the first row, so lines appear between rows and never
        // above the list.
        if (holder.adapterPosition == 0) {
            viewLine.visibility = View.GONE
        } else {
            viewLine.visibility = View.VISIBLE
        }

        // The checkbox is set from the model on every bind, so recycled views show the stored
        // state and not an earlier tap.
        cbSelect.isChecked = item.isChoose
        tvSpecCount.text = "剩余待发：" + item.quantity
        tvSpecName.text = item.specName

        clSku.setOnClickListener {
            // The model is updated before the listener runs, so the listener already sees the new
            // value.
            cbSelect.isChecked = !cbSelect.isChecked
            item.isChoose = cbSelect.isChecked
            mListener?.onClick()
        }
    }

    fun setSkuClickListener(listener: OnSkuClickListener) {
        mListener = listener
    }

    interface OnSkuClickListener {
        fun onClick()
    }
}
