/*
 * Fills FactoryDetailsActivity.mFactoryId from the "factoryId" extra of the launching intent when
 * inject is called; if the intent has no extras, or the key is absent, the field keeps its current
 * value.
 */
package com.sydato.module.factory.home.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `FactoryDetailsActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(`object`: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val target = `object` as com.sydato.module.factory.home.ui.FactoryDetailsActivity
    val extras = target.intent.extras
    if (null == extras){return}
    target.mFactoryId = extras.getString("factoryId", target.mFactoryId)
  }
}
