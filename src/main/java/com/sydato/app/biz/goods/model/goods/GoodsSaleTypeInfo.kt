/*
 * Holds a goods item's sale type together with its nested sale configuration.
 */
package com.sydato.app.biz.goods.model.goods

data class GoodsSaleTypeInfo(
    var goodsId: String? = null,
    var saleConfig: SaleConfig? = null,
    var saleType: String? = null,
    var storeId: String? = null
) {

}
