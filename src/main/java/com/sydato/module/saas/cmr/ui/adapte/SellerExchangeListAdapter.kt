/*
 * Binds each seller-side barter entry into a card showing the buyer, the order status in its own
 * colour, the formatted barter amount and a nested list of goods. The row layout is shared with
 * other lists, so the SKU detail and quantity views are hidden here. Each bind builds a fresh
 * BarterListGoodsAdapter for the row's inner RecyclerView and fills it with the item's goods.
 */
package com.sydato.module.saas.cmr.ui.adapte

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.sydato.app.lib.utils.PriceFormatUtil
import com.sydato.module.saas.cmr.model.SellerBarterListBean
import com.sydato.ppbase.utils.imageload.ImageUtils

class SellerExchangeListAdapter :
    BaseSingleAdapter<SellerBarterListBean>(R.layout.item_buyer_barter_list_layout) {
    /**
     * Both fields are reassigned on every bind, so they point at the nested list of the most
     * recently bound row, not at any fixed position.
     */
    lateinit var mAdapter: BarterListGoodsAdapter
    lateinit var mRecyclerView: RecyclerView
    override fun convert(helper: BaseViewHolder?, item: SellerBarterListBean?) {
        ImageUtils.loadGlideRound(
            mContext,
            item?.buyerIcon,
            helper?.getView<ImageView>(R.id.iv_store_avater),
            45
        )
        helper?.getView<TextView>(R.id.tv_store_name)?.text = item?.buyerName
        helper?.getView<TextView>(R.id.tv_goods_sku_detail)?.visibility = View.GONE
        helper?.getView<TextView>(R.id.tv_goods_num)?.visibility = View.GONE
        helper?.getView<TextView>(R.id.tv_order_status)?.text = item?.statusText
        item?.let {
            // statusTextColor is a colour resource id, so it is resolved against the context
            // before being applied.
            val state = ContextCompat.getColor(mContext, it.statusTextColor)
            helper?.getView<TextView>(R.id.tv_order_status)?.setTextColor(state)
        }
        // The price text is set to null when either the item or its barter amount is missing.
        helper?.getView<TextView>(com.sydato.app.biz.home.R.id.tv_price)?.text =
            if (item != null && item.barterAmount != null) PriceFormatUtil.getFormatPercentPrice(
                item.barterAmount!!,
                16,
                12
            ) else null

        helper?.let {
            mRecyclerView = it.getView(R.id.recycler_view)
            mRecyclerView.layoutManager = LinearLayoutManager(mContext)
            mAdapter = BarterListGoodsAdapter()
            mRecyclerView.adapter = mAdapter
            mAdapter.setNewData(item?.goodsInfoList)
            // Freezing the inner list blocks any further layout and scroll on it until it is
            // unfrozen.
            mRecyclerView.isLayoutFrozen = true
        }
    }
}
