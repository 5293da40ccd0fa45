/*
 * Holds mutable display names for the store home and factory-info pages.
 */
package com.sydato.app.biz.store.sensor

object StoreConstants {
    var STORE_DETAIL_PAGE_NAME = "店铺首页"
    var STORE_DETAIL_FACTORY = "工厂信息"
}
