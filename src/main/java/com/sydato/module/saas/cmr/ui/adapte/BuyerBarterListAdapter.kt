/*
 * Binds a buyer barter entry: store icon and name, status text and color, total barter amount, and
 * a nested vertical list of its goods. Each bind builds a new BarterListGoodsAdapter for that
 * row's inner RecyclerView. mRecyclerView and mAdapter keep only the ones from the most recently
 * bound row.
 */
package com.sydato.module.saas.cmr.ui.adapte

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.sydato.app.lib.utils.PriceFormatUtil
import com.sydato.module.saas.cmr.model.BuyerBarterListBean
import com.sydato.ppbase.utils.imageload.ImageUtils

class BuyerBarterListAdapter : BaseSingleAdapter<BuyerBarterListBean>(R.layout.item_buyer_barter_list_layout) {

    lateinit var mRecyclerView: androidx.recyclerview.widget.RecyclerView

    lateinit var mAdapter: BarterListGoodsAdapter

    override fun convert(helper: BaseViewHolder?, item: BuyerBarterListBean?) {
        ImageUtils.loadGlideRound(mContext, item?.storeIcon, helper?.getView(R.id.iv_store_avater), 45)

        helper?.getView<TextView>(R.id.tv_store_name)?.text = item?.storeName

        helper?.getView<TextView>(R.id.tv_order_status)?.text = item?.statusDesc

        if (item != null) {
            // statusTextColor is a color resource id, resolved here into an actual color before it
            // is applied.
            val color = ContextCompat.getColor(mContext, item.statusTextColor)
            helper?.getView<TextView>(R.id.tv_order_status)?.setTextColor(color)
        }

        // This layout has a goods count view that the buyer list keeps hidden.
        helper?.getView<TextView>(R.id.tv_goods_num)?.visibility = View.GONE

        // A null barterAmount leaves the price text null, shown as empty.
        helper?.getView<TextView>(R.id.tv_price)?.text = item?.barterAmount?.let { PriceFormatUtil.getFormatPercentPrice(it, 16, 12) }

        if (helper != null) {
            // The double-bang makes the bind fail if the row layout lacks recycler_view.
            mRecyclerView = helper.getView(R.id.recycler_view)!!
            mRecyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(mContext)
            mAdapter = BarterListGoodsAdapter()
            mRecyclerView.adapter = mAdapter
            // Replaces the inner list with this entry's goods; a null goodsInfoList is passed
            // through as is.
            mAdapter.setNewData(item?.goodsInfoList)
            // Freezing the inner RecyclerView stops it from handling scrolling, so the nested
            // goods list does not scroll on its own.
            mRecyclerView.setLayoutFrozen(true)
        }
    }
}
