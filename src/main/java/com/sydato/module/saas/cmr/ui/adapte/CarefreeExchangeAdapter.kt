/*
 * Binds each exchange goods row: it shows the name and a rounded image, then fills the row's
 * nested vertical list with that goods' SKUs through a new ExchangeGoodsSkuAdapter. Every quantity
 * recalculation reported by a nested SKU adapter is forwarded to the single listener registered
 * here. Register that listener with onCalculateTotalPriceLister before any SKU quantity can
 * change, because mLister is lateinit and the relay reads it.
 */
package com.sydato.module.saas.cmr.ui.adapte

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.sydato.module.saas.cmr.model.ExchangeGoodsBean
import com.sydato.ppbase.utils.imageload.ImageUtils

class CarefreeExchangeAdapter : BaseSingleAdapter<ExchangeGoodsBean>(R.layout.item_carefree_exchange_layout){

    /**
     * Reassigned on every convert call, so it points only at the most recently bound row's list.
     */
    lateinit var mRecyclerView: RecyclerView

    /**
     * Same as mRecyclerView: one new SKU adapter per bind, and this field keeps only the last.
     */
    lateinit var mAdapter    : ExchangeGoodsSkuAdapter

    lateinit var mLister    : OnCalculateTotalPriceLister

    fun onCalculateTotalPriceLister(lister: OnCalculateTotalPriceLister){
        mLister = lister
    }

    override fun convert(helper: BaseViewHolder?, item: ExchangeGoodsBean?) {
        if (helper == null) return

        helper.getView<TextView>(R.id.tv_goods_name).text = item?.goodsName
        ImageUtils.loadGlideRound(mContext,item?.goodsImage, helper.getView(R.id.pui_goods_image),4)

        mRecyclerView = helper.getView(R.id.recycler_view)
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mAdapter = ExchangeGoodsSkuAdapter()
        mRecyclerView.adapter = mAdapter
        mAdapter.setNewData(item?.skuList)

        // Every row's SKU adapter reports to this same outer listener, so the listener can total
        // all goods at once.
        mAdapter.onCalculatePriceLister(object : ExchangeGoodsSkuAdapter.OnCalculatePriceLister{
            override fun calculate() {
                if (mLister != null){
                    mLister.calculate()
                }
            }
        })
    }

    ///计算所有规格的 总的面值
    interface OnCalculateTotalPriceLister{
        fun calculate()
    }
}
