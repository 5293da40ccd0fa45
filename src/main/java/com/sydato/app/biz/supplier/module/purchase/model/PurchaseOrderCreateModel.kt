/*
 * Holds the data for creating purchase orders: an optional remark and a list of entries, each
 * pairing a goods item's order ids with its goods id, purchase price, supplier and code.
 */
package com.sydato.app.biz.supplier.module.purchase.model

import com.sydato.app.lib.request.core.PPJsonBody

class PurchaseOrderCreateModel : PPJsonBody() {
    var remark: String? = null
    var orderList: List<OrderList>? = null

    class OrderList(
        var orderIdList: MutableList<String>?,
        var goodsInfo: GoodsInfo?
    )

    class GoodsInfo(
        var goodsId: String?,
        var purchasePrice: String?,
        var supplierId: String?,
        var goodsSn: String?
    )
}
