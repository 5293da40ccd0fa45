/*
 * Base for list items that report one of two type codes.
 */
package com.sydato.app.biz.store.module.storeDetail.model

abstract class IStoreGoodsModel {
    companion object{
        const val TYPE_GOODS = 1
        const val TYPE_GOODS_DATE = 2
    }
    abstract fun getItemType(): Int
}
