/*
 * Asks the user to confirm taking goods offline while they still have saleable stock. setStockData
 * handles one item, and setStockListData handles several and also fills a stock list. The
 * isSingleStatus flag set by those calls shapes the wording shown later by the change-stock link,
 * which switches the dialog into an update-confirmation mode. The confirm button reads its own
 * label to choose between onDownOnline and onChangeStock on the listener, then dismisses. If no
 * listener was set, a click only closes the dialog.
 */
package com.sydato.module.goods.details.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sydato.app.biz.ad.R
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.module.goods.details.model.GoodsStockModel

/**
 * 商品存在可售库存弹窗
 */
class GoodsSaleableStockSheet(context: Context) : PPDialog(context, com.galvito.pilaipiwang.R.layout.dialog_goods_saleable_stock_layout, true) {

    private val mTvTitle: TextView = findViewById(R.id.tv_title)
    private val mTvDesc: TextView = findViewById(com.sydato.app.lib.R.id.tv_desc)
    private val mVGoodsStock: View = findViewById(com.galvito.pilaipiwang.R.id.ll_goods_stock)
    private val mRvGoodsStock: RecyclerView = findViewById(com.galvito.pilaipiwang.R.id.rv_goods_stock)
    private val mTvChangeStock: TextView = findViewById(com.galvito.pilaipiwang.R.id.tv_change_stock)


    private val mTvConfirm: TextView = findViewById(com.sydato.app.lib.R.id.tv_confirm)
    private val mTvHint: TextView = findViewById(com.galvito.pilaipiwang.R.id.tv_hint)

    /**
     * Defaults to true, so the single-item wording is used if neither data setter has run.
     */
    private var isSingleStatus = true
    private var mListener: OnStockClickListener? = null

    init {
        findViewById<ImageView>(com.sydato.app.lib.R.id.iv_cancel)
                .setOnClickListener {
                    dismiss()
                }
        mTvConfirm.setOnClickListener {
            // Only the exact label 确认下架 takes the offline path. After the change-stock link
            // relabels the button 确认更新, or with any other label, onChangeStock is called instead.
            if (mTvConfirm.text == "确认下架") {
                mListener?.onDownOnline()
                dismiss()
            } else {
                mListener?.onChangeStock()
                dismiss()
            }
        }
        mTvChangeStock.setOnClickListener {
            // Hiding the link makes this mode switch happen once, and nothing here resets the
            // dialog to the offline wording.
            mTvChangeStock.visibility = View.GONE
            mTvTitle.text = "是否确认更新"
            mTvConfirm.text = "确认更新"
            mTvDesc.text = "确认后${if (isSingleStatus) "该" else "以下"}商品所有sku的可售库存数量，都按照库存管理的实际库存进行更新"

            // The hint is only revealed for the multi-item case, and it is not hidden again here.
            if (!isSingleStatus) {
                mTvHint.visibility = View.VISIBLE
            }
        }
    }


    fun setStockClickListener(listener: OnStockClickListener) {
        mListener = listener
    }

    fun setStockData(data: GoodsStockModel) {
        initSingleView(data)
    }

    fun setStockListData(data: List<GoodsStockModel>) {
        initMultiView(data)
    }

    private fun initSingleView(data: GoodsStockModel) {
        isSingleStatus = true

        // The single-item case hides the stock list container and puts the stock count into the
        // description.
        mVGoodsStock.visibility = View.GONE
        mTvDesc.text = "该商品还有实际库存${data.saleableStock}件，是否确认下架该商品"
    }

    private fun initMultiView(data: List<GoodsStockModel>) {

        isSingleStatus = false

        mVGoodsStock.visibility = View.VISIBLE
        mTvDesc.text = "以下商品还有实际库存，是否确认批量下架所选商品"
        mRvGoodsStock.let {
            it.adapter = GoodsStockInfoAdapter(data)
            it.layoutManager = LinearLayoutManager(it.context)
        }
    }

    interface OnStockClickListener {
        fun onDownOnline()
        fun onChangeStock()
    }

    private class GoodsStockInfoAdapter(data: List<GoodsStockModel>)
        : PPBaseAdapter<GoodsStockModel>(com.galvito.pilaipiwang.R.layout.item_goods_stock_info, data) {
        override fun convert(helper: PPBaseViewHolder, item: GoodsStockModel) {
            // A null or empty code shows 暂无货号 instead of a blank.
            val code = if (item.code != null && !item.code.isNullOrEmpty()) {
                item.code
            } else {
                "暂无货号"
            }
            helper.setText(com.galvito.pilaipiwang.R.id.tv_stock_info, "货号：$code" + "  实际库存：${item.saleableStock}件；")
        }

    }
}
