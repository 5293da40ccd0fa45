/*
 * Reads the optional "supplierId" extra from the launching intent into
 * SupplierEditActivity.mSupplierId when ARouter injects that activity; it also looks up a
 * SerializationService, which the code never uses.
 */
package com.sydato.app.biz.supplier.module.manage.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `SupplierEditActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

    val substitute = target as SupplierEditActivity

    // If the intent has no extras, or has no "supplierId" key, the field keeps its current value,
    // which is normally null.
    substitute.mSupplierId = if (substitute.getIntent().getExtras() == null) substitute.mSupplierId
    else substitute.getIntent().getExtras().getString("supplierId", substitute.mSupplierId)
  }
}
