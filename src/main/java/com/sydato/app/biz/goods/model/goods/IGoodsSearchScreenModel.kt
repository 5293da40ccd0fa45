/*
 * Common base for filter models, where itemType tells group from sub-item.
 */
package com.sydato.app.biz.goods.model.goods

abstract class IGoodsSearchScreenModel {

    /**  type */
    abstract val itemType: Int


    companion object {

        const val TYPE_SINGLE = 0X01
        const val TYPE_MULTIPLE = 0X02
    }


}
