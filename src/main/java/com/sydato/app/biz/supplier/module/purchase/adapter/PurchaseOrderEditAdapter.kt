/*
 * Binds editable purchase-order rows: each row shows goods, pack price, supplier and a nested spec
 * list, and has a price field and a goods-number field that write straight back into the model.
 * Totals come from the summed spec quantities multiplied by the pack price or the entered price.
 * purchasePrice is stored as the entered value times 100 and divided by 100 again when a row is
 * rebound. Every price edit calls OnAmountChangeListener so the host can recompute overall totals.
 * Each EditText keeps its watcher in its tag, so a rebind removes the old watcher before adding
 * one bound to the new item.
 */
package com.sydato.app.biz.supplier.module.purchase.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydato.app.biz.supplier.R
import com.sydato.app.biz.supplier.module.purchase.model.PurchasePreviewGoodsModel
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.utils.DecimalInputTextWatcher
import com.sydato.app.lib.utils.PPTextWatcher
import java.math.BigDecimal
import java.math.RoundingMode

class PurchaseOrderEditAdapter : PPBaseAdapter<PurchasePreviewGoodsModel>(R.layout.item_purchase_order_edit_list_layout) {

    /**
     * Set by the host; while it is null, price edits only update the row itself.
     */
    private var listener: OnAmountChangeListener? = null

    interface OnAmountChangeListener {
        fun onChange()
    }

    fun setOnAmountChangeListener(listener: OnAmountChangeListener?) {
        this.listener = listener
    }

    override fun convert(holder: PPBaseViewHolder, item: PurchasePreviewGoodsModel) {
        Mario.with(mContext).url(item.goodsImage).into(holder.getView(R.id.iv_goods_img))
        holder.setText(R.id.tv_goods_title, item.goodsName)
        holder.getView<TextView>(R.id.tv_goods_price).text =
            item.packPrice?.run {
                // For example, a pack price of 12.5 is shown as "¥12.50"; a null pack price shows
                // empty text.
                String.format("¥%.2f", this.toDouble())
            } ?: ""
        if (!item.supplierName.isNullOrBlank()) {
            holder.setText(R.id.tv_supplier, item.supplierName)
        } else {
            holder.setText(R.id.tv_supplier, "")
        }

        val tvPurchaseAmount = holder.getView<TextView>(R.id.tv_purchase_amount)
        val tvGoodsAmount = holder.getView<TextView>(R.id.tv_goods_amount)
        //计算商品总件数
        val len = item.specList?.size ?: 0
        // The quantities of all specs are summed, so specs with quantities 1 and 2 give 3.
        var goodsCount = 0
        for (i in 0 until len) {
            goodsCount += item.specList!![i].quantity!!
        }
        // Pack price times the summed quantity of every spec. For example, 12.50 × 3 = 37.50.
        // Throws if any quantity is null; a missing specList or packPrice counts as zero.
        val goodsAmount = (item.packPrice?.toDouble() ?: 0.0) * goodsCount
        tvGoodsAmount.text = String.format("商品总价：¥%.2f", goodsAmount)
        holder.getView<RecyclerView>(R.id.rv_goods_sku).apply {
            // A new layout manager and SkuAdapter are created on every bind; with a null specList
            // the nested list gets no adapter.
            layoutManager = LinearLayoutManager(mContext)
            adapter = item.specList?.let {
                SkuAdapter(it)
            }
        }

        val view_amount_hint = holder.getView<TextView>(R.id.tv_amount_hint)
        // The hint starts hidden, and each price branch below sets it again.
        view_amount_hint.visibility = View.GONE

        holder.getView<EditText>(R.id.et_goods_price).apply {
            // Without this removal, the watcher from the previous bind would still hold the old
            // item and would write this row's edits into it.
            removeTextChangedListener(tag as? TextWatcher)
            tag = object : DecimalInputTextWatcher(this, 2, DecimalInputTextWatcher.Type.Decimal) {

                override fun onTextChanged(s: String) {
                    super.onTextChanged(s)
                    if (s.isNotEmpty()) {
                        // Stored in hundredths, so "12.5" becomes 1250.0 and the total for 3
                        // pieces shows "¥37.50".
                        item.purchasePrice = s.toBigDecimal().multiply(BigDecimal("100")).setScale(2, RoundingMode.HALF_UP).toDouble()
                        tvPurchaseAmount.text = String.format("采购总价：¥%.2f", s.toDouble() * goodsCount)
                        // The hint appears only when the entered price is higher than the pack
                        // price.
                        if (item.packPrice != null && s.toDouble() > item.packPrice!!.toDouble()) {
                            view_amount_hint.visibility = View.VISIBLE
                        } else {
                            view_amount_hint.visibility = View.GONE
                        }
                    } else {
                        item.purchasePrice = null
                        tvPurchaseAmount.text = "采购总价：¥0.00"
                        view_amount_hint.visibility = View.GONE
                    }
                    // Runs for every change, including cleared text, so the host total stays in
                    // step.
                    listener?.onChange()
                }
            }
            addTextChangedListener(tag as TextWatcher)

            if (item.purchasePrice != null) {
                // Converts back from hundredths: 1250.0 / 100 = 12.5, shown as "12.50".
                val purchasePrice = item.purchasePrice!! / 100
                setText(String.format("%.2f", purchasePrice))
                tvPurchaseAmount.text = String.format("采购总价：¥%.2f", purchasePrice * goodsCount)
                val price = purchasePrice
                if (item.packPrice != null && price > item.packPrice!!.toDouble()) {
                    view_amount_hint.visibility = View.VISIBLE
                } else {
                    view_amount_hint.visibility = View.GONE
                }
            }else {
                // An empty field is written explicitly so a recycled row does not show the
                // previous item's price.
                setText("")
                tvPurchaseAmount.text = "采购总价：¥0.00"
                view_amount_hint.visibility = View.GONE
            }
        }

        holder.getView<EditText>(R.id.et_goods_sn).apply {
            removeTextChangedListener(tag as? TextWatcher)
            tag = object : PPTextWatcher() {
                override fun afterTextChanged(s: Editable) {
                    super.afterTextChanged(s)
                    if (s.toString().isNotEmpty()) {
                        item.goodsSn = s.toString()
                    } else {
                        // Blank input is stored as null, not as an empty string.
                        item.goodsSn = null
                    }
                }
            }
            addTextChangedListener(tag as TextWatcher)
            val goodsSn = item.goodsSn
            // A blank goodsSn is shown as an empty field.
            if (!goodsSn.isNullOrBlank()) {
                setText(goodsSn)
            } else {
                setText("")
            }
        }

        // Taps on the supplier, the container and the image are all passed to the host as child
        // clicks.
        holder.addOnClickListener(R.id.tv_supplier, R.id.v_container, R.id.iv_goods_img)
    }

    /**
     * Lists each spec's color and size with its quantity inside a goods row.
     */
    class SkuAdapter(specList: List<PurchasePreviewGoodsModel.SpecList>) :
        PPBaseAdapter<PurchasePreviewGoodsModel.SpecList>(R.layout.item_purchase_order_goods_sku_list_layout, specList) {
        override fun convert(holder: PPBaseViewHolder, item: PurchasePreviewGoodsModel.SpecList) {
            val ll_container = holder.getView<LinearLayout>(R.id.ll_container)
            // Rows are striped by position: even rows use color_FFFFFF and odd rows use
            // color_F7F9FB.
            if (holder.adapterPosition % 2 == 0) {
                ll_container.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_FFFFFF))
            } else {
                ll_container.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_F7F9FB))
            }
            // Color and size are joined with no separator.
            holder.setText(R.id.tv_sku_name, "${item.specColor}${item.specSize}")
            holder.setText(R.id.tv_sku_count, item.quantity.toString())

        }
    }
}
