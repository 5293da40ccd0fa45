/*
 * Satisfies the debug service interface; init and install both do nothing.
 */
package com.sydato.app.biz.debug

import android.content.Context
import com.sydato.app.biz.api.service.BizDebugService

class BizDebugServiceImpl : BizDebugService.IBizDebugService {
  override fun init(context: Context) {
  }

  override fun install(context: Context) {
  }
}
