/*
 * Binds each PurchasePreviewGoodsModel row in a batch supplier-selection list, showing its checked
 * state, image, name, and the goods number and supplier name when present. The adapter only reads
 * isChoose and never changes it, so toggling is left to whoever handles the child click registered
 * on the row container.
 */
package com.sydato.app.biz.supplier.module.purchase.adapter

import android.widget.CheckBox
import com.sydato.app.biz.supplier.R
import com.sydato.app.biz.supplier.module.purchase.model.PurchasePreviewGoodsModel
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder

class BatchAddSupplierAdapter : PPBaseAdapter<PurchasePreviewGoodsModel>(R.layout.item_batch_add_supplier_layout) {
    override fun convert(holder: PPBaseViewHolder, item: PurchasePreviewGoodsModel) {
        // The checkbox mirrors isChoose on every bind, so a recycled row never keeps the previous
        // item's check state.
        holder.getView<CheckBox>(R.id.cb_check).isChecked = item.isChoose
        Mario.with(mContext).url(item.goodsImage).into(holder.getView(R.id.iv_goods_img))
        holder.setText(R.id.tv_goods_title, item.goodsName)
        if (!item.goodsSn.isNullOrBlank()) {
            holder.setText(R.id.tv_goods_sn, "货号：${item.goodsSn}")
        } else {
            // An empty string is written explicitly so a recycled row does not keep the last
            // item's goods number.
            holder.setText(R.id.tv_goods_sn, "")
        }

        if (!item.supplierName.isNullOrBlank()) {
            holder.setText(R.id.tv_supplier_name, "供应商：${item.supplierName}")
        } else {
            // Cleared for the same recycling reason as the goods number above.
            holder.setText(R.id.tv_supplier_name, "")
        }
        // Taps anywhere on cl_container reach the host as a child click rather than toggling the
        // checkbox directly.
        holder.addOnClickListener(R.id.cl_container)

    }


}
