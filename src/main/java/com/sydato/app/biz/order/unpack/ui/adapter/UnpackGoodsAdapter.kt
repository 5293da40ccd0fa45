/*
 * Shows one goods row per PackGoodsModel, with a nested spec list bound by UnpackGoodsSpecAdapter
 * over the same specInfoList objects. Selection lives only in each spec's isChoose flag. Both a
 * spec tap and the select-all area change those flags, bring the select-all box back in line, and
 * then call OnSkuChangeListener. The listener is read when a click happens, so it may be set
 * before or after rows bind.
 */
package com.sydato.app.biz.order.unpack.ui.adapter

import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydato.app.biz.order.R
import com.sydato.app.biz.order.unpack.model.PackGoodsModel
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder

class UnpackGoodsAdapter : PPBaseAdapter<PackGoodsModel>(R.layout.item_unpack_goods) {

    /**
     * Stays null until setSkuChangeListener is called, and change events are dropped silently
     * while it is unset.
     */
    private var mListener: OnSkuChangeListener? = null

    fun setSkuChangeListener(listener: OnSkuChangeListener) {
        mListener = listener
    }

    override fun convert(holder: PPBaseViewHolder, item: PackGoodsModel) {
        val rvGoodsSku = holder.getView<RecyclerView>(R.id.rvGoodsSku)
        holder.setText(R.id.tvGoodsTitle, item.goodsName)
        // The text is cleared on purpose so that a recycled holder does not keep the previous
        // row's code.
        if (item.goodsSn.isNullOrEmpty()) {
            holder.setText(R.id.tvGoodsCode, "")
        } else {
            holder.setText(R.id.tvGoodsCode, "货号：${item.goodsSn}")
        }
        Mario.with(mContext).url(item.goodsImage).into(holder.getView(R.id.ivGoodsImg))

        val cbAllSku = holder.getView<CheckBox>(R.id.cbAllSkuSelect)

        // The "select all" box is checked only when every spec is chosen
        if (!item.specInfoList.isNullOrEmpty()) {
            cbAllSku.isChecked = item.specInfoList!!.all { it.isChoose }
        } else {
            cbAllSku.isChecked = false
        }


        // A fresh spec adapter is built on every bind around the same list instance, so toggles
        // inside it write straight into item.
        val adapter = UnpackGoodsSpecAdapter(item.specInfoList)
        adapter.setSkuClickListener(object : UnpackGoodsSpecAdapter.OnSkuClickListener {
            override fun onClick() {
                // The box is recomputed after each spec toggle with the same all-chosen rule used
                // on bind.
                var flag = true

                val specInfoList = item.specInfoList
                if (specInfoList != null) {
                    for (goodsSpecModel in specInfoList) {
                        if (!goodsSpecModel.isChoose) {
                            flag = false
                        }
                    }
                }
                cbAllSku.isChecked = flag

                mListener?.onChange()
            }
        })

        holder.getView<View>(R.id.ll_cb_all).setOnClickListener {
            // The box is flipped first and its new state is then copied to every spec, so the area
            // acts as a toggle: with all three specs chosen, one tap clears all three.
            cbAllSku.isChecked = !cbAllSku.isChecked

            val specInfoList = item.specInfoList
            if (specInfoList != null) {
                for (goodsSpecModel in specInfoList) {
                    goodsSpecModel.isChoose = cbAllSku.isChecked
                }
            }

            // The nested checkboxes are redrawn here from the flags that were just rewritten.
            adapter.notifyDataSetChanged()

            mListener?.onChange()
        }

        if (!item.specInfoList.isNullOrEmpty()) {
            rvGoodsSku.layoutManager = LinearLayoutManager(mContext)
            rvGoodsSku.adapter = adapter
        } else {
            // The adapter is detached when there are no specs, so a recycled list cannot show
            // another item's specs.
            rvGoodsSku.adapter = null
        }

    }

    /**
     * The callback carries no data, so receivers must read the models again to learn the new
     * selection.
     */
    interface OnSkuChangeListener {
        fun onChange()
    }
}
