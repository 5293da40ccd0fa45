/*
 * Copies the "supplierId" string extra from the launching intent into
 * SupplierDetailActivity.mSupplierId when ARouter injects that activity.
 */
package com.sydato.app.biz.supplier.module.manage.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Autowired processed  类
 */
public class `SupplierDetailActivity$$ARouter$$Autowired`: ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as SupplierDetailActivity
        val object_Bundle_activityNullable = substitute.intent?.extras
        // Keeps the current value when the extras or the key are missing, so an absent id stays
        // null.
        substitute.mSupplierId = object_Bundle_activityNullable?.getString("supplierId", substitute.mSupplierId) ?: substitute.mSupplierId

    }
}
