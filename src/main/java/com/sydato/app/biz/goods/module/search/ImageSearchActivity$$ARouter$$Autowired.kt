/*
 * Copies launch extras into an ImageSearchActivity when ARouter injects it: the image path from
 * "searchImagePath" and the entry type from "param_search_local".
 */
package com.sydato.app.biz.goods.module.search

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ImageSearchActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as ImageSearchActivity
    // If the extra is absent, or the intent has no extras at all, the field keeps the value it
    // already held.
    substitute.mFilePath = substitute.intent.extras?.getString("searchImagePath", substitute.mFilePath) ?: substitute.mFilePath
    substitute.searchEnterType = substitute.intent.extras?.getString("param_search_local", substitute.searchEnterType) ?: substitute.searchEnterType
  }
}
