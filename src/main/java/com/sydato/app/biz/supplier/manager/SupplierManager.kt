/*
 * Holds constant string keys for the supplier list, the chosen receipt-order id and the completed
 * purchase goods.
 */
package com.sydato.app.biz.supplier.manager

object SupplierManager {

    const val PURCHASE_SUPPLIER_LIST = "purchase_supplier_list"

    // 选择收货单时 id
    const val PURCHASE_SELECT_ORDER_ID = "purchase_select_order_id"

    // 完成采购单商品信息
    const val PURCHASE_ORDER_GOODS = "purchase_order_goods"
}
