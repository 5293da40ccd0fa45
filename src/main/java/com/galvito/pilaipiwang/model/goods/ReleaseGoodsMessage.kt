/*
 * Builds an event-bus message from an integer type code and a string payload that defaults to
 * empty; the companion object holds the type codes.
 */
package com.galvito.pilaipiwang.model.goods

import com.galvito.pilaipiwang.model.eventbus.PPEventMessage

/**
 * EventBus接收的实体类-发布商品
 */
class ReleaseGoodsMessage : PPEventMessage<String> {

    constructor(type: Int, data: String = "") : super(type, data)

    companion object {

        /** 商品上架成功后，通知列表更新数据 */
        const val UPLOAD_LIST = 1;

        /** 在商品详情页删除商品成功之后，通知列表更新数据 */
        const val DELETE_GOODS = 2;

        /** 刷新列表*/
        const val REFRESH_DATA = 3;
    }
}
