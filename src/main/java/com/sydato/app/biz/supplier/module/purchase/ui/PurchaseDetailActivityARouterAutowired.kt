/*
 * Runs when the activity calls ARouter's inject in initView, before the id is checked.
 */
package com.sydato.app.biz.supplier.module.purchase.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// Looked up by ARouter by class name; fills mPurchaseId from the intent extras.
class `PurchaseDetailActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as PurchaseDetailActivity
    // With no extras the field keeps its value; with extras but no "purchase_id" key, getString
    // returns the current value as its default.
    substitute.mPurchaseId =
        if (substitute.intent.extras == null) substitute.mPurchaseId else
            substitute.intent.extras!!.getString("purchase_id", substitute.mPurchaseId)
  }
}
