/*
 * Read-only version of the exchange goods row, used for display after submission. It uses the same
 * row layout and the same name and image binding. The nested list uses
 * CommitExchangeGoodsSkuAdapter, which has no quantity editing and no recalculation callback, so
 * this adapter needs no listener.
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

class CommitCarefreeExchangeAdapter : BaseSingleAdapter<ExchangeGoodsBean>(R.layout.item_carefree_exchange_layout){

    lateinit var mRecyclerView: RecyclerView

    lateinit var mAdapter    : CommitExchangeGoodsSkuAdapter

    override fun convert(helper: BaseViewHolder?, item: ExchangeGoodsBean?) {
        if (helper == null) return

        helper.getView<TextView>(R.id.tv_goods_name).text = item?.goodsName
        ImageUtils.loadGlideRound(mContext,item?.goodsImage, helper.getView(R.id.pui_goods_image),4)

        // A new layout manager and adapter are created on every bind, so a recycled row never
        // keeps the previous goods' SKUs.
        mRecyclerView = helper.getView(R.id.recycler_view)
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mAdapter = CommitExchangeGoodsSkuAdapter()
        mRecyclerView.adapter = mAdapter
        mAdapter.setNewData(item?.skuList)
    }
}
