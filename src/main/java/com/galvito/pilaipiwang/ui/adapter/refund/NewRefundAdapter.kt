/*
 * Lists refund orders, with status text coloured by status code and each order's goods in a nested
 * RecyclerView that uses NewRefundSubAdapter. Clicks on nested rows are forwarded with both the
 * outer and inner positions.
 */
package com.galvito.pilaipiwang.ui.adapter.refund

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.buyer.OrderGoods
import com.galvito.pilaipiwang.model.shopcar.Order
import com.galvito.pilaipiwang.util.getColour

class NewRefundAdapter(layoutResId: Int, data: List<Order>) : BaseQuickAdapter<Order, BaseViewHolder>(layoutResId, data) {
    /**
     * Receives the order's position and the tapped goods position, and clicks are ignored while
     * this is null.
     */
    var onDetailClickListener: ((orderPosition: Int, detailPosition: Int) -> Unit)? = null
    override fun convert(helper: BaseViewHolder, item: Order) {


        helper.setGone(R.id.item_layout,false)
        helper.setText(R.id.item_sales_order_store_name, item.storeName)
        helper.setText(R.id.item_sales_order_status, item.returnStatusString)
        helper.setTextColor(R.id.item_sales_order_status, getStatusColor(item.returnStatus))
        val view = helper.getView<RecyclerView>(R.id.recyclerview)

        // A null goods list is replaced by an empty list stored back on the order, so the
        // sub-adapter always gets a list.
        item.orderGoods = item.orderGoods ?: ArrayList<OrderGoods>()

        val adapter = NewRefundSubAdapter(R.layout.item_refund_detail, item.orderGoods)
        // adapterPosition is read when the click happens, so it follows later moves of the row.
        adapter.setOnItemClickListener { _, _, position ->
            onDetailClickListener?.invoke(helper.adapterPosition, position)
        }
        view.adapter = adapter
        view.layoutManager = LinearLayoutManager(mContext)

        helper.setText(R.id.item_sales_order_total_price, "¥${item.returnAmount}")

    }

    /**
     * For example, 70 gives text_color_69B912, while 0, 71 or 72 give text_color_999999, and an
     * unlisted code such as 60 falls to red_color.
     */
    private fun getStatusColor(status: Int): Int {
        val id = when (status) {
            0 -> R.color.text_color_999999

            50, 51, 52, 53, 54,
            61, 62, 63, 64,
            80, 81, 82, 83, 84 -> R.color.bottom_bar_text_color

            70 -> R.color.text_color_69B912

            71, 72 -> R.color.text_color_999999
            else -> R.color.red_color
        }
        return getColour(id)
    }
}
