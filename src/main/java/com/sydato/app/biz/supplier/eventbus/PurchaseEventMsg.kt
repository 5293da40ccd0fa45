/*
 * Event message for purchase-order changes that pairs one of the companion type codes with an
 * optional string payload for the PPEventMsg base.
 */
package com.sydato.app.biz.supplier.eventbus

import com.sydato.app.biz.base.eventbus.PPEventMsg

/**
 * @Description 采购单事件 Msg
 **/
class PurchaseEventMsg(type: Int, data: String?) : PPEventMsg<String?>(type, data) {

    companion object {
        // 废弃采购
        const val TYPE_PURCHASE_ABANDON = 1
        // 退货成功
        const val TYPE_PURCHASE_REFUND_SUCCESS = 2
        // 创建采购成功
        const val TYPE_PURCHASE_NEW_ORDER_SUCCESS = 3
    }
}
