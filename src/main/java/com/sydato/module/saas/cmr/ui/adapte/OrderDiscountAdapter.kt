/*
 * Fills each order-discount row with the discount's title and detail text through the shared
 * PPBaseAdapter holder; it keeps no state and handles no clicks.
 */
package com.sydato.module.saas.cmr.ui.adapte

import android.widget.TextView

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.shopcar.Order
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder

class OrderDiscountAdapter :
    PPBaseAdapter<Order.OrderDiscountData>(R.layout.item_find_order_discount_layout) {
    override fun convert(helper: PPBaseViewHolder, item: Order.OrderDiscountData) {
        helper.getView<TextView>(R.id.tv_store_discount_state)?.text = item.title
        helper.getView<TextView>(R.id.tv_store_discount_price)?.text = item.detail
    }
}
