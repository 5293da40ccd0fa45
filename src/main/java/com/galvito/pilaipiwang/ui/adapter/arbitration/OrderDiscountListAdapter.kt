/*
 * Fills each discount row of an order from an OrderDiscountData item, writing its title into the
 * description view and its detail into the price view, with no other logic.
 */
package com.galvito.pilaipiwang.ui.adapter.arbitration

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.shopcar.Order
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder

class OrderDiscountListAdapter :
    PPBaseAdapter<Order.OrderDiscountData>(R.layout.item_order_discount_layout) {
    override fun convert(helper: PPBaseViewHolder, item: Order.OrderDiscountData) {
        helper.setText(R.id.tv_discount_desc, item.title)
        helper.setText(R.id.tv_discount_price, item.detail)
    }
}
