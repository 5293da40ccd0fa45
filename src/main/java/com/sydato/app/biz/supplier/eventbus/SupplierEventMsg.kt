/*
 * Event message for supplier changes that pairs one of the companion type codes with an optional
 * SupplierModel payload for the PPEventMsg base.
 */
package com.sydato.app.biz.supplier.eventbus

import com.sydato.app.biz.base.eventbus.PPEventMsg
import com.sydato.app.biz.supplier.module.manage.model.SupplierModel

/**
 * @Description 供应商信息事件 Msg
 **/
class SupplierEventMsg(type: Int, data: SupplierModel?) : PPEventMsg<SupplierModel?>(type, data) {

    /**
     * These codes reuse the values 1–3 from PurchaseEventMsg, so a receiver can only tell events
     * apart by message class together with type.
     */
    companion object {
        // 新的供应商
        const val TYPE_SUPPLIER_NEW = 1
        // 供应商信息变更
        const val TYPE_SUPPLIER_EDIT = 2
        // 添加付款记录 data:SupplierModel
        const val TYPE_PURCHASE_ADD_PAYMENT_RECORD = 3
    }
}
