/*
 * Holds string key constants for the store module's extras and parameters.
 */
package com.sydato.app.biz.store.model

object StoreManager {

    const val SMALL_PAYMENT_DATA = "small_payment_data"

    //订单id
    const val ORDER_ID = "order_id"
    //订单中的商品id
    const val ORDER_GOODS_ID = "order_goods_id"
    //买方id
    const val ORDER_BUYER_ID = "order_buyer_id"

}
