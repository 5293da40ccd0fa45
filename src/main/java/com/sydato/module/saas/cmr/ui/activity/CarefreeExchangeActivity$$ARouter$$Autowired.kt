/*
 * Copies the string extras "orderId", "storeId", "returnId" and "sensorsOperationPlace" from a
 * CarefreeExchangeActivity's launch intent into its matching fields. When an extra is missing, or
 * there are no extras at all, the field keeps its current value.
 */
package com.sydato.module.saas.cmr.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `CarefreeExchangeActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as CarefreeExchangeActivity
        // Each field's own value is both the default passed to getString and the fallback after
        // the elvis. So a missing bundle or key never overwrites it with null.
        substitute.mOrderId = substitute.intent.extras?.getString("orderId", substitute.mOrderId) ?: substitute.mOrderId
        substitute.mStoreId = substitute.intent.extras?.getString("storeId", substitute.mStoreId) ?: substitute.mStoreId
        substitute.mReturnId = substitute.intent.extras?.getString("returnId", substitute.mReturnId) ?: substitute.mReturnId
        substitute.sensorsOperationPlace = substitute.intent.extras?.getString("sensorsOperationPlace", substitute.sensorsOperationPlace)
                ?: substitute.sensorsOperationPlace
    }
}
