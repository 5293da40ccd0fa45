/*
 * Sale configuration holding a day value. It is used inside GoodsSaleTypeInfo.
 */
package com.sydato.app.biz.goods.model.goods

data class SaleConfig(
    var day: String? = null
) {
}
