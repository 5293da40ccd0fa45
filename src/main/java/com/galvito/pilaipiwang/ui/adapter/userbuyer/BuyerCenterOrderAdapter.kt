/*
 * Shows the buyer's order-type icons, each with a count badge looked up by type in a map that
 * setOrderCount rebuilds from a server-style count list before redrawing every row.
 */
package com.galvito.pilaipiwang.ui.adapter.userbuyer

import android.widget.ImageView
import android.widget.TextView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.order.OrderCountModel
import com.galvito.pilaipiwang.model.order.OrderIconModel
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder

class BuyerCenterOrderAdapter : PPBaseAdapter<OrderIconModel>(R.layout.item_fragment_user_buyer_header_grid) {
    //key: order type, value: count
    private val mOrderCountMap = HashMap<String, Int>()

    /**
     * Replaces all counts; a null list just clears the map, so every badge shows 0.
     */
    fun setOrderCount(orderCountList: MutableList<OrderCountModel>?) {
        mOrderCountMap.clear()

        orderCountList?.forEach {
            // Entries with a null type are skipped, a null count stores 0, and a repeated type
            // keeps the last count.
            it.type?.let { type ->
                mOrderCountMap[type] = it.count ?: 0
            }
        }
        notifyDataSetChanged()
    }

    override fun convert(helper: PPBaseViewHolder, item: OrderIconModel) {
        val img = helper.getView<ImageView>(R.id.item_fragment_user_buyer_header_img)
        Mario.with(mContext).url(item.icon ?: "").into(img)

        val tvName = helper.getView<TextView>(R.id.item_fragment_user_buyer_header_name)
        tvName.text = item.name ?: ""

        val tvNum = helper.getView<TextView>(R.id.tv_item_fragment_user_buyer_header_num)
        // An item with no type looks up the empty key, which normally yields 0.
        val orderCount = mOrderCountMap[item.type ?: ""] ?: 0
        // Badges cap at 99: 150 shows "99+", 99 shows "99".
        tvNum.text = if (orderCount > 99) "99+" else orderCount.toString()
    }
}
